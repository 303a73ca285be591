/*
 * Uploads a batch of local image files under one server-issued uuid, then hands that uuid back so
 * the caller can upload its text. getUuid stores the type, paths and listener on the single shared
 * instance, requests a uuid on an IO thread and, on the main thread, starts uploadPic. uploadPic
 * posts every file with the type, uuid and cached token. Successful posts are counted, and
 * uploadText fires once the count reaches the list size.
 */
package org.obvoria.obvoria_patient.api;

import com.netease.nim.uikit.cache.UserDataCacheController;

import java.io.File;
import java.util.List;

import org.obvoria.obvoria_patient.bean.UuidBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传图片
 */

public class UploadPicUtil {
    private static UploadPicUtil instance;

    private List<String> mPicUrlList;
    private String mType;
    /**
     * Number of successful uploads in the current batch; uploadPic resets it to zero before
     * posting.
     */
    private int countSuccess = 0;

    private UploadPicUtil() {

    }

    /**
     * Created lazily without locking; all callers share the fields below.
     */
    public static UploadPicUtil getInstance() {
        if (instance == null) {
            instance = new UploadPicUtil();
        }
        return instance;
    }

    public void getUuid(String type, List<String> list, UploadTextListener uploadTextListener) {
        this.mType = type;
        this.mUploadTextListener = uploadTextListener;

        this.mPicUrlList = list;
        PatientApi.getInstance().getUuid()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<UuidBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        org.obvoria.obvoria_patient.util.LogUtils.d("getUuid", e.toString());
                        mUploadTextListener.onFailed();
                    }

                    @Override
                    public void onNext(UuidBean uuidBean) {
                        uploadPic(uuidBean.uuid);
                    }
                });
    }

    /**
     * All posts are started at once in the loop, not one after another. With three paths the count
     * goes 1, 2, 3 as they succeed, and only the third success triggers uploadText.
     */
    private void uploadPic(String uuid) {
        countSuccess = 0;
        for (int i = 0; i < mPicUrlList.size(); i++) {
            RequestParams params = new RequestParams(CommonParameter.PIC_URL_UPLOAD + "/visit/upload_pic.do");
            //单位是毫秒
            params.setConnectTimeout(10 * 1000);
            params.addBodyParameter("picType", mType);
            params.addBodyParameter("idylRecord", uuid);
            params.addBodyParameter("token", UserDataCacheController.getInstance().getToken());
            // Each list entry is used as a local file path for the pic part.
            params.addBodyParameter("pic", new File(mPicUrlList.get(i)));

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    countSuccess++;
                    //照片上传完成之后再上传文字
                    if (countSuccess == mPicUrlList.size()) {
                        mUploadTextListener.uploadText(uuid);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    org.obvoria.obvoria_patient.util.LogUtils.d("uploadPic", ex.toString());
                    // Each failed post calls onFailed separately, and after a failure the count
                    // never reaches the list size, so uploadText is not called.
                    mUploadTextListener.onFailed();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    private UploadTextListener mUploadTextListener;

    public interface UploadTextListener {
        void uploadText(String uuid);

        void onFailed();
    }
}
