/*
 * Lets the user pick WeChat Pay or Alipay for one order, then hands off to the matching payment
 * screen. An OrderIdBean and a price string come from the launching intent, or from saved state
 * after recreation. The price is shown on the confirm button, and the product number is shown when
 * one exists. Confirming asks PatientApi for that order's payment parameters on an io thread, then
 * on the main thread forwards them to OrderWxPayActivity or OrderAliPayActivity and closes. Both
 * back paths reopen OrderActivity, and onDestroy cancels any request still running.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.ApiExceptionUtils;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.NewBaseActivity;
import org.obvoria.obvoria_patient.bean.order.AliPayBean;
import org.obvoria.obvoria_patient.bean.order.OrderIdBean;
import org.obvoria.obvoria_patient.bean.order.OrderListBean;
import org.obvoria.obvoria_patient.bean.order.WechatPayBean;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderAliPayActivity;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderWxPayActivity;
import org.obvoria.obvoria_patient.view.TitleBar;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderPaySelectActivity extends NewBaseActivity {
    /**
     * These keys serve as both intent extra names and saved-state keys, so initData reads either
     * source with the same key.
     */
    public static final String EXTRA_ORDER_ID_BEAN = "orderId";
    public static final String EXTRA_MONEY = "money";
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.order_pay_select_id)
    TextView mProductIdTxt;
    @Bind(R.id.cb_weixin)
    RadioButton mWeChatCb;
    @Bind(R.id.cb_alipay)
    RadioButton mAlipayCb;
    @Bind(R.id.sure_order_btn)
    Button mSureOrderBtn;
    private OrderIdBean mOrderIdBean;
    /**
     * 1 means WeChat and 2 means Alipay. It starts at 1, so confirming without touching a radio
     * button goes to WeChat.
     */
    private int mSelectPay = 1;
    private String mMoney;
    /**
     * These subscriptions are kept so onDestroy can cancel a request still in flight when the
     * screen goes away.
     */
    private Subscription mWxPaySubscription;
    private Subscription mAliPaySubscription;

    public static void start(Context context, OrderIdBean orderIdBean,String money){
        Intent starter = new Intent(context,OrderPaySelectActivity.class);
        starter.putExtra(EXTRA_ORDER_ID_BEAN,orderIdBean);
        starter.putExtra(EXTRA_MONEY,money);
        context.startActivity(starter);
    }

    /**
     * Builds the OrderIdBean from an order-list row. ecgId is copied only when it is non-empty;
     * otherwise it keeps OrderIdBean's default. commodityPrice becomes the money extra.
     */
    public static void start(Context context, OrderListBean bean){
        Intent starter = new Intent(context,OrderPaySelectActivity.class);
        OrderIdBean orderIdBean = new OrderIdBean();
        if (!TextUtils.isEmpty(bean.ecgId)) {
            orderIdBean.ecgId = bean.ecgId;
        }
        orderIdBean.orderId = bean.orderId;
        starter.putExtra(EXTRA_ORDER_ID_BEAN,orderIdBean);
        starter.putExtra(EXTRA_MONEY,bean.commodityPrice);
        context.startActivity(starter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved under the same keys as the intent extras, so initData can prefer
        // them when savedInstanceState is non-null.
        outState.putSerializable(EXTRA_ORDER_ID_BEAN, mOrderIdBean);
        outState.putString(EXTRA_MONEY,mMoney);

    }

    @Override
    protected int getContentId() {
        return R.layout.activity_ecg_order_pay_select;
    }

    private void initTitleBar() {
        mTitleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void leftImgClick() {
                // Going back from here reopens the order list and then finishes, the same as
                // pageFinish does for the hardware back key.
                OrderActivity.start(OrderPaySelectActivity.this);
                finish();
            }

            @Override
            public void leftTextClick() {

            }

            @Override
            public void rightTextClick() {

            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initData(savedInstanceState);
        initTitleBar();
    }

    private void initData(Bundle savedInstanceState) {
        // Intent values are read first and then overwritten when saved state exists, so restored
        // state wins.
        mOrderIdBean = (OrderIdBean) getIntent().getSerializableExtra(EXTRA_ORDER_ID_BEAN);
        mMoney = getIntent().getStringExtra(EXTRA_MONEY);
        if (savedInstanceState != null) {
            mOrderIdBean = (OrderIdBean) savedInstanceState.getSerializable(EXTRA_ORDER_ID_BEAN);
            mMoney = savedInstanceState.getString(EXTRA_MONEY);
        }
         // For example, with money "99.00" the button reads the sure_order string followed by
         // "¥99.00".
         mSureOrderBtn.setText(getString(R.string.sure_order) + "¥" + mMoney);
        // An empty or null ecgId hides the product-number line, as happens for list rows that
        // carry none.
        if (TextUtils.isEmpty(mOrderIdBean.ecgId)) {
            mProductIdTxt.setVisibility(View.GONE);
        }
        mProductIdTxt.setText("产品编号:" + mOrderIdBean.ecgId);
    }

    @OnClick(R.id.cb_weixin)
    public void weChat(){
        // Both handlers set the radio buttons by hand so that exactly one stays checked and
        // mSelectPay matches it.
        mWeChatCb.setChecked(true);
        mAlipayCb.setChecked(false);
        mSelectPay = 1;
    }
    @OnClick(R.id.cb_alipay)
    public void aliPay(){
        mAlipayCb.setChecked(true);
        mWeChatCb.setChecked(false);
        mSelectPay = 2;
    }
    @OnClick(R.id.sure_order_btn)
    public void sureOrder(View view){
        // -1 shows a prompt to choose a method; 1 and 2 start the WeChat or Alipay request.
        if (mSelectPay == -1) {
            Toast.makeText(OrderPaySelectActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else if (mSelectPay == 1) {
            goWxpay(mMoney);
        } else if (mSelectPay == 2) {
            goAlipay(mMoney);
        }
    }

    private void goWxpay(final String money) {
        // The request runs on an io thread, and its result is delivered on the main thread so
        // onNext can show a toast and start an activity.
        mWxPaySubscription = PatientApi.getInstance().getWxPay(mOrderIdBean.orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<WechatPayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to the shared API error handler. The screen stays open, so the
                        // user can confirm again.
                        ApiExceptionUtils.getInstance().ApiExceptionControl(e);
                    }

                    @Override
                    public void onNext(WechatPayBean wechatPayBean) {
                        showToast("正在跳转到微信");
                        Intent intent = new Intent(mContext, OrderWxPayActivity.class);
                        // The WeChat pay screen reads these fixed keys. The server's payment data
                        // travels with the price, the order id as applyid, the ecgId and a Key of
                        // "1".
                        intent.putExtra("Money", "" + money);
                        intent.putExtra("data", wechatPayBean);
                        intent.putExtra("applyid",mOrderIdBean.orderId);
                        intent.putExtra("shoushuAppOrderNum", mOrderIdBean.ecgId);
                        intent.putExtra("Key", "1");
                        startActivity(intent);
                        // Finishing here means pressing back from the payment screen does not
                        // return to this selector.
                        finish();
                    }
                });
    }
    private void goAlipay(final String money) {
        // Same flow as goWxpay, but it fetches Alipay parameters and opens OrderAliPayActivity
        // with the same extra keys.
        mAliPaySubscription = PatientApi.getInstance().getAliPay(mOrderIdBean.orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AliPayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiExceptionUtils.getInstance().ApiExceptionControl(e);
                    }

                    @Override
                    public void onNext(AliPayBean aliPayBean) {
                        showToast("正在跳转到支付宝");
                        Intent intent = new Intent(mContext, OrderAliPayActivity.class);
                        intent.putExtra("Money", "" + money);
                        intent.putExtra("applyid",mOrderIdBean.orderId);
                        intent.putExtra("data", aliPayBean);
                        intent.putExtra("shoushuAppOrderNum", mOrderIdBean.ecgId);
                        intent.putExtra("Key", "1");
                        startActivity(intent);
                        finish();
                    }
                });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // The back key is consumed and reopens the order list instead of simply closing this
        // screen; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageFinish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    public void pageFinish() {
        OrderActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only subscriptions that were started and are still live get cancelled, so a response
        // arriving after destruction does not start a payment screen.
        if (mWxPaySubscription != null && !mWxPaySubscription.isUnsubscribed()) {
            mWxPaySubscription.unsubscribe();
        }
        if (mAliPaySubscription != null && !mAliPaySubscription.isUnsubscribed()) {
            mAliPaySubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
