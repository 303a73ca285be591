/*
 * Shows the result of a completed payment and offers a follow-up action. onCreate injects
 * userDataCacheController, fills the order number, payment method and current time, and picks the
 * action button's label and click behaviour from the global MainApplication.payWhat. A sticky
 * PayOperationOrderEvent, delivered once the activity registers with EventBus, turns the button
 * into a contract-signing action that fetches the contract and opens its signing page in a web
 * view. onDestroy resets payWhat to none so the next payment starts without a stale type.
 */
package org.obvoria.obvoria_patient.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.OperationContractBean;
import org.obvoria.obvoria_patient.event.PayOperationOrderEvent;
import org.obvoria.obvoria_patient.module.followup.UploadFollowup1Activity;
import org.obvoria.obvoria_patient.module.pay.payment.PayWhat;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.view.DialPopupWindow;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlipaySuccessActivity extends BaseActionBarActivity {
    /**
     * Kept so the lambda in initListener can pass this activity to answerEcg.
     */
    private Activity mActivity = this;

    private TextView tvOrderNumber;
    private Button btUploadFollowup;
    private TextView textViewzhifufangshi;
    private TextView pay_time;

    @Inject
    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.alipay_success);

        ((MainApplication) getApplication()).getComponent().inject(this);

        // Injection happens above, before this point, because initViewData reads
        // userDataCacheController.
        initView();
        initListener();
        initViewData();
        getHealthPea();
        // Registration comes after initView and initListener because a pending sticky event may be
        // delivered to goToSign right away, and goToSign needs btUploadFollowup and replaces the
        // listener initListener set.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resetting the global payment type here keeps a later payment screen from showing this
        // payment's button.
        MainApplication.payWhat = PayWhat.none;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToTabActivity();
    }

    private void initView() {
        setTextViewCenter("支付");
        setTextViewRight("完成");

        tvOrderNumber = (TextView) findViewById(R.id.dingdanbianhao);
        textViewzhifufangshi = (TextView) findViewById(R.id.zhifufangshi);
        pay_time = (TextView) findViewById(R.id.pay_time);
        btUploadFollowup = (Button) findViewById(R.id.bt_alipay_upload_followup);
    }

    private void initListener() {
        getmRelativeLayoutRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToTabActivity();
            }
        });

        // The click behaviour depends on MainApplication.payWhat at click time; any value other
        // than the three handled ones makes the click do nothing.
        btUploadFollowup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 付费随访
                if (MainApplication.payWhat == PayWhat.followup) {
                    Intent intent = new Intent(mContext, UploadFollowup1Activity.class);
                    intent.putExtra("visitTime", MainApplication.visitTimePay);
                    mContext.startActivity(intent);
                    // 重置
                    MainApplication.visitTimePay = "";
                    finish();
                }
                // 私人医生单次
                else if (MainApplication.payWhat == PayWhat.private_doc_once) {
                    DialPopupWindow dialPopupWindow = new DialPopupWindow(mContext, "privateDocOnce");
                    dialPopupWindow.setOnStartClickListener(() ->
                            CommonApiUtil.getInstance().answerEcg(mActivity, MainApplication.measureId, true));
                    dialPopupWindow.showPop(btUploadFollowup);
                }
                // 心电图文咨询 - 解答
                else if (MainApplication.payWhat == PayWhat.ecg_tuwen_consult) {
                    DialPopupWindow dialPopupWindow = new DialPopupWindow(mContext, "ecg_tuwen");
                    dialPopupWindow.setMeasureIdAndPicUrl(MainApplication.measureId, MainApplication.picUrl);
                    dialPopupWindow.showPop(btUploadFollowup);
                }

            }
        });
    }

    private void initViewData() {
        tvOrderNumber.setText(getIntent().getStringExtra("shoushuAppOrderNum"));
        textViewzhifufangshi.setText(getIntent().getStringExtra("zhifufangshi"));
        //获取当前系统日期时间,并在时间栏显示
        Date date = new Date();
        // Local time at the moment this screen opens, formatted with a four-digit year and a
        // 24-hour clock, not a time returned by the payment SDK.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String payTime = simpleDateFormat.format(date);
        pay_time.setText(payTime);
        // Shows the trade number AliPayActivity parsed from the order string, or its placeholder
        // when none was found.
        tvOrderNumber.setText(userDataCacheController.getOutTradeNo());
        // Only these payment types change the button; for any other type its visibility and text
        // come from the layout.
        if (MainApplication.payWhat == PayWhat.followup) {
            btUploadFollowup.setVisibility(View.VISIBLE);
            btUploadFollowup.setText("上传随访");
        }
        // 私人医生单次或心电图文咨询
        else if (MainApplication.payWhat == PayWhat.private_doc_once
                || MainApplication.payWhat == PayWhat.ecg_tuwen_consult) {
            btUploadFollowup.setVisibility(View.VISIBLE);
            btUploadFollowup.setText("解答心电图");
        }
    }

    private void getHealthPea() {
        CommonApiUtil.getInstance().getHealthPeaNumber(mContext, new CommonApiUtil.Callback() {

            @Override
            public void onSuccess(String peaNumber) {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 签署合同
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void goToSign(PayOperationOrderEvent event) {
        // Removing the sticky event makes it handled once, so a later instance of this screen does
        // not receive it again when it registers.
        EventBus.getDefault().removeStickyEvent(event);

        btUploadFollowup.setVisibility(View.VISIBLE);
        btUploadFollowup.setText("签署合同");
        // This replaces the payWhat-based listener set in initListener, so after the event the
        // button only opens the contract.
        btUploadFollowup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOperationContractByApplyId(event.applyId);
            }
        });
    }

    private void getOperationContractByApplyId(String applyId) {
        PatientApi.getInstance()
                .getOperationContractByApplyId(applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<OperationContractBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "获取合同失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(OperationContractBean operationContractBean) {
                        // A null bean or any currentStatus other than 0 leaves the user on this
                        // screen with no message.
                        if (operationContractBean != null && operationContractBean.currentStatus == 0) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            // WebViewActivity receives the signing link as "url" and the caller
                            // tag "operate_sign" as "from".
                            bundle.putString("from", "operate_sign");
                            bundle.putString("url", operationContractBean.linkSignUrl);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            finish();
                        }
                    }
                });
    }
}
