/*
 * Runs follow-up uploads from a bound service, where the binder returned by onBind holds all
 * upload state and drives a chain of steps. getRecordId fetches a uuid to use as the record id,
 * startUploadPic posts each picture under that id, and startUploadText sends the text with the
 * bean's fields. In a restarted upload, each step's success posts a message to mHandler, which
 * starts the next step; the last step shows a toast and closes the "followup" activity group. The
 * restarted chain reuses the picture list and token kept from the last startUploadPic call, so
 * that call must have run before restartUpload.
 */
package org.obvoria.obvoria_patient.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.bean.UuidBean;
import org.obvoria.obvoria_patient.bean.net.FollowupUploadBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.followup.UploadFollowup1Activity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ActivityManager;
import org.obvoria.obvoria_patient.util.FileUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//UploadFollowupService.java(上传随访图片与文字)

public class UploadFollowupService extends Service
{
    private String              TAG = getClass().getSimpleName();
    private MyBinder            mMyBinder = new MyBinder();
    /**
     * The service itself serves as the context for the cache controller and the subscribers below.
     */
    private Context             mContext = this;

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {return mMyBinder;}

    /**
     * onBind returns this same instance to every client, so all bound clients share one binder and
     * its fields.
     */
    public class MyBinder extends Binder
    {

        private static final int    GOT_RECORDID = 1001;
        private static final int    UPLOADED_PIC = 1002;
        private static final int    UPLOADED_TEXT = 1003;
        /**
         * Set by restartUpload; only while it is true do the record id and picture callbacks post
         * the next step and do picture errors show a toast.
         */
        private boolean             isRestartUpload;
        private List<UploadFollowup1Activity.PathAndType> mPicUrlsList;
        private String              mToken;
        private FollowupUploadBean  mFollowupUploadBean;

        public String               mRecordId;
        /**
         * Maps a record id to true once every picture of a batch sent under that id has succeeded;
         * a batch with any failure gets no entry.
         */
        public HashMap<String, Boolean> isUploadPicSuccess = new HashMap<>();
        /**
         * Built with the binder as a field of the service, which Android creates on the main
         * thread, so messages are handled there; returning false also lets Handler.handleMessage
         * run, which does nothing by default.
         */
        private Handler             mHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case GOT_RECORDID:
                    {
                        // Reuses the list and token stored by the previous startUploadPic call,
                        // and the loop reads the newly fetched mRecordId.
                        startUploadPic(mPicUrlsList, mToken);
                        break;
                    }
                    case UPLOADED_PIC:
                    {
                        // the pictures went up under the new record id: the text goes with them
                        mFollowupUploadBean.setRecordId(mRecordId);
                        startUploadText(mPatDescrip, mFollowupUploadBean);
                        break;
                    }
                    case UPLOADED_TEXT:
                    {
                        ToastUtils.showShortToast("随访上传成功");
                        ActivityManager.getInstance().destroyGroup("followup");

                        break;
                    }
                    default:
                    {

                    }
                }
                return false;
            }
        });
        /**
         * Counts successful picture posts in the current batch; it is reset to 0 at each
         * startUploadPic and compared with the list size after each success.
         */
        int                         countSuccess = 0;
        private String              mPatDescrip = "";

        public void restartUpload(String patDescrip, FollowupUploadBean bean)
        {
            // The text is sent once the pictures are up, so it is kept here first.
            mPatDescrip = patDescrip;
            mFollowupUploadBean = bean;
            isRestartUpload = true;
            getRecordId();
        }


        public void startUploadPic(List<UploadFollowup1Activity.PathAndType> allPicUrlList, final String token)
        {
            long time0 = System.currentTimeMillis();
            mPicUrlsList = allPicUrlList;
            mToken = token;
            countSuccess = 0;
            // With an empty list no request is made and no success callback fires, so nothing is
            // recorded in isUploadPicSuccess and a restarted chain stops here.
            for (int i = 0; i < mPicUrlsList.size(); i++)
            {
                RequestParams requestParams = new RequestParams
                        (CommonParameter.PIC_URL_UPLOAD + "/visit/upload_pic.do");
                requestParams.setConnectTimeout(10 * 1000);
                requestParams.addBodyParameter("picType", "9");
                // Tags the picture with the current mRecordId, so getRecordId must have completed
                // first; before that the value is empty or null.
                requestParams.addBodyParameter("idylRecord", mRecordId);
                requestParams.addBodyParameter("tag1", mPicUrlsList.get(i).getType());
                requestParams.addBodyParameter("tag2", " ");
                requestParams.addBodyParameter("tag3", " ");
                requestParams.addBodyParameter("tag4", " ");
                requestParams.addBodyParameter("tag5", " ");
                requestParams.addBodyParameter("token", token);
                // A path shorter than seven characters makes substring throw
                // StringIndexOutOfBoundsException before any request is sent.
                requestParams.addBodyParameter("pic", FileUtil.
                        getCompressFile(new File(mPicUrlsList.get(i).getPath().substring(7))));//7为了获取真实路径
                x.http().post(requestParams, new Callback.CommonCallback<String>()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        LogUtils.d(TAG, "onSuccess成功");
                        countSuccess++;
                        // Example: with three pictures, the third success brings countSuccess to
                        // 3, equal to the size, and only then is the batch recorded; a single
                        // error leaves the count at 2 for good.
                        if (countSuccess == mPicUrlsList.size())
                        {
                            isUploadPicSuccess.put(mRecordId, true);
                            if (isRestartUpload)
                                mHandler.sendEmptyMessage(UPLOADED_PIC);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isFromCallback)
                    {
                        // Failures are logged and never retried. In a restarted upload no screen
                        // checks the result, so the user is told here.
                        LogUtils.d(TAG, "onError", throwable.getLocalizedMessage() +
                                "\n" + throwable.getMessage());
                        if (isRestartUpload)
                            ToastUtils.showShortToast("随访图片上传失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e)
                    {
                        LogUtils.d(TAG, "onCancelled", e.getLocalizedMessage() +
                                "\n" + e.getMessage());
                    }

                    @Override
                    public void onFinished()
                    {
                    }
                });
            }
            // post only queues each request, so this measures building the requests, not the
            // uploads themselves.
            LogUtils.e("time0", System.currentTimeMillis() - time0);
        }

        public void startUploadText(String patDescrip, final FollowupUploadBean bean)
        {
            mPatDescrip = patDescrip;
            mFollowupUploadBean = bean;

            UserDataCacheController userDataCacheController = new UserDataCacheController
                    (mContext);

            // Combines the stored description with the disease time and default doctor id from the
            // user cache, plus the bean's content, INR value, record id and visit time.
            PatientApi.getInstance().uploadFollowup3(
                    mPatDescrip,
                    userDataCacheController.getDiseaseTime(),
                    userDataCacheController.getDefaultDoctorId(),
                    bean.getContent(),
                    bean.getInrValue(),
                    bean.getRecordId(),
                    bean.getVisitTime())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new QuitBaseSubscriber<String>(mContext)
                    {
                        @Override
                        public void onSuccess(String followupUploadBean)
                        {
                             // Sent on every success, whether or not the upload was restarted, so
                             // the toast and the group close follow any text upload.
                             mHandler.sendEmptyMessage(UPLOADED_TEXT);
                        }

                        @Override
                        public void onFailed()
                        {

                        }
                    });
        }

        public void getRecordId()
        {
            // Until the uuid arrives, mRecordId is empty, so pictures started in between carry an
            // empty record id.
            mRecordId = "";
            PatientApi.getInstance().getUuid()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new QuitBaseSubscriber<UuidBean>(mContext)
                    {
                        @Override
                        public void onSuccess(UuidBean uuidBean)
                        {
                            mRecordId = uuidBean.uuid;
                            // Outside a restart the id is only stored, and nothing here starts the
                            // pictures.
                            if (isRestartUpload)
                                mHandler.sendEmptyMessage(GOT_RECORDID);
                        }

                        @Override
                        public void onFailed()
                        {

                        }
                    });
        }
    }
}
