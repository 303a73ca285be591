/*
 * Shows the signed-in patient's profile and lets them replace their avatar. onCreate first fills
 * the views from cached user data when a token is cached, then refreshes them from the
 * personal-info API. Both routes end in parseData, which derives sex and age from the ID card
 * number and the post-operation day count from the cached disease type and time. Tapping the
 * avatar opens a chooser dialog whose callback either launches the camera into a fresh cache file
 * or opens the gallery, each after a runtime permission request. onActivityResult resolves the
 * returned URI to a local path, and upLoadByUri posts the compressed file with the token, then
 * shows and caches the returned headpic path.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.util.DateUtil;
import com.netease.nim.uikit.util.NewPermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.UploadHeadPicBean;
import org.obvoria.obvoria_patient.bean.net.BaseBean;
import org.obvoria.obvoria_patient.bean.net.PersonalInfoBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.FileUtil;
import org.obvoria.obvoria_patient.util.IDCardUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.util.utils.GlideCircleTransform;
import org.obvoria.obvoria_patient.view.dialog.UpLoadAvatarDialog;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_my_info)
public class MyInfoActivity extends BaseActionBarActivity {
    /**
     * File the camera writes into. Each take-photo action recreates it with a timestamped name,
     * and upLoadAvatar reads it back.
     */
    private File imgCertification = null;
    @ViewInject(R.id.img_my_info_avatar)
    private ImageView imageViewAvatar;
    @ViewInject(R.id.txt_my_info_name)
    private TextView textViewName;

    @ViewInject(R.id.txt_my_info_list_phone)
    private TextView textViewPhone;
    @ViewInject(R.id.txt_my_info_list_idcard)
    private TextView textViewIdCard;
    @ViewInject(R.id.txt_my_info_list_age)
    private TextView textViewAge;
    @ViewInject(R.id.txt_my_info_list_bingzheng)
    private TextView textViewBing;
    @ViewInject(R.id.txt_my_info_list_sex)
    private TextView textViewSex;
    @ViewInject(R.id.txt_my_info_list_operate_time)
    private TextView textViewTime;

    private String imgAbsolutePath;


    /**
     * URI of the camera output file. It is set before the camera is launched and kept in the
     * saved-instance Bundle, because the photo is found through this URI rather than through the
     * result intent.
     */
    private Uri cameraUri;
    /**
     * openCropActivity uses this same URI as both the crop input and the crop output.
     */
    private Uri cropUri;
    private String token;
    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on
     * REQUEST_CODE_LOCAL and REQUEST_CODE_TAKE.
     */
    private final int TAKE_PHOTO_FOR_ZIGEZHENG = 1;
    private final int REQUEST_CODE_LOCAL = 2;
    private final int REQUEST_CODE_TAKE = 3;
    private final int REQUEST_CROP = 4;

    /**
     * Receives the chooser dialog's action string. It is assigned at the end of onCreate and read
     * when the avatar is tapped.
     */
    private UpLoadAvatarDialog.Dialogcallback dialogcallback;

    /**
     * Resolved filesystem path of the image being uploaded, set by upLoadByUri.
     */
    private String picLocalPath;

    private PersonalInfoBean personalInfoBean;

    /**
     * Filled by the application component's inject call in onCreate; it stays null until then.
     */
    @Inject
    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        // Restores the camera output URI if the activity was recreated while the camera app was in
        // front, so a REQUEST_CODE_TAKE result can still be uploaded.
        if (savedInstanceState != null)
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        // The listener reads dialogcallback when the avatar is clicked, not when the listener is
        // registered, so assigning that field later in onCreate is enough.
        imageViewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UpLoadAvatarDialog chooseDialog = new UpLoadAvatarDialog(baseContext);
                chooseDialog.setDialogCallback(dialogcallback);
                chooseDialog.show();

            }
        });
        setTextViewCenter("我的");
        token = userDataCacheController.getToken();
        // Cached values are shown at once only when a token is cached; the server response from
        // getInfo then overwrites them.
        if (!StringUtil.isEmpty(token))
            parseData(userDataCacheController.getName(), userDataCacheController.getPhoneNumber(), userDataCacheController.getIdCard(), userDataCacheController.getHeadPicture());
        // The request runs on the io scheduler and delivers on the main thread, so parseData can
        // run a second time after the cached pass.
        getInfo();
        //when user click to upload photo
        dialogcallback = new UpLoadAvatarDialog.Dialogcallback() {
            @Override
            public void dialogdo(String action) {

                // Action strings sent by UpLoadAvatarDialog; any other value is ignored.
                switch (action) {
                    case "takephoto":
                        upLoadAvatarByTakePhoto();
                        break;
                    case "localpic":
                        upLoadAvatarBysendLocalPic();
                        break;
                    default:
                }
            }
        };


    }


    /**
     * Fetches the profile from PatientApi and hands its fields to parseData. On failure nothing
     * changes, so any cached values stay on screen.
     */
    private void getInfo() {
        PatientApi.getInstance()
                .getPersonalInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<PersonalInfoBean>(mContext) {
                    @Override
                    public void onSuccess(PersonalInfoBean personalInfoBean) {
                        parseData(personalInfoBean.getName(), personalInfoBean.getPhoneNum(), personalInfoBean.getCardId(), personalInfoBean.getHeadpic());
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }


    /**
     * Fills every profile view from the four given values plus the disease type and time held in
     * userDataCacheController. Exceptions in the disease part are caught, so the name, phone, sex,
     * age and avatar are still set.
     */
    private void parseData(String name, String phonenum, String cardId, String headpic) {
        //set operateTime and Type
        try {
            // The cached disease type is an index string into CommonParameter.BINGLILEIXING. A
            // non-numeric or out-of-range value throws and is caught below, leaving the type and
            // time views as they were.
            String disease = userDataCacheController.getDiseaseType();
            if (TextUtils.isEmpty(disease)) {
                textViewTime.setText("未上传手术时间");
            } else {
                String bingli = CommonParameter.BINGLILEIXING[Integer.parseInt(disease)];
                // For these two type labels, neither the type view nor the time view is updated.
                if(bingli.equals("随访")||bingli.equals("记录")){

                }else{
                    textViewBing.setText(bingli);
                    String time = userDataCacheController.getDiseaseTime();
                    if (!StringUtil.isEmpty(time)) {
                        // The cached time is in seconds; multiplying by 1000 gives milliseconds
                        // for Date, so 1500000000 becomes 1500000000000.
                        long timestamp = Long.parseLong(time) * 1000;
                        Date date1 = new Date(timestamp);
                        Date date2 = new Date();
                        // Day count from the stored operation time to now, shown as the
                        // post-operation day.
                        int betweeDays = DateUtil.daysBetween(date1, date2);
                        textViewTime.setText("术后" + betweeDays + "天");
                    } else {
                        textViewTime.setText("未上传手术时间");

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        int sex;
        // For an 18-character ID number, the 17th character decides the sex. charAt returns the
        // character code, and digit codes keep the digit's parity ('0' is 48). So '3' (51) is odd
        // and shows male, while '4' (52) shows female. Any other length uses 14, which is even and
        // shows female.
        if (cardId.length() == 18) {
            sex = cardId.charAt(16);
        } else sex = 14;
        textViewSex.setText((sex % 2 == 0) ? "女" : "男");

        //if user has not uploaded IdCard
        int age = -1;
        // With an empty card number the age stays -1 and is displayed as "-1".
        if (!cardId.equals("")) {
         age = IDCardUtil.getAgeByIDCard(cardId);

        }
        LogUtils.d(TAG,"parseData",name+phonenum+cardId+headpic);
        textViewName.setText(name);
        textViewPhone.setText(phonenum);
        textViewIdCard.setText(cardId);
        textViewAge.setText(age+"");
        // headpic is a server path appended to the image base URL; GlideCircleTransform draws it
        // as a circle.
        Glide.with(mContext)
                .load(CommonParameter.PIC_URL_GET + headpic)
                .transform(new GlideCircleTransform(mContext))
                .into(imageViewAvatar);
    }

    /**
     * Starts the gallery pick for REQUEST_CODE_LOCAL once both storage permissions are granted; if
     * they are refused, only a toast is shown.
     */
    private void upLoadAvatarBysendLocalPic() {
        // Declared final so the permission callback below can launch it.
        final Intent intent;
        // Before KitKat a GET_CONTENT request filtered to images is used; from KitKat on, a PICK
        // on the external images collection is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        NewPermissionUtil
                .getInstance(MyInfoActivity.this)
                .setPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new NewPermissionUtil.OnRequestListener() {
            @Override
            public void onGranted() {
                startActivityForResult(intent, REQUEST_CODE_LOCAL);
            }
            @Override
            public void onRefused() {
                showToast("请在设置中打开应用的读写存储权限");
            }
        });
    }

    /**
     * Prepares a new empty cache file and points cameraUri at it. After camera and storage
     * permissions are granted, it launches the capture intent with that URI as EXTRA_OUTPUT.
     */
    private void upLoadAvatarByTakePhoto() { //调用相机
        // The timestamp in the name gives each capture its own file. An existing file of that name
        // is deleted and recreated empty, and an IOException is only logged.
        imgCertification = FileUtil.openCacheFile(new Date().getTime() + "AVATAR.jpg");
        try {
            if (imgCertification.exists()) {
                boolean isDeleted = imgCertification.delete();
            }
            boolean isCreated = imgCertification.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.d("takephoto321321321");
        // Set before the permission request so that both the capture intent and
        // onSaveInstanceState see it.
        cameraUri = Uri.fromFile(imgCertification);

        NewPermissionUtil
                .getInstance(MyInfoActivity.this)
                .setPermission(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new NewPermissionUtil.OnRequestListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQUEST_CODE_TAKE);
            }

            @Override
            public void onRefused() {
                showToast("请在设置中打开应用相机权限");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {//根据不同code处理不同逻辑
                case REQUEST_CODE_LOCAL: //选择照片返回时
                    LogUtils.d("个人信息");
                    // The gallery returns the chosen image as the intent's data URI.
                    Uri uri = data.getData();
                    if (uri != null)
                        upLoadByUri(uri);
                    break;
                case REQUEST_CODE_TAKE:
                    // The camera wrote to cameraUri, so that URI is uploaded instead of anything
                    // in the result intent.
                    if (cameraUri != null)
                        upLoadByUri(cameraUri);
                    break;
            }
        }
    }

    /**
     * Launches the system crop action on uri with a 1:1 aspect and JPEG output written back to the
     * same URI. If no activity handles the action, the uncropped image is uploaded directly.
     */
    private void openCropActivity(Uri uri) {
        cropUri = uri;
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("crop", true);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            upLoadByUri(uri);
            e.printStackTrace();
        }
    }


    /**
     * Posts the last camera file to the upload endpoint under PIC_URL_GET. If no capture file
     * exists, it only shows a failure toast. A ret_code of 0 means success, and the returned
     * headpic path is displayed and cached.
     */
    private void upLoadAvatar() {
        if (imgCertification == null) {
            showToast("上传失败");
        } else {
            imgAbsolutePath = imgCertification.getAbsolutePath();
            LogUtils.d(TAG, "upLoadAvatar", imgAbsolutePath);
            RequestParams requestParams = new RequestParams(CommonParameter.PIC_URL_GET + "/patient/upload_patientheadpic.do");
            requestParams.addBodyParameter("token", userDataCacheController.getToken());
            requestParams.addBodyParameter("headpic", FileUtil.getCompressFile(new File(imgAbsolutePath)));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    BaseBean basebean = JSON.parseObject(s, BaseBean.class);
                    if (basebean.getRet_code() == 0) {
                        JSONObject object = JSON.parseObject(basebean.getData());
                        //success post headpic
                        Glide.with(mContext).load(CommonParameter.PIC_URL_GET + object.get("headpic").toString())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(new GlideCircleTransform(mContext))
                                .into(imageViewAvatar);
                        userDataCacheController.setHeadPicture(object.get("headpic").toString());
                        LogUtils.d(TAG, "upLoadAvatar,onSuccess", object.get("headpic").toString());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.d(TAG, "upLoadAvatar,onError", "ssonError");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        }
    }

    /**
     * Turns a content or file URI into a local path, then posts the compressed image and the token
     * to the upload endpoint. On ret_code 0 the returned headpic path replaces the avatar and is
     * stored in userDataCacheController; errors are only logged.
     */
    protected void upLoadByUri(Uri uri) {
        String[] filePathColumn = {MediaStore.Audio.Media.DATA};
        // Queries the _data column, which holds the file path for media-store URIs;
        // ContentResolver returns no cursor for a file URI such as the camera's.
        Cursor cursor = baseContext.getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The path is null when the cursor is empty or lacks the column; the literal string
            // "null" is treated the same way below.
            picLocalPath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
            cursor.close();
            LogUtils.d(TAG, "upLoadByUri");
            if (picLocalPath == null || picLocalPath.equals("null")) {

                Toast toast = Toast.makeText(baseContext, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        } else {
            // With no cursor, the URI's path is taken directly as a file path, which must exist on
            // disk.
            File file = new File(uri.getPath());
            if (!file.exists()) {

                Toast toast = Toast.makeText(baseContext, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            picLocalPath = file.getAbsolutePath();
        }
        LogUtils.d(TAG, "upLoadByUri", picLocalPath);
        RequestParams requestParams = new RequestParams(CommonParameter.PIC_URL_UPLOAD + "/patient/upload_patientheadpic.do");
        requestParams.addBodyParameter("token", userDataCacheController.getToken());
        // FileUtil.getCompressFile supplies the file sent as the multipart headpic field.
        requestParams.addBodyParameter("headpic", FileUtil.getCompressFile(new File(picLocalPath)));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The response is a BaseBean whose data field is itself a JSON string, parsed here
                // as UploadHeadPicBean.
                BaseBean baseBean = JSON.parseObject(s, BaseBean.class);
                if (baseBean.getRet_code() == 0) {
                    UploadHeadPicBean uploadHeadPicBean = JSON.parseObject(baseBean.getData(), UploadHeadPicBean.class);
                    Glide.with(mContext)
                            .load(CommonParameter.PIC_URL_GET + uploadHeadPicBean.getHeadpic())
                            .transform(new GlideCircleTransform(mContext))
                            .into(imageViewAvatar);
                    LogUtils.d(TAG, "upLoadByUri,onSuccess", uploadHeadPicBean.getHeadpic());
                    userDataCacheController.setHeadPicture(uploadHeadPicBean.getHeadpic());
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.d(TAG, "upLoadByUri,onError", "ssonError");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
