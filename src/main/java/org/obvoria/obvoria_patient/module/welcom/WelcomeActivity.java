/*
 * Shows a splash screen that fades in over 2.5 seconds and then chooses the next screen from the
 * cached login state. A non-empty cached token leads to push registration and a login to the NIM
 * messaging service with the cached user id. On success the account pair is saved and TabActivity
 * opens. An empty token, a NullPointerException or any login failure opens NewLoginActivity
 * instead. Every path finishes this activity after starting the next one.
 */
package org.obvoria.obvoria_patient.module.welcom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ralvovia.obvoria_patient.common.utils.HealthUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.wxapi.WXPayController;

public class WelcomeActivity extends Activity {

    /**
     * Root of the inflated layout; the fade animation is attached to it.
     */
    private View view;

    /**
     * Pending NIM login, cleared by onLoginDone in each of the three login callbacks.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    @Inject
    WXPayController mWXPayController;

    private String token;

    @Inject
    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 设置全屏显示，去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Together with the no-title request above, this hides the title and status bars; Android
        // requires both to come before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((MainApplication) getApplication()).getComponent().inject(this);

        // Injection just above must happen before openWhichActivity, because openActivity reads
        // userDataCacheController.
        view = getLayoutInflater().inflate(R.layout.welcome_layout, null);
        setContentView(view);

        openWhichActivity();

    }

    // 设置渐变动画，结束后打开下一个页面
    private void openWhichActivity() {
        // Fades from fully transparent to opaque over 2500 ms. The next screen opens only in
        // onAnimationEnd, so the splash stays up for the whole fade.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(2500);
        view.setAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 已登录则登录云信，否则打开登录界面
                openActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }

        });

    }

    private void openActivity() {
        // A NullPointerException anywhere in this block is treated like a missing token and sends
        // the user to the login screen.
        try {
            token = userDataCacheController.getToken();

            if (!TextUtils.isEmpty(token)) {

                loginYX();

            } else {

                startActivity(new Intent(this, NewLoginActivity.class));
                this.finish();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            startActivity(new Intent(this, NewLoginActivity.class));
            this.finish();
        }
    }


    /**
     * 注册信鸽推送
     */
    public void registerPush(Context context, final String account){
        // Registers under the given account with the application context. The result is only
        // logged, so navigation neither waits for it nor depends on it.
        XGPushManager.registerPush(getApplicationContext(), account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtils.d("TPush", "患者端注册成功，设备token为：" + data);
                LogUtils.d("TPush", "患者端注册成功");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtils.d("TPush", "患者端注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }


    private void loginYX() {

        // The push account is the cached token, while the NIM account below is the cached user id.
        final String account = userDataCacheController.getToken();

        registerPush(HealthUtils.APPLICATION_CONTEXT, account);

        final String acount = userDataCacheController.getUserId();

        // The NIM password is the MD5 of CommonParameter.DREAMFLY followed by the user id, so it
        // can be rebuilt from the id alone; saveLoginInfo stores the same value.
        loginRequest = NimUIKit.doLogin(new LoginInfo(acount, GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY+acount)), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                onLoginDone();
                saveLoginInfo(acount);
                startActivity(new Intent(WelcomeActivity.this, TabActivity.class));
                finish();
            }

            @Override
            public void onFailed(int code) {
                // A failure code or an exception both fall back to the login screen, and the
                // cached token is left unchanged.
                onLoginDone();
                startActivity(new Intent(WelcomeActivity.this, NewLoginActivity.class));
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                startActivity(new Intent(WelcomeActivity.this, NewLoginActivity.class));
                finish();
            }
        });
    }



    private void onLoginDone() {
        loginRequest = null;
    }

    /**
     * Caches the NIM account and the same derived token used in loginYX; it is called only after a
     * successful login.
     */
    private void saveLoginInfo(final String account) {
        userDataCacheController.setYunXinAccount(account);
        userDataCacheController.setYunXinToken(GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + account));
    }
}
