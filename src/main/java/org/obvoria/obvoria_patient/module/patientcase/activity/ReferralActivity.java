/*
 * Builds the referral request screen: it shows the patient's name, phone and ID card from the user
 * cache, lets the user pick up to eight photos into a grid, and submits them. Picked photos live
 * in two lists kept at matching positions: mData holds scaled file URIs for the grid and pager,
 * and the static urlList holds the original paths that get uploaded. Submitting checks the
 * network, posts the description under a new record id, and only if that succeeds starts one
 * upload per path. A main-thread handler then polls the pending count and shows success or failure
 * once every upload has finished.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import com.netease.nim.uikit.photopick.PhotoOperate;
import org.obvoria.obvoria_patient.module.photopick.PhotoPickActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.FileUtil;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 转诊申请表
 */
@ContentView(R.layout.activity_referral)
public class ReferralActivity extends BaseActionBarActivity {
    /**
     * Read from the edit box when the user submits, then sent with the detail request.
     */
    private String describe;
    private String docName;
    private ProgressDialog progressDialog;
    public static int RESULT_SELECT_DOC = 1001;
    /**
     * Record id created on each submit; the same value goes to the detail request and to every
     * photo upload as idylRecord.
     */
    private String rid;
    public static String CHUZHEN_DOC_ID = "chuzhen_doc_id";
    /**
     * Static, so it outlives this screen and is shared by every instance. It holds the paths
     * exactly as the picker returned them. It is what gets uploaded, and it is cleared when this
     * screen is created and when a new pick result arrives.
     */
    public static List<String> urlList = new ArrayList<>();
    /**
     * Used as the denominator of the character counter, e.g. 37 typed characters shows "37/200".
     */
    public static final int CHAR_NUMBER_EDIT = 200;
    /**
     * Passed to the picker as its limit; the adapter's check getCount() == 9 is this value plus
     * the add cell.
     */
    public static final int PHOTO_MAX_COUNT = 8;
    /**
     * Set to true only in turnChooseDoc before any request is sent; the final check needs it along
     * with a full success count.
     */
    private boolean isSuc = false;
    /**
     * Counts upload callbacks that reported success; reset to 0 at the start of each upload run.
     */
    private int upSucCount = 0;
    /**
     * Uploads not yet finished: it starts at urlList's size and drops in every onFinished, so the
     * poller waits until it reaches 0.
     */
    private int upPending = 0;
    /**
     * While true, tapping the add cell does not open the picker.
     */
    private boolean seeDetail = false;
    @Inject
    UserDataCacheController userDataCacheController;
    @ViewInject(R.id.txt_acticity_referral_name)
    private TextView textViewName;
    @ViewInject(R.id.txt_acticity_referral_phonenumber)
    private TextView textViewPhone;
    @ViewInject(R.id.txt_acticity_referral_IDcard)
    private TextView textViewIDCard;

    @ViewInject(R.id.edit_referral_describe)
    private EditText editDescribe;

    private String patientName;
    private String paitentPhone;
    private String patientIDcard;
    private TextView txt_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        // Empties the static list so paths left by an earlier instance are not uploaded with this
        // request.
        urlList.clear();
        setTextViewCenter("转诊申请表");

        // initData reads from userDataCacheController, so it must run after the injection above.
        initData();
        txt_count = (TextView)findViewById(R.id.txt_count);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view1, int i, long l) {

                        // The cell at index mData.size() is the add cell: with 3 photos, cells 0–2
                        // are photos and a tap on cell 3 asks for storage permissions and then
                        // opens the picker.
                        if(i == mData.size()){
                            if(!seeDetail) {
                                getAll();
                            }
                            return;
                        }

                        // A photo cell opens the pager over all photos at the tapped position with
                        // editing on; any deletions come back in onActivityResult under
                        // RESULT_REQUEST_IMAGE.
                        Intent intent = new Intent(ReferralActivity.this, ImagePagerActivity.class);
                        ArrayList<String> arrayUri = new ArrayList<>();
                        for (PhotoDataq data: mData){
                            arrayUri.add(data.uri.toString());
                        }
                        intent.putExtra("mArrayUri", arrayUri);
                        intent.putExtra("mPagerPosition", i);
                        intent.putExtra("needEdit", true);
                        startActivityForResult(intent,RESULT_REQUEST_IMAGE);
                    }
                }
        );

        editDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the counter on every edit from the current length.
                txt_count.setText(String.format("%d/%d",s.length(), CHAR_NUMBER_EDIT));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Copies the cached name, phone and ID card into fields and shows them in the three read-only
     * text views.
     */
    private void initData(){
        patientName = userDataCacheController.getName();
        paitentPhone = userDataCacheController.getPhoneNumber();
        patientIDcard = userDataCacheController.getIdCard();

        textViewName.setText(patientName);
        textViewPhone.setText(paitentPhone);
        textViewIDCard.setText(patientIDcard);
    }

    @Event(value={R.id.btn_referral_commit})
    private void click(View v){
        switch (v.getId()){
            case R.id.btn_referral_commit:
                // Submission only starts when a network is active; otherwise a toast is shown and
                // nothing is sent.
                if(isNetworkConnected(this)){
                    turnChooseDoc();
                }else{
                    showToast("网络异常");
                }
                break;
        }
    }

    /**
     * 提交
     *
     */
    private void turnChooseDoc(){
        describe = editDescribe.getText().toString();
        // With no photos, only a toast is shown: no record id, dialog or request is created.
        if (urlList.size()<=0){
            showToast("请添加就诊图片");
        }else{
            // The record id is the MD5 of the current time in milliseconds written as a decimal
            // string, so each submit gets a new one.
            rid = GetMD5ValueUtil.getMd5Value(""+new Date().getTime());
            isSuc = true;
            // The dialog cannot be closed by touching outside; it is dismissed by a failed detail
            // request or by the upload poller.
            progressDialog = new ProgressDialog(ReferralActivity.this.baseContext);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("资料上传中...");
            progressDialog.show();
            getmessg();
        }
    }

    public static final int RESULT_REQUEST_IMAGERRRRRRR = 0x004;
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
    public static final int RESULT_REQUEST_IMAGE = 1007;

    ImageSize mSize;


    /**
     * One entry per picked photo in grid order; its size is the add cell's index and limits how
     * many more can be picked.
     */
    private ArrayList<PhotoDataq> mData = new ArrayList<>();
    /**
     * 启动相册选择图片
     */
    private void startPhotoPickActivity() {
        // Remaining slots, e.g. 5 photos leaves 3, and 8 leaves 0 so only a toast is shown. The
        // picker still gets the full maximum plus the current photos as pre-selected, since its
        // result replaces the whole selection.
        int left = PHOTO_MAX_COUNT - mData.size();
        if(left<=0){
            showToast(String.format("最多能添加%d张图片",PHOTO_MAX_COUNT));
        }else {
            Intent intent = new Intent(ReferralActivity.this, PhotoPickActivity.class);
            intent.putExtra("EXTRA_MAX", PHOTO_MAX_COUNT);


            ArrayList<ImageInfoBean> pickImages = new ArrayList<>();
            for (PhotoDataq data: mData){
                pickImages.add(data.mImageinfo);
            }
            intent.putExtra("EXTRA_PICKED", pickImages);

            startActivityForResult(intent,RESULT_REQUEST_PICK_PHOTO);
        }
    }

    /**
     * Grid adapter showing one cell per photo followed by an add cell.
     */
    BaseAdapter adapter = new BaseAdapter() {

        // Every holder ever created, so an image load finishing later can find whichever cell now
        // shows that URI.
        ArrayList<ViewHolder> holderList = new ArrayList<>();

        class ViewHolder{
            ImageView image;

            String uri = "";
        }

        @Override
        public int getCount() {return mData.size()+1;}

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null){
                holder = new ViewHolder();
                // The inflated layout is the ImageView itself; the holder is stored as its tag so
                // a recycled view can find it again.
                holder.image = (ImageView)mInflater.inflate(R.layout.image_make, parent, false);
                holderList.add(holder);
                holder.image.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            // The last cell is the add cell; with 9 cells (8 photos) it is hidden so no more can
            // be added. Clearing holder.uri stops a pending load from drawing onto it.
            if(position == getCount()-1){
                if(getCount() == 9){
                    holder.image.setVisibility(View.INVISIBLE);
                }else {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageResource(R.drawable.patient_add_pic);
                    holder.uri = "";
                }
            }
            else{


                holder.image.setVisibility(View.VISIBLE);

                PhotoDataq photoData = mData.get(position);

                Uri data = photoData.uri;
                // The URI is recorded before the load starts so the listener below can match it.
                holder.uri = data.toString();

                // Loading is asynchronous; on completion the bitmap goes to every holder whose URI
                // equals the loaded one, so a recycled cell now showing another photo is skipped.
                ImageLoader.getInstance().loadImage(data.toString(),mSize, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        for (ViewHolder item : holderList){
                            if (item.uri.equals(imageUri)){
                                item.image.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }

            return holder.image;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    };

    private PhotoOperate photoOperate = new PhotoOperate(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the whole selection, so both lists are cleared and rebuilt in the
        // picker's order.
        if (requestCode ==  RESULT_REQUEST_PICK_PHOTO){
            if (resultCode == RESULT_OK) {
                urlList.clear();
                mData.clear();
                try {
                    ArrayList<ImageInfoBean> pickPhots = (ArrayList<ImageInfoBean>)data.getSerializableExtra("data");
                    for (ImageInfoBean result : pickPhots) {
                        Uri uri = Uri.parse(result.path);
                        LogUtils.d(TAG, "onActivityResult", result.path);
                        // The scaled file backs the grid URI while urlList keeps the original
                        // path, both at the same index.
                        File resultFile = photoOperate.scal(uri);

                        mData.add(new PhotoDataq(resultFile,result));
                        urlList.add(result.path);
                    }
                }catch(Exception e){
                    showToast("缩放图片失败");
                }

                adapter.notifyDataSetChanged();
            }
        } else if(requestCode == RESULT_REQUEST_IMAGE){
            if (resultCode == RESULT_OK) {
                // These are URI strings the pager got from mData; each match is removed from both
                // lists at the same index so their positions stay aligned.
                ArrayList<String> delUrls = data.getStringArrayListExtra("mDelUrls");
                for (String url:delUrls){
                    for (int i=0; i<mData.size(); i++){
                        if (mData.get(i).uri.toString().equals(url)){
                            mData.remove(i);
                            urlList.remove(i);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        for (int i=0; i<mData.size(); i++){
            LogUtils.d(TAG, "onResume", "" + mData.get(i).uri);
        }

    }

    @ViewInject(R.id.gridview_refre_consultation)
    private GridView gridView;

    /**
     * Sends the record id, the "applyid" extra of the launching intent and the description. The
     * work runs on the io scheduler and results arrive on the main thread; success starts the
     * uploads, and failure dismisses the dialog and shows a toast.
     */
    private void getmessg(){
                PatientApi.getInstance().uploadOperationApplyDetail(rid, getIntent().getStringExtra("applyid"), describe)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new QuitBaseSubscriber<String>(mContext) {
                            @Override
                            public void onSuccess(String bean) {
                                upLoadImage();
                            }

                            @Override
                            public void onFailed() {
                                progressDialog.dismiss();
                                showToast("转诊失败");
                            }
                        });
    }

    private void upLoadImage(){
        // Both counters are set before the thread starts, so the poller sees the full pending
        // count even before any request is sent.
        upSucCount = 0;
        upPending = urlList.size();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // One multipart POST per path. Each post returns at once and completes in its own
                // callback, so uploads run concurrently and their successes are counted.
                for (int i=0 ;i <urlList.size(); i++){
                    RequestParams requestParams = new RequestParams(CommonParameter.PIC_URL_UPLOAD + "/sync/upload_pic.do");
                    requestParams.setConnectTimeout(10000);
                    // Every photo carries the same record id; the five tag fields are each sent as
                    // a single space.
                    requestParams.addBodyParameter("idylRecord",rid);
                    requestParams.addBodyParameter("tag1"," ");
                    requestParams.addBodyParameter("tag2"," ");
                    requestParams.addBodyParameter("tag3"," ");
                    requestParams.addBodyParameter("tag4"," ");
                    requestParams.addBodyParameter("tag5"," ");
                    // The session token is read from the user cache for each request.
                    requestParams.addBodyParameter("token",userDataCacheController.getToken());
                    // strip the "file://" prefix to get the local path
                    requestParams.addBodyParameter("pic", FileUtil.getCompressFile(new File(urlList.get(i).substring(7))));
                    x.http().post(requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            upSucCount++;
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            LogUtils.d("ReferralActivity","onError",ex.getLocalizedMessage()+"\n"+ex.getMessage());
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            LogUtils.d(TAG, "onCancelled",cex.getLocalizedMessage()+"\n"+cex.getMessage());
                        }

                        @Override
                        public void onFinished() {
                            upPending--;
                        }
                    });
                }
            }
        }).start();

        // Runs on the main thread 5 seconds after the uploads start, then each second until every
        // upload has finished. What it shows depends on isSuc and on whether every upload succeeded.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (upPending > 0) {
                    handler.postDelayed(this, 1000);
                    return;
                }
                progressDialog.dismiss();
                // E.g. 3 paths with 2 successes gives 2 ≠ 3 and a failure toast; with all 3
                // succeeding it shows success and opens AppliedSuccessActivity.
                if(isSuc && upSucCount == urlList.size()){
                    showToast("转诊成功");
                    gotoNextActivity(AppliedSuccessActivity.class);
                }else{
                    showToast("转诊失败");
                }
                ReferralActivity.this.progressDialog.dismiss();
            }
        },5*1000);


    }

    /**
     * 判断网络状态是否正常
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise returns
        // whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private void getAll(){

        // Requests both storage permissions; the picker opens only when the result is true,
        // otherwise a toast is shown. Errors and completion do nothing.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            startPhotoPickActivity();
                        } else {
                            showToast("没有权限");
                        }
                    }
                });

    }

    /**
     * One picked photo: the URI of its scaled file, the picker's bean (sent back to the picker as
     * pre-selected) and serviceUri, which stays empty unless it is built from the serializable
     * form.
     */
    public static class PhotoDataq{
        public PhotoDataq(File file, ImageInfoBean imageinfo) {
            uri = Uri.fromFile(file);
            mImageinfo = imageinfo;
        }

        Uri uri = Uri.parse("");

        ImageInfoBean mImageinfo;

        String serviceUri = "";

        public PhotoDataq(PhotoDataSerializable serializable){
            uri = Uri.parse(serializable.uriString);
            serviceUri = serializable.serviceUri;
            mImageinfo = serializable.mImageInfoBean;
        }
    }

    /**
     * Serializable copy of PhotoDataq that stores the URI as a string, since android.net.Uri does
     * not implement Serializable; the matching PhotoDataq constructor turns it back.
     */
    public static class PhotoDataSerializable implements Serializable{
        String uriString = "";
        String serviceUri = "";
        ImageInfoBean mImageInfoBean;

        public PhotoDataSerializable(PhotoDataq photoData){
            uriString = photoData.uri.toString();
            serviceUri = photoData.serviceUri;
            mImageInfoBean = photoData.mImageinfo;
        }
    }

}
