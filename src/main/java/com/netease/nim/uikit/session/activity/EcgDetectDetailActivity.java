/*
 * Loads one ECG measurement, named by the "measureId" extra, through PatientApi and shows when it
 * was taken along with its first picture. A progress dialog covers the request; the result arrives
 * on the main thread, where the time text and a Glide image load are filled in and a tap on the
 * image opens ShowBigImageActivity with the picture's server path. The subscription and dialog are
 * kept in fields so onDestroy can cancel the request and close the dialog.
 */
package com.netease.nim.uikit.session.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CommonParameter;
import com.netease.nim.uikit.api.PatientApi;
import com.netease.nim.uikit.bean.EcgHistoryDetailBean;
import com.netease.nim.uikit.util.UIKitLogUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EcgDetectDetailActivity extends AppCompatActivity {

    private ImageView ivEcg;
    private ImageView ivBack;
    private TextView tvTimeTip;
    /**
     * The activity itself, held so the anonymous callbacks can pass it to Glide and to Intent.
     */
    private Context mContext = this;
    private Subscription mSubscription;
    private ProgressDialog mLoadingDialog;

    private static final String TAG = "EcgDetectDetailActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_detect_detail);
        initView();
        getEcgDetailInfo();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops onNext from touching views of a destroyed activity, and dismissing
        // the dialog keeps its window from outliving the activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        // 测量时间
        tvTimeTip = (TextView) findViewById(R.id.tv_time_ecg_detect_detail);
        // 图片
        ivEcg = (ImageView) findViewById(R.id.iv_pic_ecg_detect_detail);
        //返回键
        ivBack = (ImageView) findViewById(R.id.iv_back_ecg_detect_detal);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getEcgDetailInfo() {

        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        // The local final copy is used by the callbacks; the field copy lets onDestroy close the
        // dialog if the request is still running.
        mLoadingDialog = mProgressDialog;

        // The id is passed on as given, null included when the extra is absent.
        String measureId = getIntent().getStringExtra("measureId");

        UIKitLogUtils.d(TAG,"measureId",measureId);

        // subscribeOn runs the request on the IO scheduler and observeOn delivers results on the
        // main thread, where the views may be changed.
        mSubscription = PatientApi.getInstance().getEcgHistoryDetail(measureId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<EcgHistoryDetailBean>() {
                    @Override
                    public void onCompleted() {
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the screen stays empty apart from its back
                        // button.
                        mProgressDialog.dismiss();
                        UIKitLogUtils.d(TAG,"getHistoryDetail",e.toString());
                    }

                    @Override
                    public void onNext(final EcgHistoryDetailBean ecgHistoryDetailBean) {
                        UIKitLogUtils.d(TAG,"EcgHistoryDetailBean",ecgHistoryDetailBean.toString());
                        tvTimeTip.setText("心电图于" + ecgHistoryDetailBean.measureTime + "检测完成");

                        // Only the first entry of measurePicUriList is shown, so the list must
                        // hold at least one path; the relative path is prefixed with
                        // CommonParameter.PIC_URL to form the URL.
                        Glide.with(mContext)
                                .load(CommonParameter.PIC_URL+ecgHistoryDetailBean.measurePicUriList.get(0))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(ivEcg);

                        ivEcg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext,ShowBigImageActivity.class);
                                // The path is passed without the PIC_URL prefix.
                                intent.putExtra("ServerPath",ecgHistoryDetailBean.measurePicUriList.get(0));
                                startActivity(intent);

                            }
                        });

                    }
                });
    }

}
