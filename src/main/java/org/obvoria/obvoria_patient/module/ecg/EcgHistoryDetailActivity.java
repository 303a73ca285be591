/*
 * Loads one ECG report, chosen by the "measureId" intent extra, and shows its measurement time and
 * first picture. getHistoryDetail runs from onCreate after the views are bound. Its subscription
 * is kept so onDestroy can unsubscribe and stop callbacks from reaching a destroyed screen.
 * Tapping the picture opens ShowBigImageActivity with that picture's path.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.session.activity.ShowBigImageActivity;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.EcgHistoryDetailBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.util.LogUtils;

import android.widget.Toast;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EcgHistoryDetailActivity extends BaseActionBarActivity {
    @Bind(R.id.iv_pic_ecg_history_detail)
    ImageView mIvPicEcgHistoryDetail;
    @Bind(R.id.tv_time_ecg_history_detail)
    TextView mTvTimeEcgHistoryDetail;
    /**
     * Set by getHistoryDetail and null until then, which onDestroy checks before unsubscribing.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_history_detail);
        ButterKnife.bind(this);
        setTextViewCenter("查看报告");
        getHistoryDetail();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before super.onDestroy so a late response no longer reaches this activity's
        // views.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void getHistoryDetail() {
        showProgress();
        // getStringExtra returns null when the caller omitted the extra, and that null is passed
        // on to getEcgHistoryDetail.
        String measureId = getIntent().getStringExtra("measureId");
        LogUtils.d(TAG, "measureId", measureId);
        mSubscription = PatientApi.getInstance().getEcgHistoryDetail(measureId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<EcgHistoryDetailBean>() {
                    @Override
                    public void onCompleted() {
                        disProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG, "getHistoryDetail", e.toString());
                        // On failure the progress is hidden and a toast is shown; the views keep
                        // their layout defaults.
                        disProgress();
                        Toast.makeText(mContext, "获取报告失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(final EcgHistoryDetailBean ecgHistoryDetailBean) {
                        LogUtils.d(TAG, "EcgHistoryDetailBean", ecgHistoryDetailBean.toString());
                        mTvTimeEcgHistoryDetail.setText("心电图于" + ecgHistoryDetailBean.measureTime + "检测完成");
                        //设置心电图图片
                        Glide.with(mContext)
                                .load(CommonParameter.PIC_URL_GET + ecgHistoryDetailBean.measurePicUriList.get(0))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(mIvPicEcgHistoryDetail);
                        // Only the first entry of measurePicUriList is used. The thumbnail URL is
                        // CommonParameter.PIC_URL_GET plus that path, cached on disk with
                        // DiskCacheStrategy.ALL, while the big-image screen receives the bare path
                        // under "ServerPath".
                        mIvPicEcgHistoryDetail.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                                intent.putExtra("ServerPath", ecgHistoryDetailBean.measurePicUriList.get(0));
                                startActivity(intent);
                            }
                        });
                    }
                });
    }
}
