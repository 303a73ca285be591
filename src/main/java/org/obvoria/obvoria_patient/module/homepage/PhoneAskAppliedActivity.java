/*
 * Screen shown after a phone consultation request. The applyStatus extra picks one of three
 * panels: "1" shows tip text split on "&&", "4" runs a per-second countdown from redialDeadline
 * seconds, and "3" shows HTML content. For "4", a java.util.Timer posts a message every second to
 * a main-thread Handler, which decrements the static minute and second fields, redraws tvDialTip
 * and finishes the activity at zero. onClick handles the binder's taps, and redialPhoneApply calls
 * the API before moving on to SubscribeDoctorActivity.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Timer;
import java.util.TimerTask;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.PermissionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 电话预约已申请界面
 */
public class PhoneAskAppliedActivity extends BaseActionBarActivity {
    @Bind(R.id.ll_dial)
    LinearLayout llDial;
    @Bind(R.id.rl_exprienceNeedKnow)
    RelativeLayout rlExprienceNeedKnow;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.activity_phone_ask_applied)
    RelativeLayout activityPhoneAskApplied;
    @Bind(R.id.ll_teleApplySended)
    LinearLayout llTeleApplySended;
    @Bind(R.id.ll_teleContinue)
    LinearLayout llTeleContinue;
    @Bind(R.id.textView12)
    TextView textView12;
    @Bind(R.id.iv_exprienceneedknow)
    ImageView ivExprienceneedknow;
    @Bind(R.id.tv_dialTip)
    TextView tvDialTip;
    @Bind(R.id.btn_askFinish)
    Button btnAskFinish;
    @Bind(R.id.btn_dialContinue)
    Button btnDialContinue;
    @Bind(R.id.tv_tip2)
    TextView tvTip2;
    @Bind(R.id.ll_teleDetermin)
    LinearLayout llTeleDetermin;
    /**
     * Sent to the server by redialPhoneApply to say which request to continue.
     */
    private String recordId;//申请Id
    /**
     * The three prices are only passed on to PhoneAskActivity when the notice row is tapped.
     */
    private String normalPrice;
    private String overflowPrice;
    private String countPrice;
    private String content;
    /**
     * Pieces of content split on "&&"; only the first two are shown.
     */
    private String[] strArr;
    private String redialDeadline;//超时时间
    /**
     * These fields are static, so every instance shares them and they keep their last values after
     * the screen closes; only case "4" resets them.
     */
    private static int minute=-1;
    private static int second=-1;
    /**
     * Created only in case "4"; in the other cases they stay null, which the null checks in the
     * handler and in onDestroy allow for.
     */
    Timer timer;
    TimerTask timerTask;
    @Bind(R.id.tv_telSureTip)
    TextView tvTelSureTip;

    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_ask_applied);
        ButterKnife.bind(this);
        userDataCacheController = new UserDataCacheController(this);
        Intent intent = getIntent();
        String applyStatus = intent.getStringExtra("applyStatus");
        normalPrice = intent.getStringExtra("normalPrice");
        overflowPrice = intent.getStringExtra("overflowPrice");
        countPrice = intent.getStringExtra("countPrice");
        content = intent.getStringExtra("content");
        redialDeadline = intent.getStringExtra("redialDeadline");
        recordId = intent.getStringExtra("recordId");
        //接听状态:1-已接听;3-确定复呼; 4-电话预约申请中
        switch (applyStatus) {
            case "1":
                //已接听
                llTeleApplySended.setVisibility(View.VISIBLE);
                // content must be non-null here. For example, "A&&B" puts "A" in tvTip and "B" in
                // tvTip2, and "A" alone sets only tvTip. split drops trailing empty parts, so "&&"
                // gives an empty array and neither view is set.
                strArr = content.split("&&");
                if (strArr.length >= 1) {
                    tvTip.setText(strArr[0]);
                    if (strArr.length >= 2) {
                        tvTip2.setText(strArr[1]);
                    }

                }
                break;
            case "4":
                //电话预约申请中
                //启用计时器
                int totalSecond = Integer.parseInt(redialDeadline);
                minute = totalSecond / 60;
                second = totalSecond - minute * 60;
                // The task runs on the Timer's own thread, so it only posts a message and leaves
                // all view updates to the handler.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                };
                timer = new Timer();
                // Zero delay, then one tick every 1000 ms. The first tick decrements at once, so
                // 125 seconds first shows 02:04.
                timer.schedule(timerTask, 0, 1000);
                llTeleContinue.setVisibility(View.VISIBLE);
                break;
            case "3":
                //复呼确定状态
                llTeleDetermin.setVisibility(View.VISIBLE);
                tvTelSureTip.setText(Html.fromHtml(content));
                break;
            default:
                break;
        }
        setTextViewCenter("电话预约");
    }

    /**
     * Each of these five IDs has a listener in the ViewBinder, and each has one case below.
     */
    @OnClick({R.id.ll_dial, R.id.rl_exprienceNeedKnow, R.id.layout_action_bar_left, R.id.btn_askFinish, R.id.btn_dialContinue})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_dial:
                //拨打电话
                new PermissionUtils(this).requestForCall("4008888888");
                break;
            case R.id.rl_exprienceNeedKnow:
                //预约须知
                Bundle bundle = new Bundle();
                bundle.putString("normalPrice", normalPrice);
                bundle.putString("overflowPrice", overflowPrice);
                bundle.putString("countPrice", countPrice);
                bundle.putString("isViewAsk", "true");
                gotoNextActivity(PhoneAskActivity.class, bundle);
                break;
            case R.id.layout_action_bar_left:
                //返回
                finish();
                break;
            case R.id.btn_askFinish:
                //完成
                finish();
                break;
            case R.id.btn_dialContinue:
                //继续申请
                redialPhoneApply();
                break;
        }
    }

    /**
     * The request runs on the IO scheduler and the result is delivered on the main thread. On
     * success it opens SubscribeDoctorActivity with isTelContinue "true" and closes this screen.
     * onFailed is empty, so this class does nothing more on failure.
     */
    public void redialPhoneApply() {
        PatientApi.getInstance().redialPhoneApply(recordId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new QuitBaseSubscriber<String>(mContext) {
            @Override
            public void onSuccess(String s) {
                Bundle bundle = new Bundle();
                bundle.putString("isTelContinue","true");
                gotoNextActivity(SubscribeDoctorActivity.class,bundle);
                finish();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * The Handler is created during construction on the main thread and bound to that thread's
     * looper, so handleMessage may change views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("handle!");
            // When minute is 0, a tick either ends the countdown or only decrements second.
            // Otherwise, second 0 rolls over to 59 and minute drops by one; for example, 1:00
            // becomes 00:59.
            if((minute==0)){
                //倒计时0
                if((second==0)){
                    // Reached one tick after 00:00 is displayed, so 00:00 stays visible for a
                    // second before the screen closes and the timer stops.
                    finish();
                    if (timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    if (timerTask!=null){
                        timerTask=null;
                    }
                }else {
                    second--;
                    // In this branch minute is 0 and is always printed with a leading "0", giving
                    // for example 00:42 or 00:07.
                    if(second>=10){
                        tvDialTip.setText(Html.fromHtml(content+"<font color='red'>0" + minute+":"+second+"</font>"));
                    }else {
                        tvDialTip.setText(Html.fromHtml(content + "<font color='red'>0" + minute+":0"+second+"</font>"));
                    }
                }
            }else {
                if(second==0){
                    second=59;
                    minute=minute-1;
                    // second is 59 right after the rollover, so only the minute may need zero
                    // padding here.
                    if(minute>=10){
                        tvDialTip.setText(Html.fromHtml(content+"<font color=" + "'red'" + ">"+minute+":"+second+ "</font>"));
                    }else{
                        tvDialTip.setText(Html.fromHtml(content + "<font color=" + "'red'" + ">0"+minute+":"+second+ "</font>"));
                    }
                }else {
                    // The minute and the second are each padded to two digits on their own; for
                    // example, minute 12 and second 5 show 12:05.
                    second--;
                    if(second>=10){
                        if(minute>=10){
                            tvDialTip.setText(Html.fromHtml(content+"<font color=" + "'red'" + ">"+minute+":"+second+ "</font>"));
                        }else{
                            tvDialTip.setText(Html.fromHtml(content + "<font color=" + "'red'" + ">0"+minute+":"+second+ "</font>"));
                        }
                    }else {
                        if(minute>=10){
                            tvDialTip.setText(Html.fromHtml(content + "<font color=" + "'red'" + ">"+minute+":0"+second+ "</font>"));
                        }else {
                            tvDialTip.setText(Html.fromHtml(content + "<font color=" + "'red'" + ">0"+minute+":0"+second+ "</font>"));
                        }
                    }
                }
            }
        }
    };

    /**
     * Stops the ticks when the screen is destroyed, even if the countdown has not reached zero.
     * This does nothing if case "4" never ran or the timer was already cancelled at 0:00.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (timerTask!=null){
            timerTask=null;
        }
    }
}
