/*
 * Fetches the getHealthPeaNumber value and the wallet summary through PatientApi on an I/O thread.
 * It caches the returned count in UserDataCacheController and reports it to a callback on the
 * Android main thread. The single instance is created on the first getInstance call. A response
 * whose count is empty or null triggers neither onSuccess nor onFailed, so a caller waiting for a
 * result gets no reply in that case.
 */
package com.netease.nim.uikit.api;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.bean.CustomTicketHoldByPatient;
import com.netease.nim.uikit.bean.HealthPeaNumberBean;
import com.netease.nim.uikit.bean.WalletSummaryBean;
import com.netease.nim.uikit.cache.UserDataCacheController;
import com.netease.nim.uikit.common.util.log.LogUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * PP豆请求
 */

public class CommonApiUtil {
    private static CommonApiUtil instance;

    private CommonApiUtil() {
    }

    public static CommonApiUtil getInstance() {
        if (instance == null)
            instance = new CommonApiUtil();
        return instance;
    }

    public void getHealthPeaNumber(Context context, final Callback callback){
        // subscribeOn runs the request on the I/O scheduler, observeOn delivers onNext and onError
        // on the main thread, and unsubscribeOn moves teardown off the main thread.
        PatientApi.getInstance().getHealthPeaNumber().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<HealthPeaNumberBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error reaches the callback only as onFailed; the Throwable is not
                        // passed on.
                        callback.onFailed();
                    }

                    @Override
                    public void onNext(HealthPeaNumberBean healthPeaNumberBean) {
                        String healthPeaNumber = healthPeaNumberBean.getGetHealthPeaNumber();
                        if (!TextUtils.isEmpty(healthPeaNumber)){
                            UserDataCacheController.getInstance().setCacheHealthPea(healthPeaNumber);
                            callback.onSuccess(healthPeaNumber);
                        }
                    }
                });
    }

    /**
     * Same flow as getHealthPeaNumber, with completion and errors also logged.
     */
    public void getWalletSummary(Context context, final GetWalletSummaryCallback callback){
        PatientApi.getInstance().getWalletSummary().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<WalletSummaryBean>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.d("CommonApiUtil", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and the callback is notified.
                        LogUtils.d("CommonApiUtil", e);
                        callback.onFailed();
                    }

                    @Override
                    public void onNext(WalletSummaryBean walletSummaryBean) {
                        // The wallet summary carries the same count, and the ticket list goes to
                        // the callback as returned, without a null check.
                        String healthPeaNumber = walletSummaryBean.getGetHealthPeaNumber();
                        if (!TextUtils.isEmpty(healthPeaNumber)) {
                            UserDataCacheController.getInstance().setCacheHealthPea(healthPeaNumber);
                            callback.onSuccess(healthPeaNumber, walletSummaryBean.getTicketList());
                        }
                    }
                });
    }

    public interface Callback {
        void onSuccess(String message);

        void onFailed();
    }

    /**
     * Variant of Callback whose success also carries the ticket list.
     */
    public interface GetWalletSummaryCallback {
        void onSuccess(String msg, List<CustomTicketHoldByPatient> ticketList);

        void onFailed();
    }

}
