/*
 * Phone-number and verification-code login screen. onGetCode asks the server to send a code and,
 * on success, starts a 60-second TimeCount that disables buttonGetode and shows the remaining
 * seconds. onLoginClick sends the phone and code, caches the returned LoginBean fields in
 * UserDataCacheController, and opens either FillInPatientInfoActivity or TabActivity depending on
 * infoStatus. It then calls login(), which signs into NimUIKit with an MD5 token built from the
 * cached user id. Network replies are observed on the main thread so handlers can touch views, and
 * onDestroyView cancels the timer.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.LogUtils;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseFragment;
import org.obvoria.obvoria_patient.bean.net.ForgetPasswordBean;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.loginabout.FillInPatientInfoActivity;
import org.obvoria.obvoria_patient.module.loginabout.TimerCount;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.obvoria.obvoria_patient.util.PermissionUtils;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.util.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPasswordFragment  extends BaseFragment{
    @Bind(R.id.phone_number)
    EditText mPhoneNumber;
    @Bind(R.id.code)
    EditText mCode;
    @Bind(R.id.get_code)
    Button buttonGetode;


    /**
     * Created in init and started only after a code has been sent; it must exist before
     * onGetCode's reply or onDestroyView runs.
     */
    private TimeCount timeCount;
    private String Temptoken;
    private boolean isGetCode = false;
    /**
     * Total countdown length in milliseconds: 60000 ms with a 1000 ms tick gives about 60 ticks,
     * shown on the button as seconds.
     */
    private int TimeCountNumber = 60000;

    /**
     * Copied from LoginBean.getInfoStatus; the value "1" routes to FillInPatientInfoActivity.
     */
    private String infoStats;//看是否已填写

    /**
     * Pending NIM login, set by login() and reset to null by onLoginDone in each of its callbacks.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    private ProgressDialog loginDialog;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_login_password;
    }

    @Override
    protected void init(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.init(inflater, view, savedInstanceState);
        // Ticks every 1000 ms for TimeCountNumber ms; onTick and onFinish restyle buttonGetode.
        timeCount = new TimeCount(TimeCountNumber, 1000); // 构造CountDownTimer对象
    }
    @OnClick(R.id.get_code)
    public void onGetCode(View view) {
        // The request runs on the io scheduler and delivers on the main thread, so onNext can
        // start the timer whose ticks update buttonGetode.
        PatientApi.getInstance().registerOrLoginVerificationCode(mPhoneNumber.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortToast("验证码发送失败");
                    }

                    @Override
                    public void onNext(String result) {
                        ToastUtils.showShortToast("验证码已发送");
                        // If the view is gone when the reply arrives, the countdown is not
                        // started, so it does not run against a destroyed view.
                        if (getView() == null) {
                            return;
                        }
                        timeCount.start();
                    }
                });
    }
    @OnClick(R.id.login)
    public void onLoginClick(View view) {
        final String phone = mPhoneNumber.getText().toString();
        final String code = mCode.getText().toString();
        // Only the code is checked for emptiness; the phone text is sent exactly as typed.
        if(TextUtils.isEmpty(code)){
            ToastUtils.showShortToast("验证码不能为空");
            return;
        }
        // Every error from the request goes to onError, which shows one fixed toast.
        PatientApi.getInstance().registerOrLogin(phone, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<LoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortToast("验证超时");
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        UserDataCacheController userDataCacheController = UserDataCacheController.getInstance();
                        LogUtils.d(TAG,"LoginBean",bean.toString());
                        ToastUtils.showShortToast("登录成功");
                        // The typed phone number is stored as the bean's username before the whole
                        // bean is cached.
                        bean.setUsername(phone);
                        // A blank head picture leaves any previously cached picture untouched.
                        if (!StringUtil.isEmpty(bean.getHeadpic())) {
                            userDataCacheController.setHeadPicture(bean.getHeadpic());
                        }
                        userDataCacheController.setDefaultDoctorId(bean.getDefaultDoctorId());
                        userDataCacheController.setWithUserBean(bean);
                        // The unread message and recovery course counts restart at "0" for the new
                        // session.
                        userDataCacheController.setUnreadMessageCount("0");
                        userDataCacheController.setRecoveryCourseCount("0");
                        userDataCacheController.setPhoneNumber(phone);
                        userDataCacheController.setInfostatus(bean.getInfoStatus());//保存填写信息状态字段
                        userDataCacheController.setAllowfollowdoctor(bean.getAllowFollowDoctor());//是否可以 添加医生
                        userDataCacheController.setDiseaseType(bean.getDiseasetype());
                        userDataCacheController.setPatientType(bean.getPatientType());
                        userDataCacheController.setToken(bean.getToken());
                        // A null or empty card id is stored as an empty string.
                        if (TextUtils.isEmpty(bean.getCardId())) {
                            userDataCacheController.setIdCard("");
                        } else {
                            userDataCacheController.setIdCard(bean.getCardId());
                        }
                        infoStats = bean.getInfoStatus();
                        // infoStatus "1" sends the user to fill in patient info; any other value
                        // goes to the tab home screen.
                        if(infoStats.equals("1")){
                            FillInPatientInfoActivity.start(getContext(), "");
                        }else{
                            TabActivity.start(getActivity());
                        }
                        // login reads the user id from the cache, so it depends on the caching
                        // steps above having run first.
                        login();
                    }
                });
    }

    /*** 获取忘记密码验证码*/
    private void getCodeForForgetPassword(){
        String phone = mPhoneNumber.getText().toString();
        // An empty phone field stops here with a toast, and no request is sent.
        if (phone.equals("")) {
            ToastUtils.showShortToast("请填写手机号");
            return;
        }
        PatientApi.getInstance().getCodeForForgetPassword(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<ForgetPasswordBean>(mContext) {
                    @Override
                    public void onSuccess(ForgetPasswordBean bean) {
                        LogUtils.d(TAG,"onResponse", bean.toString());
                        // On success a separate TimerCount runs a 60000 ms countdown on
                        // buttonGetode with 1000 ms ticks.
                        TimerCount timer = new TimerCount(60000, 1000,buttonGetode);
                        timer.start();
                    }

                    @Override
                    public void onFailed() {
                        // On failure only the progress indicator is dismissed.
                        disProgress();
                    }
                });
    }

    @OnClick(R.id.connect)
    public void onConnect(View view) {
        PermissionUtils permissionUtils = new  PermissionUtils(getActivity());
        permissionUtils.requestForCall("02800000000");
    }

    private void login() {
        // The cached user id is the NIM account, and saveLoginInfo later rebuilds the same MD5
        // token from it.
        final String acount = UserDataCacheController.getInstance().getUserId();
        // 云信登录使用 DREAMFLY + 帐号 的md5作为token
        loginRequest = NimUIKit.doLogin(new LoginInfo(acount, GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + acount)), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {

                // The pending request is cleared before saving and finishing, so loginRequest is
                // null once any callback has run.
                onLoginDone();
                saveLoginInfo(acount);    //进行保存数据
                // The activity may already be detached when the callback fires, so it is finished
                // only if it is still there.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailed(int code) {
                // Failure and exception both clear the request and show the same toast; the app
                // login cached in onLoginClick stays in place.
                onLoginDone();
                ToastUtils.showShortToast("云信登录失败");
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                ToastUtils.showShortToast("云信登录失败");
            }
        });
    }
    private void onLoginDone() {
        loginRequest = null;
    }
    /**
     * Stores the account and the MD5 of DREAMFLY + account, matching the token that login() sent.
     */
    private void saveLoginInfo(final String account) {
        UserDataCacheController.getInstance().setYunXinAccount(account);
        UserDataCacheController.getInstance().setYunXinToken(GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + account));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick and onFinish from touching buttonGetode after the view is
        // destroyed.
        timeCount.cancel();
    }

    /**
     * Locks buttonGetode while it runs and restores it on finish; as an inner class it can reach
     * the fragment's button and resources.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the green background and re-enables the button so a new code can be
            // requested.
            buttonGetode.setBackgroundColor(getResources().getColor(R.color.title_background_green));
            buttonGetode.setClickable(true);
            buttonGetode.setEnabled(true);

            buttonGetode.setText(R.string.get_code_again);


        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            buttonGetode.setBackgroundColor(getResources().getColor(R.color.item_hover));
            buttonGetode.setClickable(false);
            buttonGetode.setEnabled(false);
            // Whole seconds left: 45500 ms / 1000 gives 45 by integer division.
            buttonGetode.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }
    }
}
