/*
 * Shows an order confirmation screen: the package and shipping address returned for an area and
 * commodity pair, plus a remarks field. Both IDs come from the launching intent, or from saved
 * state after the activity is recreated. requestData uses them to fetch the pre-order data, and
 * loadData writes that data into the views. Confirming submits the order with the remarks and, on
 * success, moves on to payment with the price kept from the loaded package. A result returned with
 * RESULT_OK and data replaces both IDs and reloads.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.ApiExceptionUtils;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.BaseView;
import org.obvoria.obvoria_patient.base.NewBaseActivity;
import org.obvoria.obvoria_patient.bean.order.CommodityDetailBean;
import org.obvoria.obvoria_patient.bean.order.OrderIdBean;
import org.obvoria.obvoria_patient.bean.order.PreCommodityOrderBean;
import org.obvoria.obvoria_patient.bean.order.ShippingAddressBean;
import org.obvoria.obvoria_patient.view.TitleBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SureInfoActivity extends NewBaseActivity implements BaseView {

    /**
     * Keys shared by the launch intent, the saved state and the result intent read in
     * onActivityResult.
     */
    public static final String COMMODITY_ID_EXTRA = "commodityId";
    public static final String AREA_ID_EXTRA = "areaId";

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.order_sure_info_txt_info_name)
    TextView mName;
    @Bind(R.id.order_sure_info_txt_info_phone)
    TextView mPhone;
    @Bind(R.id.order_sure_info_txt_info_address)
    TextView mAddress;
    @Bind(R.id.order_sure_info_txt_info_detail_address)
    TextView mDetailAddress;

    @Bind(R.id.order_sure_info_txt_package_name)
    TextView mPackageName;
    @Bind(R.id.order_sure_info_txt_package_money)
    TextView mPackageMoney;
    @Bind(R.id.order_sure_info_txt_package_content)
    TextView mPackageContent;

    @Bind(R.id.order_sure_info_edit_remarks)
    EditText mRemarksEdit;


    /**
     * Starts as the area passed in, but loadData replaces it with the shipping address ID, which
     * the confirm request then sends.
     */
    private int mAreaId = -1;
    private int mCommodityId = -1;
    /**
     * Price text of the first package entry; stays null until pre-order data loads and is passed
     * as-is to the payment screen.
     */
    private String mMoney;

    /**
     * initData falls back to -1 for either ID if its extra is missing.
     */
    public static void start(Context context, int areaId, int commodityId) {
        Intent starter = new Intent(context, SureInfoActivity.class);
        starter.putExtra(COMMODITY_ID_EXTRA, commodityId);
        starter.putExtra(AREA_ID_EXTRA, areaId);
        context.startActivity(starter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both IDs are saved so a recreated screen reloads the same order, including an area ID
        // changed by loadData or onActivityResult.
        outState.putInt(COMMODITY_ID_EXTRA, mCommodityId);
        outState.putInt(AREA_ID_EXTRA, mAreaId);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_sure_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initTitleBarListener();
        // initData must come before requestData, which reads the two IDs it sets.
        initData(savedInstanceState);
        requestData();
    }

    private void requestData() {
        // No progress indicator is shown; the views stay empty until a response arrives or
        // ApiExceptionUtils reports an error.
        PatientApi.getInstance()
                .getPreCommodityOrderBean(mAreaId, mCommodityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PreCommodityOrderBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiExceptionUtils.getInstance().ApiExceptionControl(e);
                    }

                    @Override
                    public void onNext(PreCommodityOrderBean bean) {
                        // A null bean leaves the screen unchanged.
                        if (bean != null) {
                            loadData(bean);
                        }
                    }
                });
    }

    private void loadData(PreCommodityOrderBean bean) {
        List<CommodityDetailBean> list = bean.detailMessageList;
        // Only the first detail entry is shown; a null or empty list leaves the package views and
        // mMoney untouched.
        if (list != null && list.size() != 0) {
            CommodityDetailBean commodityDetailBean = list.get(0);
            String content = commodityDetailBean.commodityDetailContent;
            // Turns each literal backslash-n pair in the text into a real line break; the content
            // must be non-null or this call throws.
            content = content.replace("\\n", "\n");

            mPackageContent.setText(content);
            // The currency sign is added for display only; mMoney keeps the plain price text.
            mPackageMoney.setText("¥" + commodityDetailBean.commodityPrice);
            mMoney=commodityDetailBean.commodityPrice;
            mPackageName.setText(commodityDetailBean.commodityName);
        }

        ShippingAddressBean shippingAddress = bean.shippingAddress;
        if (shippingAddress != null) {
            mName.setText(shippingAddress.patientName);
            mAddress.setText(shippingAddress.patientArea);
            mDetailAddress.setText(shippingAddress.addressDetail);
            mPhone.setText(shippingAddress.phoneNum);
            // From here on mAreaId holds the shipping address ID rather than the area passed at
            // launch.
            mAreaId=shippingAddress.id;
        }
    }

    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mAreaId = intent.getIntExtra(AREA_ID_EXTRA, -1 );
        mCommodityId = intent.getIntExtra(COMMODITY_ID_EXTRA, -1 );
        if (savedInstanceState != null) {
            // Saved values take priority over the intent. When the key is absent, the area ID
            // becomes 0, not -1, while the commodity ID keeps its intent value.
            mAreaId = savedInstanceState.getInt(AREA_ID_EXTRA);
            mCommodityId = savedInstanceState.getInt(COMMODITY_ID_EXTRA, mCommodityId);
        }
    }

    @OnClick(R.id.order_sure_info_btn)
    public void onSureClick(View v) {
        // Sends the current IDs and the remarks text, which may be an empty string.
        PatientApi
                .getInstance()
                .sureCommodityOrder(mAreaId,mCommodityId,mRemarksEdit.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<OrderIdBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiExceptionUtils.getInstance().ApiExceptionControl(e);
                    }

                    @Override
                    public void onNext(OrderIdBean orderIdBean) {
                        // On success the order ID and stored price go to the payment screen and
                        // this screen closes, so back from payment does not return here.
                        if (orderIdBean != null) {
                            OrderPaySelectActivity.start(SureInfoActivity.this,orderIdBean, mMoney);
                            finish();
                        }
                    }
                });

    }

    @OnClick(R.id.order_sure_info_txt_modify)
    public void modifyInfoClick(View v) {
        // Opens the info editor for the current IDs; onActivityResult handles any RESULT_OK reply
        // that carries data.
        WriteInfoActivity.start(this,mCommodityId,mAreaId);
    }

    private void initTitleBarListener() {
        mTitleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void leftTextClick() {

            }

            @Override
            public void leftImgClick() {
                // The title bar's back image and the back key both end up in pageFinish.
                pageFinish();
            }

            @Override
            public void rightTextClick() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed here so back always goes through pageFinish, which just closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作
            pageFinish();
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    public void pageFinish() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK with data is accepted whatever the request code; a missing extra becomes
        // -1 before the reload.
        if(resultCode==RESULT_OK&& data!=null){
            mAreaId=data.getIntExtra(AREA_ID_EXTRA,-1);
            mCommodityId=data.getIntExtra(COMMODITY_ID_EXTRA,-1);
            requestData();
        }
    }
}
