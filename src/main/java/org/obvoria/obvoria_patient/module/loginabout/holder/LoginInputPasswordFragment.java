/*
 * Login screen: reads a phone number and password, authenticates against the app server, caches
 * the returned profile, and then signs in to the NIM SDK before opening TabActivity. On init it
 * opens TabActivity straight away when a token and a phone number are already cached; otherwise it
 * prefills the phone number, and in both cases it triggers a version check. A login tap validates
 * the inputs, shows a progress dialog and waits 1.5 s before sending the server request. The
 * server callback fills UserDataCacheController, and login() later reads the user id back from
 * that cache. onLoginDone() clears the pending NIM request and closes the same dialog.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseFragment;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion.RefreshService;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.xutils.view.annotation.ContentView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 输入用户名、密码
 */
@ContentView(R.layout.fragment_login_input_password)
public class LoginInputPasswordFragment extends BaseFragment {

    public final String TAG = getClass().getSimpleName();
    @Bind(R.id.edittext_login_username)
    EditText editTextUser;
    @Bind(R.id.edittext_login_password)
    EditText editTextPW;

    public static final int FORGET_PASSWORD = -11;

    public static final int REGISTER = -10;

    private String user;
    private String pw;
    private LoginBean loginBean;

    @Bind(R.id.btn_login_login)
    Button buttonLogin;

    // net ease login
    private ProgressDialog loginDialog;
    /**
     * Handle of the pending NIM login; login() sets it and onLoginDone() resets it to null once
     * the attempt ends.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    public static final String BEFORE_LOGIN = "beforeLogin";
    UserDataCacheController userDataCacheController;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_login_input_password;
    }

    @Override
    protected void init(LayoutInflater mInflater, View mContentView, Bundle savedInstanceState) {
        super.init(mInflater, mContentView, savedInstanceState);
        userDataCacheController = UserDataCacheController.getInstance();
        // Casts the host to NewLoginActivity, so attaching this fragment to any other activity
        // throws ClassCastException here.
        MainApplication.getApplication().getComponent().inject(((NewLoginActivity) getActivity()));
        String token = userDataCacheController.getToken();
        String phoneNumber = userDataCacheController.getPhoneNumber();
        // Both values must be non-empty to count as logged in; for example, a cached phone number
        // with an empty token keeps the form visible. equals is called on the returned strings
        // directly, so both getters must return non-null values.
        if (!token.equals("") && !phoneNumber.equals("")) {
            TabActivity.start(getActivity());
            // init keeps running after finish(), so the phone prefill and version check below
            // still execute on this path.
            getActivity().finish();
        }
        // 回填手机号码
        String phone = userDataCacheController.getPhoneNumber();

        // The cursor is placed after the last character, so an 11-digit number gets selection
        // index 11.
        if (!StringUtil.isEmpty(phone)) {
            editTextUser.setText(phone);
            editTextUser.setSelection(phone.length());
        }
        refreshVersion();

    }

    private void refreshVersion() {
        RefreshService refreshService = new RefreshService(getActivity());
        refreshService.refreshVersion();
    }


    @OnClick(R.id.btn_login_login)
    public void clickLogin(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btn_login_login:
                loginAction();
                break;
        }
    }

    private void loginAction() {
        user = editTextUser.getText().toString();
        pw = editTextPW.getText().toString();

        // If either field is empty, the method stops here with a toast, and no dialog or request
        // is created.
        if (StringUtil.isEmpty(user) || StringUtil.isEmpty(pw)) {
            showToast("手机号或密码不能为空");
        } else {
            // loading dialog
            loginDialog = new ProgressDialog(getActivity());
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setMessage("登录中...");
            loginDialog.show();

            // delay send login request for showing dialog
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLogin();
                }
            }, 1500);
        }
    }

    /**
     * 提示
     *
     * @param data 提示内容
     */
    private void showToast(String data) {
        ToastUtils.showShortToast(data);
    }

    /**
     * 访问服务器，登录
     */
    private void requestLogin() {

        // The password is sent as its MD5 hash. The request runs on the io scheduler, and
        // callbacks are delivered on the main thread, so cache writes, toasts and dialog calls
        // happen on the UI thread.
        PatientApi.getInstance().login(GetMD5ValueUtil.getMd5Value(pw), user,
                "1")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new QuitBaseSubscriber<LoginBean>(getActivity()) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LogUtils.d(TAG, "LoginBean", loginBean.toString());
                showToast("登录成功");
                // Stores the typed phone number on the bean before setWithUserBean caches it
                // below.
                loginBean.setUsername(user);
                // 缓存至本地
                if (!StringUtil.isEmpty(loginBean.getHeadpic())) {
                    userDataCacheController.setHeadPicture(loginBean.getHeadpic());
                }
                // 设置默认医生id
                userDataCacheController.setDefaultDoctorId(loginBean.getDefaultDoctorId());
                userDataCacheController.setWithUserBean(loginBean);
                // Both counters restart at "0" on each successful server login.
                userDataCacheController.setUnreadMessageCount("0");
                userDataCacheController.setRecoveryCourseCount("0");
                userDataCacheController.setPhoneNumber(user);
                userDataCacheController.setInfostatus(loginBean.getInfoStatus());
                userDataCacheController.setAllowfollowdoctor(loginBean.getAllowFollowDoctor());
                userDataCacheController.setDiseaseType(loginBean.getDiseasetype());
                userDataCacheController.setPatientType(loginBean.getPatientType());
                userDataCacheController.setToken(loginBean.getToken());
                // An empty user id skips the NIM step and goes straight to TabActivity. Otherwise
                // login() takes the account from the cache rather than from this bean, so the
                // cache writes above must come first.
                if (loginBean.getUserid().equals("")) {
                    loginDialog.dismiss();
                    TabActivity.start(getContext());
                    getActivity().finish();
                } else {
                    // 登录链接网易
                    login();
                }

            }

            @Override
            public void onFailed() {
                // A server failure only shows a toast and closes the dialog; nothing is cached on
                // this path, so the user can try again.
                showToast("登录失败");
                loginDialog.dismiss();
            }
        });
    }


    /**
     * 网易登录
     */
    private void login() {
        final String acount = userDataCacheController.getUserId();//userID
        // The NIM token is the MD5 of CommonParameter.DREAMFLY concatenated with the user id,
        // which is the same value saveLoginInfo stores.
        loginRequest = NimUIKit.doLogin(new LoginInfo(acount, GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + acount)), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                onLoginDone();
                //保存
                saveLoginInfo(acount);
                // TabActivity opens only after NIM succeeds; the failure and exception callbacks
                // leave the user on this screen.
                TabActivity.start(getActivity());
                getActivity().finish();
            }

            @Override
            public void onFailed(int code) {
                onLoginDone();
                // Codes 302 and 404 get a plain message; any other code is appended to the toast
                // text.
                if (code == 302 || code == 404) {
                    //登录失败
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                } else {
                    //登录失败，附带错误码
                    Toast.makeText(getActivity(), "登录失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                //登录异常
                Toast.makeText(getActivity(), "登录异常:" + exception.getMessage(), Toast.LENGTH_LONG).show();
                // Each of the three NIM callbacks calls onLoginDone, so the dialog closes whatever
                // the outcome.
                onLoginDone();
            }
        });
    }

    /**
     * Assumes loginDialog was created by loginAction before the request chain started.
     */
    private void onLoginDone() {
        loginRequest = null;
        loginDialog.dismiss();
    }

    /**
     * Recomputes the same MD5 token that was passed to NimUIKit.doLogin, so the cached account and
     * token match the pair that signed in.
     */
    private void saveLoginInfo(final String account) {
        userDataCacheController.setYunXinAccount(account);
        userDataCacheController.setYunXinToken(GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + account));
    }

}
