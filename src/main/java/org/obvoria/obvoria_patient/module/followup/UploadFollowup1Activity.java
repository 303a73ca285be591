/*
 * Runs the first step of submitting a follow-up: the patient picks report photos in four
 * categories (holter, ucg, inr, other) and may type an INR value. Each pick result replaces that
 * category's PhotoData list with compressed copies and replaces that category's entries in
 * mAllPicUrlList, a type-tagged list of original paths. A bound UploadFollowupService supplies the
 * record id through its binder. On submit, holter and ucg photos must be present and a record id
 * must exist; then the step-two activity starts with a FollowupUploadBean, and the binder is
 * handed mAllPicUrlList and the user token to upload the pictures.
 */
package org.obvoria.obvoria_patient.module.followup;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.util.DateUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.GvUploadAdapter;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.bean.net.FollowupUploadBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import com.netease.nim.uikit.photopick.PhotoOperate;
import org.obvoria.obvoria_patient.module.photopick.PhotoPickActivity;
import org.obvoria.obvoria_patient.service.UploadFollowupService;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ActivityManager;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.StringUtil;

import rx.Subscriber;

public class UploadFollowup1Activity extends BaseActionBarActivity {

    /**
     * Two grids: one for holter photos and one for other photos; ucg and inr each use a single
     * ImageView instead.
     */
    private RecyclerView rvUploadHolter;
    private RecyclerView rvUploadOther;
    private TextView tvSubmit;

    private static final int RESULT_REQUEST_PICK_PHOTO = 1000;//选照片的请求码
    private static final int RESULT_REQUEST_IMAGE = 1001;// 拍照获取相片的请求码
    /**
     * The holter and other grid adapters are built with these caps, and the grid span counts in
     * initRv use the same numbers.
     */
    private static final int MAX_HOLTER_PHOTO_NUM = 3;//最大图片数
    private static final int MAX_OTHER_PHOTO_NUM = 5;//最大图片数
    private GvUploadAdapter mHolterAdapter;
    private GvUploadAdapter mOtherAdapter;
    private Context mContext = this;
    /**
     * The four category lists start empty. onActivityResult replaces a list with a new one after
     * each successful pick, so these references change over time.
     */
    private ArrayList<PhotoData> mHolterList = new ArrayList<>();
    private ArrayList<PhotoData> mUcgList = new ArrayList<>();
    private ArrayList<PhotoData> mInrList = new ArrayList<>();
    private ArrayList<PhotoData> mOtherList = new ArrayList<>();
    private ImageView ivPicUcg;
    private ImageView ivPicInr;
    private LinearLayout llUploadTipFollowup1;
    private TextView tvUploadTip;
    private UserDataCacheController mUserDataCacheController;
    private ImageView ivTipDismiss;

    /**
     * Original picked paths for every category, each tagged with its type string. It is passed to
     * the service on submit. Entries of one type are replaced as a group whenever that type is
     * re-picked.
     */
    private ArrayList<PathAndType> mAllPicUrlList = new ArrayList<>();
    /**
     * Null until onServiceConnected runs. The submit handler reads mRecordId from it.
     */
    private UploadFollowupService.MyBinder mMyBinder;
    private ServiceConnection mConn;
    private EditText editInr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_followup1);
        mUserDataCacheController = new UserDataCacheController(this);
        setTextViewCenter("提交随访");
        ActivityManager.getInstance().addActToGroup("followup", this);//将此Activity加入组，方便finish完
        initView();
        initRv();
        initListener();
        // Binding here pairs with unbindService in onDestroy, so the connection lasts as long as
        // this activity.
        bindUploadService();
    }

    private void bindUploadService() {
        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mMyBinder = (UploadFollowupService.MyBinder) service;
                LogUtils.d(TAG, "第1步bind的service---" + service.toString());
                // Asks for the record id as soon as the binder arrives, so it can be ready before
                // submit reads mRecordId.
                mMyBinder.getRecordId();


            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        //with->intent,bind->service
        Intent intent = new Intent(mContext, UploadFollowupService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(intent, mConn, BIND_AUTO_CREATE);

    }

    private void initView() {
        setImageViewRight(R.mipmap.upload_tip);
        llUploadTipFollowup1 = ((LinearLayout) findViewById(R.id.ll_upload_tip_followup1));
        ivTipDismiss = ((ImageView) findViewById(R.id.iv_tip_dismiss));
        ivPicUcg = ((ImageView) findViewById(R.id.iv_pic_ucg));
        ivPicInr = ((ImageView) findViewById(R.id.iv_pic_inr));
        editInr = ((EditText) findViewById(R.id.edit_inr));
        rvUploadHolter = ((RecyclerView) findViewById(R.id.rv_upload_holter));
        rvUploadOther = ((RecyclerView) findViewById(R.id.rv_upload_other));
        tvSubmit = ((TextView) findViewById(R.id.tv_submit_step1));
        tvUploadTip = ((TextView) findViewById(R.id.tv_upload_tip_followup1));
        // The visit time arrives as a numeric timestamp string. When it is missing or empty, the
        // whole tip bar is hidden instead of showing a date.
        String visitTimeStamp = getIntent().getStringExtra("visitTime");
        if (!StringUtil.isEmpty(visitTimeStamp)) {
            long visitTime = Long.parseLong(visitTimeStamp);
            String visitTimeString = DateUtil.formatDate3(visitTime);
            String dateTip = String.format("请您上传于%s前后的检查报告图片", visitTimeString);
            tvUploadTip.setText(dateTip);
        } else {
            llUploadTipFollowup1.setVisibility(View.GONE);
        }
    }

    private void initRv() {
        mHolterAdapter = new GvUploadAdapter(this, mHolterList, MAX_HOLTER_PHOTO_NUM, "holter");
        rvUploadHolter.setAdapter(mHolterAdapter);
        // Span counts of 3 and 5 equal MAX_HOLTER_PHOTO_NUM and MAX_OTHER_PHOTO_NUM.
        rvUploadHolter.setLayoutManager(new GridLayoutManager(this, 3));
        mOtherAdapter = new GvUploadAdapter(this, mOtherList, MAX_OTHER_PHOTO_NUM, "other");
        rvUploadOther.setAdapter(mOtherAdapter);
        rvUploadOther.setLayoutManager(new GridLayoutManager(this, 5));
    }

    private void initListener() {
        getImageViewRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(FollowUpGuidelineActivity.class);
            }
        });
        ivTipDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llUploadTipFollowup1.setVisibility(View.GONE);
            }
        });
        ivPicUcg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ucg and inr allow at most one photo each, and that photo is shown directly in
                // its ImageView.
                goPicChooseActivity(1, mUcgList, "ucg");

            }
        });
        ivPicInr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPicChooseActivity(1, mInrList, "inr");
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: required photos first, then the record id. A record id that
                // is still empty means the service has not yet obtained one.
                if (checkDataCorrect()) {
                    if (StringUtil.isEmpty(mMyBinder.mRecordId)) {
                        showToast("recordid获取失败，请检查网络");
                    } else {
                        //检查信息不为空
                        //创建要传给第二个上传activity的数据
                        Intent intent = new Intent(mContext, UploadFollowup2Activity.class);
                        FollowupUploadBean followupUploadBean = new FollowupUploadBean();
                        //传visittime
                        String visitTime = getIntent().getStringExtra("visitTime");
                        // visitTime is forwarded exactly as it was received, and may be null.
                        followupUploadBean.setVisitTime(visitTime);
                        followupUploadBean.setRecordId(mMyBinder.mRecordId);
                        String inr = editInr.getText().toString().trim();
                        // An INR value is optional and is set only when the trimmed text is
                        // non-empty.
                        if (!StringUtil.isEmpty(inr)) followupUploadBean.setInrValue(inr);
                        intent.putExtra("followupInfo", followupUploadBean);
                        startActivity(intent);

                        //传文件
                        mMyBinder.startUploadPic(mAllPicUrlList, mUserDataCacheController.getToken());
                    }
                }
            }
        });
    }

    /**
     * Only holter and ucg are required; inr and other may be empty. Holter is checked first, so
     * when both are missing only the holter message appears.
     */
    private boolean checkDataCorrect() {
        boolean isCorrect = false;
        if (mHolterList.size() == 0) {
            showToast("请选择动态心电图片");
        } else if (mUcgList.size() == 0) {
            showToast("请选择心脏彩超图片");
        } else {
            isCorrect = true;
        }

        return isCorrect;
    }

    private void goPicChooseActivity(final int photoNum, final ArrayList<PhotoData> mData, final String type) {
        // RxPermissions emits true only when every requested permission is granted. Any denial
        // shows a toast and the picker is not opened.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            //获取了权限，做想做的事情
                            startPhotoPickActivity(photoNum, mData, type);
                        } else {
                            showToast("没有权限");
                        }
                    }
                });
    }


    /**
     * 跳转选图Activity,最大选择数maxPhotoNum，已选择的图片列表mData，图片类型type
     */
    public void startPhotoPickActivity(int maxPhotoNum, ArrayList<PhotoData> mData, String type) {
        // Passes the cap, the category type and the current selection, so the picker opens with
        // the existing photos pre-checked.
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MAX", maxPhotoNum);//最大选择数
        intent.putExtra("type", type);
        //处理参数
        //已选择的Image
        ArrayList<ImageInfoBean> pickImages = new ArrayList<>();
        // Collects each PhotoData's ImageInfoBean to send back to the picker as the already-chosen
        // set.
        for (PhotoData item : mData) {
            pickImages.add(item.mImageinfo);
        }
        intent.putExtra("EXTRA_PICKED", pickImages);//已选择的文件列表
        this.startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
    }


    //从PhotoPickActivity接收已选择的照片列表，并更新原有列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 功能：选择相册的结果回掉
         * 图片列表可能是多个的
         * 压缩图片文件并显示到activity上
         */
        if (resultCode == RESULT_OK && requestCode == RESULT_REQUEST_PICK_PHOTO) {
            //先把对应type的mAllPic清除，后加入
            //生成对应的photodata列表mData
            ArrayList<PhotoData> mData = new ArrayList<>();
            // The category comes back in the result intent's "type" extra and decides which list,
            // view and adapter get updated.
            String type = data.getStringExtra("type");
            ArrayList<ImageInfoBean> pickedPhotos = (ArrayList<ImageInfoBean>) data.getSerializableExtra("data");
            // A snapshot taken so the path list can be rolled back if compressing any picked photo
            // throws.
            ArrayList<PathAndType> previousPicUrlList = new ArrayList<>(mAllPicUrlList);
            try {
                // Removes every entry of this type; stepping i back after a removal keeps the next
                // element from being skipped. For example, with [holter A, ucg B, holter C] and
                // type holter: A is removed at i=0, i returns to 0 and B is kept, then C is
                // removed at i=1.
                for (int i = 0; i < mAllPicUrlList.size(); i++) {
                    if (mAllPicUrlList.get(i).getType().equals(type)) {
                        mAllPicUrlList.remove(i);
                        i--;
                    }
                }
                // The returned list is the full new selection for this type, not an addition, so
                // it replaces the old entries.
                for (ImageInfoBean imageInfoBean : pickedPhotos) {
                    //所有的图片都加进service列表
                    PathAndType pathAndType = new PathAndType();
                    pathAndType.setPath(imageInfoBean.path).setType(type);
                    mAllPicUrlList.add(pathAndType);

                    Uri uri = Uri.parse(imageInfoBean.path);
                    LogUtils.d(TAG, "onActivityResult", imageInfoBean.path);

                    switch (type) {
                        case "ucg":
                            // Each ucg or inr photo is loaded into the same ImageView, so the last
                            // one in the list is what stays on screen.
                            Glide.with(this).load(imageInfoBean.path).into(ivPicUcg);
                            break;
                        case "inr":
                            Glide.with(this).load(imageInfoBean.path).into(ivPicInr);
                            break;
                    }

                    PhotoOperate photoOperate = new PhotoOperate(this);
                    File outputFile;
                    // Compression writes a new file. That file's Uri goes into PhotoData, while
                    // the original path stays in mAllPicUrlList.
                    outputFile = photoOperate.scal(uri);
                    //压缩图片，生成新图片文件，并保存至临时列表
                    PhotoData temp = new PhotoData(outputFile, imageInfoBean);
                    mData.add(temp);
                }


            } catch (Exception e) {
                // On failure, the path list is restored from the snapshot and the method returns
                // early. The category list and adapters then keep their previous contents.
                LogUtils.e(TAG, e.toString());
                e.printStackTrace();
                showToast("缩放图片失败");
                mAllPicUrlList.clear();
                mAllPicUrlList.addAll(previousPicUrlList);
                return;
            }
            if (type.equals("holter")) {
                // The adapter's own list is refilled in place before notifying, so the grid shows
                // the same PhotoData objects that the field is set to below.
                mHolterAdapter.mPhotoDataList.clear();
                mHolterAdapter.mPhotoDataList.addAll(mData);
                mHolterAdapter.notifyDataSetChanged();
            } else if (type.equals("other")) {
                mOtherAdapter.mPhotoDataList.clear();
                mOtherAdapter.mPhotoDataList.addAll(mData);
                mOtherAdapter.notifyDataSetChanged();
            }
            // Any type other than these four leaves all the category lists unchanged.
            switch (type) {
                case "holter":
                    mHolterList = mData;
                    break;
                case "ucg":
                    mUcgList = mData;
                    break;
                case "inr":
                    mInrList = mData;
                    break;
                case "other":
                    mOtherList = mData;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in bindUploadService.
        unbindService(mConn);
    }

    /**
     * A photo entry used by the grids: a Uri for display, a server Uri string, and the picker's
     * ImageInfoBean. Each constructor fills a different subset of these fields.
     */
    public static class PhotoData {
        public Uri uri = Uri.parse("");
        public String serviceUri = "";
        ImageInfoBean mImageinfo;

        public PhotoData(File imageFile, ImageInfoBean imageInfoBean) {
            uri = Uri.fromFile(imageFile);
            mImageinfo = imageInfoBean;
        }

        /**
         * Both the local and the server path are prefixed with CommonParameter.PIC_URL_GET. This
         * constructor leaves mImageinfo null.
         */
        public PhotoData(String loacalPath, String serverPath) {
            uri = Uri.parse(CommonParameter.PIC_URL_GET + loacalPath);
            serviceUri = CommonParameter.PIC_URL_GET + serverPath;
        }

        /**
         * Rebuilds an entry from its serializable form by copying all three fields.
         */
        public PhotoData(FollowUpDetailActivity.PhotoDataSerializable data) {
            uri = Uri.parse(data.uriString);
            serviceUri = data.serviceUri;
            mImageinfo = data.mImageInfoBean;
        }
    }

    /**
     * Pairs a picked photo's original path with its category. The setters return this, so they can
     * be chained the way onActivityResult does.
     */
    public static class PathAndType {
        public String getType() {
            return type;
        }

        public PathAndType setType(String type) {
            this.type = type;
            return this;
        }

        public String getPath() {
            return path;
        }

        public PathAndType setPath(String path) {
            this.path = path;
            return this;
        }

        public String path;
        public String type;

    }
}
