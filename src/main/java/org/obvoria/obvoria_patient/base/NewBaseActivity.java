/*
 * Base activity for MVP screens. onCreate sets the layout from getContentId, binds ButterKnife,
 * builds a reusable GIF loading dialog, and then calls initInject, attachView and init in that
 * order. It implements BaseView with toasts and two kinds of progress UI: a fresh ProgressDialog
 * for each showProgress call, and the single GIF dialog shown by showProgressDialog. Bugtags
 * receives lifecycle and touch events, and onDestroy unbinds the views and dismisses the GIF
 * dialog.
 */
package org.obvoria.obvoria_patient.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bugtags.library.Bugtags;
import com.bumptech.glide.Glide;

import java.io.InputStream;

import org.obvoria.obvoria_patient.R;

public class NewBaseActivity extends AppCompatActivity implements BaseView {
    protected Context mContext;
    protected String TAG = getClass().getSimpleName();
    private ProgressDialog mProgress;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind, which finds the bound views in this content view;
        // subclasses must return a real layout id from getContentId.
        setContentView(getContentId());
        // This is the application context; the dialogs here are built with this activity instead.
        mContext = getApplicationContext();
        ButterKnife.bind(this);
        initProgressDialog();
        initInject();
        attachView();
        init(savedInstanceState);
    }

    private void initProgressDialog() {
        // Built once per activity and reused by showProgressDialog and dissProgressDialog.
        mProgressDialog = new ProgressDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress_load, null, false);
        mProgressDialog.setContentView(view);
        ImageView load = (ImageView) view.findViewById(R.id.progress);
        AssetManager assets = getAssets();
        InputStream in = null;
        try {
            in = assets.open("loadings.gif");
            Bitmap bmp = BitmapFactory.decodeStream(in);
            Glide.with(this).load(bmp).asGif().into(load);
        } catch (Exception e) {
        } finally {
            // The asset stream is closed whether or not decoding worked, and errors on close are
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void dissProgressDialog() {
        mProgressDialog.dismiss();
    }

    protected void attachView() {

    }

    protected void initInject() {

    }

    protected void init(Bundle savedInstanceState) {

    }

    protected int getContentId() {
        return 0;
    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Each call builds a new dialog and overwrites mProgress, so disProgress dismisses only
        // the latest one.
        mProgress = new ProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage(getString(R.string.progressbar_info));
        mProgress.show();
    }

    @Override
    public void disProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void showProgress(String msg) {
        mProgress = new ProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage(msg);
        mProgress.show();
    }

    @Override
    public void showQuitDialog() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void onFailed() {

    }

    /**
     * Bugtags 生命周期回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Dismisses the GIF dialog so its window does not outlive the activity.
        mProgressDialog.dismiss();
    }

    /**
     * Shows the same short toast as showMsg.
     */
    public void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
