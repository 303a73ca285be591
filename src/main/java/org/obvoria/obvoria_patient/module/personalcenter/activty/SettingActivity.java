/*
 * Settings screen for notifications, about, updates and logout. A switch mirrors the cached
 * notification flag; toggling it turns NIM notifications on or off and saves "1" or "0". The about
 * row opens AboutActivity, and the update row only shows a toast. The logout row is bound through
 * xUtils' @Event instead of a listener; it unregisters push and then calls LogoutUtil.logOut.
 * Injection in onCreate must come before the cached flag is read.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.netease.nimlib.sdk.NIMClient;
import com.tencent.android.tpush.XGPushManager;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.base.LogoutUtil;
import org.obvoria.obvoria_patient.module.about.AboutActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActionBarActivity {

    /**
     * Stores the notification flag as the strings "1" and "0"; it is read once in onCreate and
     * written on each toggle.
     */
    @Inject
    UserDataCacheController userDataCacheController;

    @ViewInject(R.id.rl_setting_about)
    private RelativeLayout rl_setting_about;

    @ViewInject(R.id.switch_setting_notification)
    private Switch aSwitch;


    @ViewInject(R.id.layout_setting_login_out)
    private RelativeLayout layoutLoginOut;

    @ViewInject(R.id.layout_setting_update)
    private RelativeLayout layout_setting_update;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication)getApplication()).getComponent().inject(this);

        setTextViewCenter("设置");
        // Set before the listener is attached, so restoring the saved state fires no toast and
        // does not rewrite the flag; any value other than "1" shows the switch as off.
        aSwitch.setChecked(userDataCacheController.getNotificationState().equals("1"));

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    //开启通知
                    NIMClient.toggleNotification(true);

                    // The SDK call and the saved flag change together, so the switch restored on
                    // the next visit matches the setting last applied.
                    userDataCacheController.setNotificationState("1");
                    showToast("消息提示已打开");
                }else{

                    //关闭通知
                    NIMClient.toggleNotification(false);

                    userDataCacheController.setNotificationState("0");

                    showToast("消息提示已关闭");
                }
            }
        });

        rl_setting_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(AboutActivity.class);
            }
        });

        layout_setting_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("此功能暂未开放");
            }
        });


    }

    /**
     * xUtils binds this private method to clicks on the logout row, so onCreate sets no listener
     * for it; this is the only id bound, so the default branch is not reached through this
     * binding.
     */
    @Event(R.id.layout_setting_login_out)
    private void click(View view){
        switch (view.getId()){
            case R.id.layout_setting_login_out:

                XGPushManager.registerPush(mContext, "*");
                XGPushManager.unregisterPush(mContext);

                LogoutUtil.logOut();

                break;
            default:
                break;
        }
    }
}
