/*
 * Full-screen refresh prompt that shows a description and a start button, then switches to a
 * progress bar. The constructor only inflates the layout. The fields are bound in onCreate, which
 * runs when the dialog is first shown, so the view setters must wait until then. A tap on start
 * calls the listener's onStart, and the caller then moves through setViewStartDownloading,
 * setProgress and setDownloadSuccess. isForceRefresh turns off cancelling by an outside touch and
 * hides the cancel icon.
 */
package org.obvoria.obvoria_patient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.RefreshProgressBar;

public class RefreshDialog extends Dialog{


    @Bind(R.id.iv_cancel_refresh_dialog)
    ImageView mIvCancelRefreshDialog;
    @Bind(R.id.pb_refresh_dialog)
    RefreshProgressBar mPbRefreshDialog;
    @Bind(R.id.tv_tip_refresh_dialog)
    TextView mTvTipRefreshDialog;
    @Bind(R.id.bt_start_refresh_dialog)
    Button mBtStartRefreshDialog;
    @Bind(R.id.tv_description_refresh_dialog)
    TextView mTvDescription;

    private Context mContext;
    /**
     * onClick calls this with no null check, so it must be set before the start button is tapped.
     */
    private OnRefreshListener mOnRefreshListener;
    private String description;

    /**
     * When true, the dialog can't be cancelled by an outside touch and the cancel icon is hidden.
     */
    private boolean isForceRefresh;


    public interface OnRefreshListener {

        void onStart();
    }

    public RefreshDialog(@NonNull Context context, String description, boolean isForceRefresh) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        this.isForceRefresh = isForceRefresh;
        this.description = description;

        View view = LayoutInflater.from(mContext).inflate(R.layout.refresh_dialog, null);
        setContentView(view);
        // The negation keeps an outside touch from closing a forced refresh and allows it
        // otherwise.
        setCanceledOnTouchOutside(!isForceRefresh);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding waits for onCreate because the bound views are reached through the dialog
        // window, which is ready only after setContentView.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // INVISIBLE keeps the icon's space, so the layout does not shift.
        if(isForceRefresh) {
            mIvCancelRefreshDialog.setVisibility(View.INVISIBLE);
        }
        mTvDescription.setText(description);
    }

    @OnClick({R.id.iv_cancel_refresh_dialog, R.id.bt_start_refresh_dialog})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel_refresh_dialog:
                dismiss();
                break;
            case R.id.bt_start_refresh_dialog:
                // Does not dismiss; the dialog stays open so it can show the download progress.
                mOnRefreshListener.onStart();

                break;
        }
    }

    /**
     * The value is passed straight to RefreshProgressBar; no range is checked here.
     */
    public void setProgress(int progress) {
        mPbRefreshDialog.setProgress(progress);
    }


    public void setDownloadSuccess() {
        // Fills the bar completely whatever the last value given to setProgress was.
        mPbRefreshDialog.setFullProgress();

    }

    /**
     * Hides the cancel icon, the description and the start button and shows the progress bar and
     * tip, so the download can't be dismissed through the icon.
     */
    public void setViewStartDownloading() {
        mIvCancelRefreshDialog.setVisibility(View.INVISIBLE);
        mTvDescription.setVisibility(View.GONE);
        mBtStartRefreshDialog.setVisibility(View.GONE);
        mPbRefreshDialog.setVisibility(View.VISIBLE);
        mTvTipRefreshDialog.setVisibility(View.VISIBLE);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }



}
