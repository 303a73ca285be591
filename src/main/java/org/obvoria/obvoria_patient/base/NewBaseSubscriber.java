/*
 * RxJava Subscriber that ties a request's result to a BaseView. onNext hides the view's progress
 * and passes the value to onSuccess. onError hides progress, tells the view it failed, and then
 * logs the user out, shows the API error text, or shows a generic network message. Subclasses
 * supply onSuccess and onFailed.
 */
package org.obvoria.obvoria_patient.base;

import android.content.Context;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.log.LogUtil;

import org.obvoria.obvoria_patient.api.ApiException;

import rx.Subscriber;

/**
 * 功能描述:使用mVP模式所使用的基类Subscriber
 */

public abstract class NewBaseSubscriber<T> extends Subscriber<T> {
    private BaseView mView;
    private Context mContext;

    public NewBaseSubscriber(Context context, BaseView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        try {
            if (mView != null) {
                mView.disProgress();
                mView.onFailed();
            }
            if (e instanceof ApiException) {
                // Code -2 calls LogoutUtil.logOut only when a view is attached; with mView null,
                // the same error only shows its message as a toast.
                if(((ApiException) e).getCode() == -2 && mView != null){
                    LogoutUtil.logOut();
                }else {
                    // For an ApiException only the view's onFailed runs, not this subscriber's
                    // onFailed.
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                LogUtil.e("log", e.getMessage());
                Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                // Any Throwable other than ApiException is logged, shown with a generic message
                // and reported to this subscriber's onFailed.
                onFailed();
            }
        } catch (Exception err) {
            LogUtil.e("log", e.getMessage());
            Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            onFailed();
        }


    }

    @Override
    public void onNext(T t) {
        if (mView != null) {
            mView.disProgress();
        }
        // onSuccess runs even when no view is attached.
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed();
}
