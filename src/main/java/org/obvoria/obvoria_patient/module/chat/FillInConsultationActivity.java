/*
 * Screen where a patient writes a consultation (a problem description, a request for help and up
 * to eight photos) and submits it into a team chat session. On creation it reads payment and
 * ticket extras, fetches an upload key into mPicId and logs in to the NIM SDK, storing the outcome
 * as a "1" or "0" flag in userDataCacheController. Submitting runs a chain: sendTuWenRequest opens
 * a record on the server, getTeamInfo looks up the team for that record and uploads each photo
 * under mPicId, and mHandler then sends a TWAttachment message to the team, closes this screen and
 * opens the team session. The photo grid shows mData plus one trailing add tile, and the picker
 * and pager screens return their changes through onActivityResult.
 */
package org.obvoria.obvoria_patient.module.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.bean.GetNewRecordIdBean;
import com.netease.nim.uikit.bean.ServerPathBean;
import com.netease.nim.uikit.bean.YunXinTeamInfoBean;
import com.netease.nim.uikit.cache.MessageDataCacheController;
import com.netease.nim.uikit.event.UpdateImViewsEvent;
import com.netease.nim.uikit.session.custommessage.TWAttachment;
import com.netease.nim.uikit.util.NewPermissionUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.bean.PhotoData;
import org.obvoria.obvoria_patient.bean.net.TuWenBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.patientcase.activity.ImagePagerActivity;
import com.netease.nim.uikit.photopick.PhotoOperate;
import org.obvoria.obvoria_patient.module.photopick.PhotoPickActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.FileUtil;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 填写问诊信息
 *
 */
@ContentView(R.layout.activity_fillin_consultation)
public class FillInConsultationActivity extends BaseActionBarActivity {
    @ViewInject(R.id.txt_fillin_consultation_explain)
    private TextView textViewExplain;                     //填写详细健康信息提示
    @ViewInject(R.id.txt_fillin_consultation_describe)
    private TextView tvDes;                               //问题描述标题
    @ViewInject(R.id.txt_fillin_consultation_describe_response)
    private TextView textViewDescribe;                    //问题描述回显
    @ViewInject(R.id.edit_fillin_consultation_describe)
    private EditText editTextDescribe;                    //问题描述编辑
    @ViewInject(R.id.txt_fillin_consultation_describe_char_number)
    private TextView textViewDescribeNumber;              //问题描述字数
    @ViewInject(R.id.txt_fillin_consultation_describe_char_number)
    private TextView textViewDescribeCount;               //问题描述展示页字数
    @ViewInject(R.id.layout_fill_in_consultation_help)
    private RelativeLayout relativeLayoutHelp;            //希望帮助layout
    @ViewInject(R.id.txt_fillin_consultation_help_response)
    private TextView textViewHelp;                        //希望帮助回显
    @ViewInject(R.id.edit_fillin_consultation_help)
    private EditText editTextHelp;                        //希望帮助编辑
    @ViewInject(R.id.txt_fillin_consultation_help_char_number)
    private TextView textViewHelpNumber;                  //希望帮助字数
    @ViewInject(R.id.txt_fillin_consultation_help_char_number)
    private TextView textViewHelpCount;                   //希望帮助展示页字数
    @ViewInject(R.id.gridview_fillin_consultation)
    private GridView gridView;                            //图片显示Grid
    @ViewInject(R.id.txt_fillin_consultation_consult_pic_tip)
    private TextView textViewPicTip;                      //图片标题
    @ViewInject(R.id.btn_fillin_consultation_commit)
    private Button buttonCommit;                          //提交按钮

    /**
     * Shown from the commit tap until the send chain ends. It is created in initDataAndView, so
     * that call has to run before any listener or callback that shows or dismisses it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Photos of the form in display order. The grid shows one cell per entry plus a trailing add
     * tile, and the list size drives the eight-photo cap, the commit button state and the number
     * of uploads getTeamInfo waits for.
     */
    private ArrayList<PhotoData> mData = new ArrayList<PhotoData>();

    //问题描述编辑字符个数
    public final static int CHAR_NUMBER_EDIT = 200;
    public static FillInConsultationActivity instance = null;
    /**
     * Request codes for the photo picker and the image pager; onActivityResult tells their results
     * apart by these values.
     */
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
    public static final int RESULT_REQUEST_IMAGE = 1007;
    /**
     * Largest number of photos the form holds. At 8 the adapter hides the add tile and
     * startPhotoPickActivity refuses to open the picker.
     */
    public static final int PHOTO_MAX_COUNT = 8;

    /**
     * Used in onActivityResult to produce a scaled file for each picked image before it is added
     * to mData.
     */
    private PhotoOperate photoOperate = new PhotoOperate(this);

    /**
     * Read from the launching intent, 0 when absent, and passed unchanged to tuwenStart when the
     * consultation is submitted.
     */
    private int mPayMethod;
    private int mPatientTicketId;

    FillInConsultGVAdapter mGVAdapter;
    ImageSize mSize;
    /**
     * Source of the already sent messages that setBackData shows in view mode.
     */
    private MessageBean messageBean;
    /**
     * seeDetail selects read-only view mode: onCreate fills the form from messageBean, the adapter
     * hides the add tile and taps on the add cell do nothing.
     */
    private boolean seeDetail = false;
    private boolean consultAgain = false;//是否是再次咨询
    /**
     * Team id of the chat session. It is set in getTeamInfo and used by mHandler as the target of
     * the custom message.
     */
    private  String teamId = "";
    /**
     * Upload key from getUUid. Every photo of one submission is uploaded under it, and it is also
     * sent inside the attachment. It stays null until the request succeeds.
     */
    private String mPicId;
    /**
     * Finished uploads (success or error) and successful ones for the current submission. The
     * handler fires when mCurrentCount reaches the photo count, and mSuccessCount goes into the
     * message.
     */
    private int mCurrentCount = 0;
    private int mSuccessCount = 0;

    /**
     * Record id from tuwenStart, parsed to an int when the attachment is built.
     */
    private String mId;

    @Inject
    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getApplication()).getComponent().inject(this);
        setTextViewCenter("填写咨询信息");
        setTextViewRight("历史咨询");
        Intent  intent = getIntent();
        String from = intent.getStringExtra("from");
        mPayMethod = getIntent().getIntExtra("payMethod", 0);
        mPatientTicketId = getIntent().getIntExtra("patientTicketId", 0);

        // When opened from the ECG flow, the ECG picture path arrives as an extra and is preloaded
        // as the first photo. Its ImageInfoBean is passed to the picker along with the other
        // picks.
        if (!TextUtils.isEmpty(from) && from.equals("ecg")) {
            String picUrl = getIntent().getStringExtra("ecgPicUrl");

            File picFile = FileUtil.getFileByUri(baseContext, Uri.parse("file://" + picUrl));
            PhotoData photoData = new PhotoData(picFile, new ImageInfoBean(picUrl));
            mData.add(photoData);
        }
        // The adapter must exist before initDataAndView attaches it to the grid.
        mGVAdapter = new FillInConsultGVAdapter(this);
        initDataAndView();

        // View mode and follow-up mode are exclusive here; view mode wins if both flags are set.
        if (seeDetail) {
            setBackData();
        } else if (consultAgain) {
            doIfConsultAgain();
        }

        //追问时隐藏希望帮助
        boolean showAskMore = false;
        if(showAskMore){
            relativeLayoutHelp.setVisibility(View.GONE);
        }

        //控制填写页历史咨询按钮的显示
        getTextViewRight().setVisibility(View.GONE);

        // getUUid and loginYX both run asynchronously. A commit tap before they finish leads
        // either to the resend dialog or to the upload-key check in sendTuWenRequest.
        initListener();
        getUUid();
        loginYX();
    }

    //提交按钮、GRIDVIEW的点击监听、问题描述的编辑监听、希望帮助的编辑监听
    private void initListener() {

        // Submission goes ahead only when the last NIM login stored "1". Otherwise the user is
        // asked to retry, which logs in again and, on success, resumes sending from the login
        // callback.
        buttonCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //云信登录成功才发送，否则提示重新发送
                if (userDataCacheController.getIssuccess().equals("1")) {
                    mProgressDialog.show();
                    sendTuWenRequest();
                }else {
                    showResendDialog();
                }


            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid cell, at index mData.size(), is the add tile; any other index is a
                // photo.
                if (position == mData.size()) {
                    //如果是查看模式的话直接返回
                    if (!seeDetail) {
                        getAll();
                    }
                } else {
                    // Opens the pager on all photos. Each is given by its local uri or, when that
                    // string is empty, by its server url, so list order matches grid order and
                    // mPagerPosition lands on the tapped photo. Deletions come back as mDelUrls.
                    Intent intent = new Intent(FillInConsultationActivity.this, ImagePagerActivity.class);
                    ArrayList<String> arrayUri = new ArrayList<String>();
                    for (PhotoData item : mData) {
                        if (!TextUtils.isEmpty(item.uri.toString())) {
                            arrayUri.add(item.uri.toString());
                        } else {
                            arrayUri.add(item.serviceUri);
                        }
                    }
                    intent.putExtra("mArrayUri", arrayUri);
                    intent.putExtra("mPagerPosition", position);
                    intent.putExtra("needEdit", true);
                    startActivityForResult(intent, RESULT_REQUEST_IMAGE);
                }
            }
        });


        editTextDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against the 200 limit, so 37 typed characters display
                // as 37/200. It then rechecks whether commit may be enabled.
                textViewDescribeNumber.setText(String.format("%d/%d", s.length(), CHAR_NUMBER_EDIT));
                initButtonCommit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        editTextHelp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewHelpNumber.setText(String.format("%d/%d", s.length(), CHAR_NUMBER_EDIT));
                initButtonCommit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Logs in with the user id as account and, as token, an MD5 of CommonParameter.DREAMFLY joined
     * with that id. The outcome is saved as the issuccess flag the commit button checks. When a
     * resend is pending, success continues straight to sendTuWenRequest and failure shows the
     * resend dialog again.
     */
    private void loginYX() {
        final String acount = userDataCacheController.getUserId();
        LogUtils.d(TAG, "loginYX|"+ MD5.getStringMD5("123"));
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo( acount, GetMD5ValueUtil.getMd5Value( CommonParameter.DREAMFLY + acount)));
        loginRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                userDataCacheController.setYunXinAccount(acount);
                userDataCacheController.setYunXinToken(GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + acount));
                LogUtils.d(TAG, "loginYX,onSuccess|"+"登录成功");
                userDataCacheController.setIssuccess("1");

                if (isResending) {
                    sendTuWenRequest();
                }
            }

            @Override
            public void onFailed(int i) {
                LogUtils.d(TAG, "loginYX,onFailed|"+i);
                userDataCacheController.setIssuccess("0");

                if (isResending) {
                    showResendDialog();
                }

            }

            @Override
            public void onException(Throwable throwable) {
                // An exception only clears the flag; unlike onFailed it does not reopen the resend
                // dialog.
                LogUtils.d(TAG, "loginYX,onException|"+"SD");
                userDataCacheController.setIssuccess("0");
            }
        });
    }

    private void initDataAndView() {
        // The add-photo dimension gives a square target size. The adapter passes it to loadImage
        // so decoded bitmaps match the cell.
        int widthHeight = (int) getResources().getDimension(R.dimen.image_add_maopao_width);
        mSize = new ImageSize(widthHeight, widthHeight);
        gridView.setAdapter(mGVAdapter);
        LogUtils.d(TAG, "initDataAndView", seeDetail);
        mProgressDialog = new ProgressDialog(baseContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("问诊中...");
    }

    public void sendTuWenRequest() {
        // Photos can only be uploaded with a key. When photos exist but getUUid has not delivered
        // one, the send stops, a new key is requested and the user is told to submit again. A
        // text-only consultation passes without a key.
        if (TextUtils.isEmpty(mPicId) && !mData.isEmpty()) {
            mProgressDialog.dismiss();
            getUUid();
            showToast("网络异常，请重新提交");
            return;
        }

        // Opens a consultation record for the default doctor with the pay method and ticket. The
        // returned id is cached and handed to getTeamInfo, which continues the chain. The progress
        // dialog stays open on success and is dismissed on a failure here or in getTeamInfo, or at
        // the end of the chain.
        PatientApi.getInstance().tuwenStart(userDataCacheController.getDefaultDoctorId(), mPayMethod, mPatientTicketId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<TuWenBean>(this) {
                    @Override
                    public void onSuccess(TuWenBean bean) {

                        userDataCacheController.setRecordId(bean.getId());
                        LogUtils.d(TAG, "onResponse","TuWenBean");
                        getTeamInfo(bean);
                    }

                    @Override
                    public void onFailed() {

                        mProgressDialog.dismiss();
                    }
                });
    }


    /**
     * 设置查看模式的布局显示
     */
    private void setBackData() {
        // Read-only layout: the commit button, the input fields and the counters are hidden so
        // only the echoed text views and the grid remain.
        setTextViewRight("");
        setTextViewCenter("详细咨询信息");

        buttonCommit.setVisibility(View.GONE);

        textViewPicTip.setText("照片,化验报告,影像资料等");
        textViewExplain.setVisibility(View.GONE);

        editTextDescribe.setVisibility(View.GONE);
        editTextHelp.setVisibility(View.GONE);
        textViewHelpCount.setVisibility(View.GONE);
        textViewDescribeCount.setVisibility(View.GONE);

        // Each message carries its role in its remote extension: text messages are typed describe
        // or help, and image messages add their attachment to the grid. A message whose describe
        // value equals the follow-up label set by doIfConsultAgain hides the help section.
        List<IMMessage> imMessageList = messageBean.getImMessages();

        ArrayList<String> arrayUri = new ArrayList<String>();
        for (IMMessage imMessage : imMessageList) {

            //取出问题描述和希望帮助

            Map<String, Object> data = imMessage.getRemoteExtension();
            LogUtils.d(TAG, "setBackData",imMessageList.size()+"   "+imMessage.getMsgType());
            if (data.get(CommonParameter.MSG_DESCRIBE).equals("追问")){
                relativeLayoutHelp.setVisibility(View.GONE);
            }
            if (imMessage.getMsgType() == MsgTypeEnum.text) {
                String txtType = data.get(CommonParameter.MSG_TXT_TYPE).toString();
                if (txtType.equals("describe")) {
                    textViewDescribe.setText(imMessage.getContent());
                } else {
                    if (txtType.equals("help")) {
                        if (data.get(CommonParameter.MSG_DESCRIBE).equals("追问")){
                            relativeLayoutHelp.setVisibility(View.GONE);
                        }
                        textViewHelp.setText(imMessage.getContent());
                    }
                }
            } else {

                if (imMessage.getMsgType() == MsgTypeEnum.image) {

                    FileAttachment attachment = (FileAttachment) imMessage.getAttachment();
                    String imageUrl = attachment.getPath();
                    LogUtils.e(TAG,imageUrl+"//1");
                    LogUtils.d(TAG,"setBackData",attachment.getPath());
                    arrayUri.add(imageUrl);
                    mData.add(new PhotoData(FileUtil.getFileByUri(baseContext, Uri.parse("file://" + attachment.getPath())), null,attachment.getUrl()));

                }
            }
        }
    }

    /**
     * 如果是再次咨询那么希望帮助不可见
     */
    private void doIfConsultAgain() {
        // A follow-up question drops the help section and relabels the description title with the
        // follow-up label, the same label setBackData checks for.
        relativeLayoutHelp.setVisibility(View.GONE);
        tvDes.setText("追问");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave mData unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_REQUEST_PICK_PHOTO:
                    try {
                        // The picker receives the current picks and returns the whole selection,
                        // so the list is rebuilt rather than appended to. Each image is first
                        // scaled to a new file. If scaling throws, the toast is shown and only the
                        // images handled before the failure remain.
                        mData.clear();
                            ArrayList<ImageInfoBean> pickPhots = (ArrayList<ImageInfoBean>) data.getSerializableExtra("data");
                            for (ImageInfoBean item : pickPhots) {
                                Uri uri = Uri.parse(item.path);
                                File outputFile = photoOperate.scal(uri);
                                mData.add(new PhotoData(outputFile, item));
                            }
                        } catch (Exception e) {
                            showToast("缩放图片失败");
                        }

                    mGVAdapter.notifyDataSetChanged();
                    break;
                case RESULT_REQUEST_IMAGE:

                    // The pager returns the uri strings of the photos deleted there. Entries of
                    // mData whose uri string matches one are removed before the grid is refreshed.
                    ArrayList<String> list = data.getStringArrayListExtra("mDelUrls");
                    for (String item : list) {
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).uri.toString().equals(item)) {
                                mData.remove(i);
                            }
                        }
                        mGVAdapter.notifyDataSetChanged();
                    }
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * 启动图片选择界面
     */
    private void startPhotoPickActivity() {
        // With 8 photos leftCount is 0 and only the toast is shown; with 3 the picker opens. The
        // picker receives the total cap together with the existing picks in EXTRA_PICKED.
        int leftCount = PHOTO_MAX_COUNT - mData.size();
        if (leftCount <= 0) {
            showToast(String.format(Locale.CHINA, "最多能添加%d张图片", PHOTO_MAX_COUNT));
        } else {
            Intent intent = new Intent(this, PhotoPickActivity.class);
            intent.putExtra("EXTRA_MAX", PHOTO_MAX_COUNT);


            //遍历图片查询已经存在的图片
            ArrayList<ImageInfoBean> pickImages = new ArrayList<ImageInfoBean>();
            for (PhotoData item : mData) {
                pickImages.add(item.mImageinfo);
            }

            intent.putExtra("EXTRA_PICKED", pickImages);

            startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
        }
    }



    /**
     * 适配器
     *
     */
    private class FillInConsultGVAdapter extends BaseAdapter {
        private Context mContext;


        /**
         * Every holder ever created. Load callbacks scan this list to find the cells still showing
         * the uri that finished loading.
         */
        ArrayList<ViewHolder> holderList = new ArrayList<>();

        public FillInConsultGVAdapter(Context context) {
            mContext = context;

        }

        @Override
        public int getCount() {
            // One extra cell for the add tile, so with no photos the grid shows only that tile.
            return mData.size() + 1;
        }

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
            // Each holder is tied to its ImageView through the view tag, so a recycled convertView
            // gets its holder back.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.image = (ImageView) mInflater.inflate(
                        R.layout.image_make, parent, false);
                holderList.add(holder);
                holder.image.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Last cell: with 8 photos getCount is 9, and the tile is made invisible but keeps its
            // place. In view mode it is removed; otherwise the add image is shown and the holder
            // uri is cleared so no pending load lands on it.
            if (position == getCount() - 1) {
                if (getCount() == PHOTO_MAX_COUNT + 1) {
                    holder.image.setVisibility(View.INVISIBLE);
                } else {
                    //设置为查看模式，并且最后一个为空时，不显示添加头像
                    if (seeDetail) {
                        holder.image.setVisibility(View.GONE);
                    } else {
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setImageResource(R.drawable.patient_add_pic);
                        holder.uri = "";

                    }

                }
            } else {
                holder.image.setVisibility(View.VISIBLE);

                PhotoData photoData = mData.get(position);

                Uri data = photoData.uri;

                holder.uri = data.toString();
                if (holder.uri.equals("file:///")) {
                    ImageLoader.getInstance().displayImage(photoData.serviceUri, holder.image);

                }else{
                // Loads asynchronously at mSize. By completion the cell may have been recycled, so
                // the bitmap goes only to holders whose uri still equals the loaded uri. This
                // keeps a stale load from replacing a newer image.
                ImageLoader.getInstance().loadImage(data.toString(), mSize, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        for (ViewHolder item : holderList) {
                            //在线程结束时判断holder对应的uri是否匹配
                            if (item.uri.equals(imageUri)) {
                                item.image.setImageBitmap(loadedImage);
                            }
                        }

                    }
                });
                }
            }

            return holder.image;
        }

        /**
         * 保存GridView中ImageView中的一些信息，用于在异步加载图片时的判断
         */
        class ViewHolder {
            ImageView image;
            String uri = "";
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }
    }


    /**
     * Requests the upload key and stores it in mPicId. Errors are ignored, so mPicId keeps its
     * previous value, which sendTuWenRequest checks before any photo upload.
     */
    public void getUUid() {
        com.netease.nim.uikit.api.PatientApi.getInstance().getUniqueKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetNewRecordIdBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GetNewRecordIdBean getNewRecordIdBean) {
                if (getNewRecordIdBean != null) {
                    mPicId = getNewRecordIdBean.getUuid();
                }
            }
        });
    }

    /**
     * Looks up the chat team for the new record and marks that team in the message cache with the
     * record id, type 0 and status 1. It posts an update event with code 1 and then uploads the
     * photos. The final step in mHandler runs once the started uploads have reported back, or at
     * once when there are no photos.
     */
    private void getTeamInfo(final TuWenBean bean) {

        com.netease.nim.uikit.api.PatientApi.getInstance().getYunxinTeam(bean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<YunXinTeamInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.dismiss();
                        Toast.makeText(FillInConsultationActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(YunXinTeamInfoBean yunXinTeamInfoBean) {
                        MessageDataCacheController.getInstance().setRecordId(yunXinTeamInfoBean.teamid, Integer.parseInt(bean.getId()));
                        MessageDataCacheController.getInstance().setTypeVaule(yunXinTeamInfoBean.teamid, 0);
                        MessageDataCacheController.getInstance().setStatusValue(yunXinTeamInfoBean.teamid, 1);
                        UpdateImViewsEvent event = new UpdateImViewsEvent();
                        event.setCode(1);
                        EventBus.getDefault().post(event);
                        userDataCacheController.setTeamId(yunXinTeamInfoBean.teamid);
                        teamId =  yunXinTeamInfoBean.teamid;
                        mId = bean.getId();
                        LogUtils.d(TAG, "onResponse|YunXinTeamInfoBean");
                        // Completion is counted, not awaited: each upload result increments
                        // mCurrentCount, and the result that reaches picCount sends message 1. For
                        // example, 3 photos with one failing upload end with mCurrentCount 3 and
                        // mSuccessCount 2, and 2 is reported in the message.
                        final int picCount = mData.size();
                        if (picCount == 0) {
                            mHandler.sendEmptyMessage(1);
                        }
                        for (final PhotoData item : mData) {
                            File file = FileUtil.getFileByUri(baseContext, item.uri);
                            if (file != null) {

                                // Every photo of this submission is uploaded under the same key,
                                // mPicId.
                                com.netease.nim.uikit.api.PatientApi.getInstance().upLoadPic(mPicId, "23", file)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<ServerPathBean>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                mCurrentCount++;
                                                if (mCurrentCount == picCount) {
                                                    mHandler.sendEmptyMessage(1);
                                                }
                                            }

                                            @Override
                                            public void onNext(ServerPathBean serverPathBean) {
                                                mCurrentCount++;
                                                mSuccessCount++;
                                                if (mCurrentCount == picCount) {
                                                    mHandler.sendEmptyMessage(1);
                                                }
                                            }
                                        });
                            }


                        }
                    }
                });

    }

    /**
     * Runs on the main thread after the uploads finish. It reads the current field texts, so edits
     * made while uploading are included.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The attachment bundles the help text, the description text, the number of successful
            // uploads as a string, the upload key and the record id; mId must hold a numeric
            // string here.
            TWAttachment attachment = new TWAttachment(editTextHelp.getText().toString(), editTextDescribe.getText().toString(), mSuccessCount + "", mPicId, Integer.parseInt(mId));
            IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, attachment);
            message.setAttachment(attachment);
            message.setStatus(MsgStatusEnum.success);
            // The message is marked successful before sending, and mCurrentCount is reset so a
            // later submission counts from zero.
            NIMClient.getService(MsgService.class).sendMessage(message, true);
            mCurrentCount = 0;
            showToast("您的问题已发送，请耐心等待医生回复。");
            mProgressDialog.dismiss();
            // After finishing, the event tells other screens to refresh and the IM status is set
            // to "0". The team session then opens with the default doctor's name and picture.
            finish();
            UpdateImViewsEvent event = new UpdateImViewsEvent();
            event.setCode(1);
            EventBus.getDefault().post(event);
            UserDataCacheController.getInstance().setImStatusCurrent("0");
            NimUIKit.startTeamSession(FillInConsultationActivity.this, userDataCacheController.getTeamId(), userDataCacheController.getDefaultDoctorName(),userDataCacheController.getDefaultDoctorHeadPicture(),0);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending final-step message so it cannot run after the activity is destroyed.
        mHandler.removeMessages(1);
    }

    private void getAll() {
        // Both storage permissions are required before the picker opens; refusal only shows a
        // toast.
        NewPermissionUtil.getInstance(this)
                .setPermission(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new NewPermissionUtil.OnRequestListener() {
                    @Override
                    public void onGranted() {
                        startPhotoPickActivity();
                    }

                    @Override
                    public void onRefused() {
                        // 拒绝申请
                        showToast("请在设置中打开应用读写存储权限");
                    }
                });

    }

    public void initButtonCommit(){

        // Commit is disabled only when both texts are blank after trimming and there are no
        // photos; any one of the three enables it. It runs on each text change and in onResume,
        // which also covers photo changes returned through onActivityResult.
        if(editTextDescribe.getText().toString().trim().equals("") && editTextHelp.getText().toString().trim().equals("") && mData.size()==0){
            buttonCommit.setClickable(false);
            buttonCommit.setBackground(getResources().getDrawable(R.drawable.bg_round_gray));

        }else{
            buttonCommit.setClickable(true);
            buttonCommit.setBackground(getResources().getDrawable(R.drawable.bg_selector_round_green));
        }
    }

    /**
     * Set when the user chooses to resend. It makes the login callbacks either continue the send
     * or show the dialog again.
     */
    private boolean isResending = false;


    private void showResendDialog() {
        new CustomAlertDialog
                .Builder(baseContext)
                .setMessage("发送失败，是否重新发送？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();}
                })
                .setPositiveButton("重新发送",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Login is started again, and the flag tells its callbacks to proceed with
                        // sending on success.
                        loginYX();
                        isResending = true;
                    }
                })
                .create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initButtonCommit();

    }
}
