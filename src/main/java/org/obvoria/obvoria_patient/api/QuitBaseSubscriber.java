/*
 * Base RxJava subscriber that passes each emitted value to onSuccess and turns errors into user
 * feedback. An ApiException with code -2 shows a login-expired dialog whose dismissal logs the
 * user out; other errors show a toast and call onFailed.
 */
package org.obvoria.obvoria_patient.api;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import org.obvoria.obvoria_patient.base.LogoutUtil;

import rx.Subscriber;

public abstract class QuitBaseSubscriber<T> extends Subscriber<T> {


   private Context mContext;

    public QuitBaseSubscriber(Context context){
        super();
        this.mContext=context;
    }


    @Override
    public void onCompleted() {


    }

    /**
     * The -2 case does not call onFailed, because the dialog handles it. Any exception thrown
     * while showing feedback is swallowed and reported through onFailed.
     */
    @Override
    public void onError(Throwable e) {

        try {
            if (e instanceof ApiException) {
                if (((ApiException) e).getCode() == -2) {
                    showQuitDialog();
                } else {
                    LogUtils.e("log", e.getMessage());
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    onFailed();
                }
            } else {
                LogUtils.e("log", e.getMessage());
                // Throwables that are not ApiException, such as network failures, get a generic
                // retry message instead of their own text.
                Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                onFailed();
            }

        }catch (Exception ex){
            onFailed();
        }

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed();


    /**
     * 因为登录过期
     *退回登录界面
     */
    public void showQuitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("登录过期，请重新登录");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        // Logout runs on dismiss, not in the button handler, so closing the dialog in any way logs
        // out.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogoutUtil.logOut();
            }
        });
        builder.create();
        builder.show();
    }



}
