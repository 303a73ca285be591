/*
 * Routes a failed request's Throwable to user feedback. It logs the message, then uses an
 * ApiException's code to choose between staying silent, toasting the server's message, or toasting
 * it and logging the user out. Any other code, or any other Throwable, gets one fixed generic
 * network-error toast.
 */
package org.obvoria.obvoria_patient.api;

import org.obvoria.obvoria_patient.base.LogoutUtil;
import org.obvoria.obvoria_patient.util.ToastUtils;

public class ApiExceptionUtils {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no lazy
     * check.
     */
    private static ApiExceptionUtils ourInstance = new ApiExceptionUtils();

    public static ApiExceptionUtils getInstance() {
        return ourInstance;
    }

    private ApiExceptionUtils() {
    }

    public void ApiExceptionControl(Throwable e) {
        LogUtils.d("ApiException", e.getMessage());
        if (e instanceof ApiException) {
            switch (((ApiException) e).getCode()) {
                case -1:
                    break;
                case -2:
                    ToastUtils.showShortToast(e.getMessage());
                    // 退出app
                    LogoutUtil.logOut();
                    break;
                case -3:
                case -4:
                case -6:
                case -7:
                case -8:
                case -9:
                case -10:
                case -11:
                case -12:
                    ToastUtils.showShortToast(e.getMessage());
                    break;
                default:
                    ToastUtils.showShortToast("网络错误,请稍候再试");
                    break;
            }
        } else {
            ToastUtils.showShortToast("网络错误,请稍候再试");
        }
    }
}
