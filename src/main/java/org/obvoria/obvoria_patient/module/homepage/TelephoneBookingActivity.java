/*
 * Shows the phone-booking screen in one of two modes chosen by intent extras. When "applied" is
 * true it shows the passed content and a status label and hides the confirm section. Otherwise,
 * tapping confirm books a call with the cached phone number. The layout is named through the
 * @ContentView annotation. A booking sends the default doctor id with an empty note and an empty
 * record id, then opens SubscribeDoctorActivity if a network is up.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.NoticeServerBean;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_telephone_booking)
public class TelephoneBookingActivity extends BaseActionBarActivity {

    @ViewInject(R.id.ll_ensrue_booking)
    LinearLayout confirmBook;
    @ViewInject(R.id.notice)
    TextView notice;

    private EditText etOtherPhoneNum;
    private UserDataCacheController userDataCacheController;
    private TextView tvDefaultPhoneNum;
    private NoticeServerBean noticeServerBean;
    private LinearLayout llApplied;
    private LinearLayout llEnsure;
    private TextView tvApplyStatus;
    private TextView tvContent;
    private boolean isApplied;
    private String content;
    private String applyStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDataCacheController=new UserDataCacheController(mContext);

        setTextViewCenter("电话预约");
        // "applied" defaults to false when the extra is absent; content and applyStatus are null
        // if not passed.
        isApplied=getIntent().getBooleanExtra("applied",false);
        content=getIntent().getStringExtra("content");
        applyStatus=getIntent().getStringExtra("applyStatus");
        etOtherPhoneNum = (EditText) findViewById(R.id.et_other_phone_num);
        tvDefaultPhoneNum = (TextView) findViewById(R.id.tv_default_phone_num);
        tvDefaultPhoneNum.setText(userDataCacheController.getPhoneNumber());

        llApplied= (LinearLayout) findViewById(R.id.ll_applied);
        llEnsure= (LinearLayout) findViewById(R.id.ll_ensure);
        tvApplyStatus= (TextView) findViewById(R.id.tv_apply_status);
        tvContent= (TextView) findViewById(R.id.tv_content);


        // Applied mode shows ll_applied and hides ll_ensure. Status "1" and "3" each set their own
        // label; null or any other value leaves tvApplyStatus as the layout defines it.
        if (isApplied){
            tvContent.setText(content);
            llApplied.setVisibility(View.VISIBLE);
            llEnsure.setVisibility(View.GONE);
            if(applyStatus!=null){
                if(applyStatus.equals("1")){
                    tvApplyStatus.setText("已预约");
                }else if(applyStatus.equals("3")){
                    tvApplyStatus.setText("已同意");
                }
            }

        }else{
            // The click listener is attached only in the not-applied branch, so applied mode has
            // no booking action.
            findViewById(R.id.ll_ensrue_booking).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cached number is always the one sent; the other-number field is not read
                    // here.
                    startPhoneVisit(userDataCacheController.getPhoneNumber());

                }
            });
        }

    }

    public void startPhoneVisit(String phoneNumber) {
        // The note and record id are sent as empty strings, so no pictures are tied to this
        // booking.
        PatientApi.getInstance().startPhoneVisit(phoneNumber, UserDataCacheController.getInstance().getDefaultDoctorId(), "","")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<String>(mContext) {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d(TAG, "NoticeServerBean" + response.toString());
                        ConnectivityManager con = (ConnectivityManager) getSystemService
                                (Context.CONNECTIVITY_SERVICE);
                        boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                                .isConnectedOrConnecting();
                        boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                                && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                        // It moves on and finishes only when Wi-Fi or mobile data is connected or
                        // connecting. Otherwise it shows a toast and the confirm area stays
                        // clickable, so another tap sends another booking request.
                        if (wifi | internet) {
                            gotoNextActivity(SubscribeDoctorActivity.class);
                            finish();
                        }else{
                            Toast.makeText(getApplicationContext(), "请检查网络是否连接", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
