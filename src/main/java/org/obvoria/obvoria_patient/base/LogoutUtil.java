/*
 * Ends the user's session. It clears cached login data through UserDataCacheController, logs out
 * of the NIM AuthService, and opens NewLoginActivity as the only activity in a fresh task.
 * NewBaseSubscriber calls it on API error code -2.
 */
package org.obvoria.obvoria_patient.base;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public class LogoutUtil {
    /**
     * 退出登陆
     */
    public static void logOut() {
        UserDataCacheController userDataCacheController = UserDataCacheController.getInstance();
        userDataCacheController.setToken("");
        userDataCacheController.setDefaultDoctorId("");
        userDataCacheController.setDoctor("");
        userDataCacheController.setCacheHealthPea("");
        userDataCacheController.setPatientType("");
        //移除所有其他数据除了手机号。
        userDataCacheController.removeAllExceptPhone();
        userDataCacheController.setIdCard("");
        userDataCacheController.setInfostatus("");
        userDataCacheController.setInfo("");
        NIMClient.getService(AuthService.class).logout();
        Intent intent = new Intent();
        Context context = MainApplication.getAppContext();
        intent.setClass(context, NewLoginActivity.class);
        // Starting from the application context needs NEW_TASK, and CLEAR_TASK together with
        // NEW_TASK finishes every activity in the task, so the back key cannot return to an
        // earlier screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

    }
}
