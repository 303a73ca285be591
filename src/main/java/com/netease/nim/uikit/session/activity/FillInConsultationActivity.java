/*
 * Lets a patient fill in a text-and-picture consultation for the current team session, or view an
 * earlier one read-only. initData reads the cached IM status and the is_see extra to pick a mode:
 * an editable mode with two edit boxes and a photo grid backed by mData (and a server picture id
 * requested up front), or a view mode that loads the record's picture paths into a RecyclerView.
 * Submitting calls startTuwen, stores the returned record id in the caches, uploads each picked
 * photo under mPicId and counts finished uploads in mCurrentCount. When that count reaches the
 * number of photos, or at once if there are none, mHandler builds a custom team message, sends it,
 * posts an UpdateImViewsEvent and finishes. Results from photo picking and from the big-image
 * viewer come back through onActivityResult and update mData.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CommonParameter;
import com.netease.nim.uikit.api.PatientApi;
import com.netease.nim.uikit.bean.GetNewRecordIdBean;
import com.netease.nim.uikit.bean.ImageInfoBean;
import com.netease.nim.uikit.bean.ServerPathBean;
import com.netease.nim.uikit.bean.TuWenBean;
import com.netease.nim.uikit.cache.FileUtil;
import com.netease.nim.uikit.cache.MessageDataCacheController;
import com.netease.nim.uikit.cache.UserDataCacheController;
import com.netease.nim.uikit.event.UpdateImViewsEvent;
import com.netease.nim.uikit.photopick.PhotoOperate;
import com.netease.nim.uikit.photopick.PhotoPickActivity;
import com.netease.nim.uikit.session.custommessage.TWAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FillInConsultationActivity extends Activity {
    public static final String EXTRA_DES_TXT            = "des";
    public static final String EXTRA_HELP_TXT           = "help";
    public static final String EXTRA_IS_SEE             = "is_see";
    /**
     * Key for the record id; loadData reads the same "id" extra by its literal name.
     */
    public static final String EXTRA_ID_TXT             = "id";
    /**
     * Request codes that onActivityResult uses to tell picker results from viewer results.
     */
    public static final int    RESULT_REQUEST_PICK_PHOTO         = 1003;
    public static final int    RESULT_REQUEST_IMAGE          = 1007;
    public static final int    CHAR_NUMBER_EDIT                  = 200;
    /**
     * Cap on picked photos; the grid adapter hides its add cell at 9 cells, which is 8 photos plus
     * that cell.
     */
    public static final int    PHOTO_MAX_COUNT                   = 8;

    TextView              mDesTxt;
    TextView              mHelpTxt;
    EditText              mDesEdit;
    EditText              mHelpEdit;
    GridView              mGridView;
    RecyclerView          mRecyclerView;
    PicAdapter            mAdapter;
    FillInConsultGVAdapter           mGVAdapter;
    ImageSize             mSize;
    /**
     * IM status string from the cache; "3" and "4" are the values initData tests to choose edit
     * mode.
     */
    String                mCurrentStatus;
    Button                mCommitBtn;
    private ProgressDialog mProgressDialog;
    /**
     * mCurrentCount counts finished uploads, failed or not, and is compared with the photo count;
     * mSuccessCount counts only successes and is sent as the picture count.
     */
    private int   mCurrentCount = 0;
    private int   mSuccessCount = 0;
    /**
     * Record id from startTuwen, set in sendTuWenRequest before mHandler runs and parsed as an int
     * there.
     */
    private String mId = "";
    /**
     * Created during construction on the main thread, so handleMessage runs on that thread; any
     * message triggers the final send and its what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mProgressDialog.dismiss();
            // The attachment carries both text fields, the successful upload count as a string,
            // the picture group id and the record id.
            twAttachment = new TWAttachment(
                    mDesEdit.getText().toString(),
                    mHelpEdit.getText().toString(),
                    mSuccessCount + "",mPicId,Integer.parseInt(mId)
            );

            IMMessage imMessage = MessageBuilder.createCustomMessage(
                UserDataCacheController.getInstance().getTeamId(),
                SessionTypeEnum.Team,
                twAttachment
            );
            imMessage.setAttachment(twAttachment);
            imMessage.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).sendMessage(imMessage, true);
            // Resets the finished-upload counter so that a later submit starts counting from zero.
            mCurrentCount = 0;
            showToast("您的问题已发送，请耐心等待医生回复。");
            // Code 1 plus the sent message lets a subscriber elsewhere add the message to its
            // views.
            UpdateImViewsEvent updateImViewsEvent = new UpdateImViewsEvent();
            updateImViewsEvent.setCode(1);
            updateImViewsEvent.setImMessage(imMessage);
            EventBus.getDefault().post(updateImViewsEvent);
            finish();
        }
    };

    /**
     * Picked photos in grid order; the grid cell at position mData.size() is the add cell, not a
     * photo.
     */
    private ArrayList<PhotoData> mData                     = new ArrayList<>();
    protected LayoutInflater     mInflater;
    private boolean              seeDetail                 = false;
    private boolean              consultAgain              = false;
    private boolean              showAskMore               = false;
    /**
     * Scales each picked image into a new file in onActivityResult.
     */
    private PhotoOperate photoOperate                      = new PhotoOperate(this);
    private TWAttachment twAttachment;

    /**
     * Server uuid that groups this consultation's uploads; null until requestPicId succeeds, and a
     * submit with photos is refused while it is null.
     */
    private String mPicId;

    /**
     * Does not set is_see, so initData falls back to its default of true.
     */
    public static void start(Context context,  String des ,String help ,String  id) {
        Intent starter = new Intent(context, FillInConsultationActivity.class);
        starter.putExtra(EXTRA_DES_TXT ,des);
        starter.putExtra(EXTRA_HELP_TXT , help);
        starter.putExtra(EXTRA_ID_TXT , id);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillin_consultation_im);
        findViews();
        initRecycler();
        initData();

    }

    /**
     * Fetches server-relative picture paths for the record id; PicAdapter prefixes them with
     * PIC_URL when loading.
     */
    private void loadData() {
        PatientApi.getInstance().
                getPicUriListByIdYlRecord(getIntent().getStringExtra("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("图片加载失败");
                    }

                    @Override
                    public void onNext(List<String> strings) {
                        // A null or empty list keeps whatever the adapter already shows. Errors
                        // show a toast.
                        if(strings != null && strings.size() != 0){
                            mAdapter.setlist(strings);
                        }

                    }
                });
    }


    /**
     * On error mPicId keeps its old value; the commit button calls this again if it is still null.
     */
    private void requestPicId() {
        PatientApi.getInstance().getUniqueKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetNewRecordIdBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("获取图片编号失败");
                    }

                    @Override
                    public void onNext(GetNewRecordIdBean getNewRecordIdBean) {
                        if(getNewRecordIdBean != null){
                            mPicId = getNewRecordIdBean.getUuid();
                        }
                    }
                });
    }

    /**
     * Four columns; the adapter's list starts empty and setlist later refills that same list in
     * place.
     */
    private void initRecycler() {
        List<String> list = new ArrayList<>();
        mAdapter = new PicAdapter(list);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this , 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Java binds && tighter than ||, so edit mode is chosen when (is_see is false and status is
     * "3") or status is "4"; for example, with is_see defaulting to true, status "3" gives view
     * mode and status "4" gives edit mode.
     */
    private void initData() {
        mCurrentStatus = UserDataCacheController.getInstance().getImStatusCurrent();
        boolean isSee = getIntent().getBooleanExtra(EXTRA_IS_SEE , true);
        if(!isSee && mCurrentStatus.equals("3") || mCurrentStatus.equals("4")) {
            mDesTxt.setVisibility(View.GONE);
            mHelpTxt.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            //请求一个id
            requestPicId();
        }else {
            loadData();
            mHelpEdit.setVisibility(View.GONE);
            mHelpEdit.setFocusable(false);
            mDesEdit.setVisibility(View.GONE);
            mDesEdit.setFocusable(false);
            mGridView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mCommitBtn.setVisibility(View.GONE);
        }
        // The text views get the extras only when they are non-empty; otherwise they keep the
        // layout's text.
        String des = getIntent().getStringExtra(EXTRA_DES_TXT);
        String help = getIntent().getStringExtra(EXTRA_HELP_TXT);

        if(!TextUtils.isEmpty(des) ){
            mDesTxt.setText(getIntent().getStringExtra(EXTRA_DES_TXT));
        }
        if(!TextUtils.isEmpty(help)){
            mHelpTxt.setText(getIntent().getStringExtra(EXTRA_HELP_TXT));
        }
    }

    private void findViews() {
        mDesTxt = (TextView) findViewById(R.id.txt_fillin_consultation_describe_response);
        mHelpTxt = (TextView) findViewById(R.id.txt_fillin_consultation_help_response);
        mDesEdit = (EditText) findViewById(R.id.edit_fillin_consultation_help);
        mHelpEdit = (EditText) findViewById(R.id.edit_fillin_consultation_describe);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mGridView = (GridView)findViewById(R.id.gridview_fillin_consultations);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommitBtn = (Button) findViewById(R.id.btn_fillin_consultation_commits);
        // One dialog is reused for every submit and dismissed on each exit path.
        mProgressDialog = new ProgressDialog(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell opens the picker unless seeDetail is set; a photo cell opens the
                // viewer.
                if (position == mData.size())
                {
                    if (seeDetail == false) {
                        getAll();
                    }
                } else {
                    Intent intent = new Intent(FillInConsultationActivity.this, ShowBigImageActivity.class);
                    // A picked photo is shown from its local file, which the viewer tries before
                    // the server path. The result is read back for removed entries.
                    intent.putExtra("LocalPath" , mData.get(position).uri.getPath());
                    intent.putExtra("ServerPath" , mData.get(position).serviceUri);
                    startActivityForResult(intent, RESULT_REQUEST_IMAGE);
                }
            }
        });
        mGVAdapter = new FillInConsultGVAdapter(this);
        mGridView.setAdapter(mGVAdapter);
        // The dialog is shown before validation, so each early return below must dismiss it.
        findViewById(R.id.btn_fillin_consultation_commits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.setMessage("发送中...");
                mProgressDialog.setTitle("图文资讯");
                mProgressDialog.show();
                // Refuses only when both text boxes and the photo list are all empty; any one of
                // them is enough.
                if(TextUtils.isEmpty(mDesEdit.getText()) &&
                   TextUtils.isEmpty(mHelpEdit.getText())&&
                   mData.size() == 0){
                    Toast.makeText(FillInConsultationActivity.this,"不能一个都不填哦",Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                    return;
                }
                // Photos cannot be uploaded without a group id, so the id is requested again and
                // the user must retry.
                if(mPicId == null && mData.size() != 0){
                    Toast.makeText(FillInConsultationActivity.this,"图片编号未获取，请稍后重试",Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                    requestPicId();
                    return;
                }
                sendTuWenRequest();
            }

        });
    }
    /**
     * 图文请求
     */
    public void sendTuWenRequest(){
        // Opens a consultation with the cached default doctor; only after it returns is the record
        // id known for the message.
        PatientApi.getInstance().startTuwen(UserDataCacheController.getInstance().getDefaultDoctorId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TuWenBean>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   mProgressDialog.dismiss();
                                   Toast.makeText(FillInConsultationActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                               }

                               @Override
                               public void onNext(final TuWenBean tuWenBean) {
                                    // Caches the record id and status 1 for this team, and sets
                                    // the current IM status to "1", before any upload starts.
                                    MessageDataCacheController.getInstance()
                                            .setRecordId(UserDataCacheController.getInstance().getTeamId(),
                                            Integer.parseInt(tuWenBean.getId()));
                                   MessageDataCacheController.getInstance()
                                           .setStatusValue(UserDataCacheController.getInstance().getTeamId(),
                                           1);
                                   UserDataCacheController.getInstance().setImStatusCurrent("1");
                                   UserDataCacheController.getInstance().setRecordId(tuWenBean.getId());
                                   //发送图片
                                   mId = tuWenBean.getId();
                                   // Captured once so every upload callback compares the shared
                                   // counter with the same total.
                                   final int picCount = mData.size();
                                   // With no photos the loop does nothing, so the handler must be
                                   // triggered here or the message would never be sent.
                                   if(picCount == 0) {
                                       mHandler.sendEmptyMessage(1);
                                   }
                                   for (PhotoData data : mData) {
                                       // A photo whose file cannot be resolved is not uploaded.
                                       File mFile = FileUtil.getFileByUri(
                                               FillInConsultationActivity.this,data.uri);
                                       if (mFile != null)
                                       PatientApi.getInstance().upLoadPic(mPicId, "23", mFile)
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(new Subscriber<ServerPathBean>() {
                                                   @Override
                                                   public void onCompleted() {

                                                   }

                                                   @Override
                                                   public void onError(Throwable e) {
                                                       // Failures still count toward completion so one
                                                       // failed upload does not stall the send; with 3
                                                       // photos and one failure, mCurrentCount reaches 3,
                                                       // mSuccessCount is 2 and the attachment says "2".
                                                       mCurrentCount ++;
                                                       if(mCurrentCount == picCount) {
                                                           mHandler.sendEmptyMessage(1);
                                                       }
                                                   }

                                                   @Override
                                                   public void onNext(ServerPathBean serverPathBean) {
                                                       mCurrentCount ++;
                                                       mSuccessCount ++;
                                                       if(mCurrentCount == picCount) {
                                                           mHandler.sendEmptyMessage(1);
                                                       }
                                                   }
                                               });
                                   }
                               }
                           });
    }

    /**
     * Asks for both storage permissions; onNext gets one combined result, and only a grant opens
     * the picker.
     */
    private void getAll() {
        RxPermissions.getInstance(this).
                request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean) {
                            startPhotoPickActivity();

                        }else {
                            showToast("没有权限");
                        }
                    }
                });
    }

    /**
     * Photos still allowed: with 8 already picked, count is 0 and only the limit toast shows.
     */
    private void startPhotoPickActivity() {
        int count = PHOTO_MAX_COUNT - mData.size();
        if (count <= 0) {
            showToast(String.format("最多能添加%d张图片" ,PHOTO_MAX_COUNT));
        } else {
            Intent intent = new Intent(this, PhotoPickActivity.class);
            // The picker gets the full cap and the current selection, so it returns the whole new
            // selection rather than only additions.
            intent.putExtra("EXTRA_MAX", PHOTO_MAX_COUNT);
            ArrayList<ImageInfoBean> pickImages = new ArrayList<>();
            for (PhotoData data : mData) {
                pickImages.add(data.mImageinfo);
            }
            intent.putExtra("EXTRA_PICKED", pickImages);
            startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
        }
    }
    public void showToast(String  info){
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Because the picker returns the full selection, mData is cleared and rebuilt; each image
        // is scaled to a new file whose uri is stored.
        if (requestCode == RESULT_REQUEST_PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    /*
                     图片的获取
                     */
                    mData.clear();
                    ArrayList<ImageInfoBean> pickPhots = (ArrayList<ImageInfoBean>) data.getSerializableExtra("data");
                    for (ImageInfoBean imageInfoBean : pickPhots) {
                        Uri uri = Uri.parse(imageInfoBean.path);
                        File outputFile = photoOperate.scal(uri);
                        mData.add(new PhotoData(outputFile, imageInfoBean));
                    }
                } catch (Exception e) {
                    showToast("缩放图片失败");
                }
                mGVAdapter.notifyDataSetChanged();
            }
        } else if(requestCode == RESULT_REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The viewer returns the uri strings to drop; each is matched against the uri
                // strings of the entries in mData.
                ArrayList<String> urls = data.getStringArrayListExtra("mDelUrls");
                for (String url : urls) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).uri.toString().equals(url)) {
                            mData.remove(i);
                        }
                    }
                    mGVAdapter.notifyDataSetChanged();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
    /**
     * Holds the uri as a string, since android.net.Uri is Parcelable and not Serializable;
     * PhotoData's matching constructor turns it back.
     */
    public static class PhotoDataSerializable implements Serializable {
        String        uriString      = "";
        String        serviceUri     = "";
        ImageInfoBean mImageInfoBean;


        public PhotoDataSerializable(PhotoData photoData) {
            this.uriString = photoData.uri.toString();
            this.serviceUri = photoData.serviceUri;
            this.mImageInfoBean = photoData.mImageinfo;
        }
    }
    public static class PhotoData  {
        Uri           uri            = Uri.parse("");
        String        serviceUri     = "";
        ImageInfoBean mImageinfo;


        public PhotoData(PhotoDataSerializable photoDataSerializable) {
            uri = Uri.parse(photoDataSerializable.uriString);
            this.serviceUri = photoDataSerializable.serviceUri;
            this.mImageinfo = photoDataSerializable.mImageInfoBean;
        }

        public PhotoData(File file, ImageInfoBean infobean) {
            uri = Uri.fromFile(file);
            this.mImageinfo = infobean;
        }

        public PhotoData(File file, ImageInfoBean imageInfoBean, String pridect) {
            uri = Uri.fromFile(file);
            this.mImageinfo = imageInfoBean;
            serviceUri = pridect;
        }
    }
    /**
     * Grid of picked photos plus a trailing add cell; its constructor also sets the activity's
     * mInflater, which getView uses.
     */
    private class FillInConsultGVAdapter extends BaseAdapter {
        private Context           mContext;
        ArrayList<ViewHolder> holderList = new ArrayList<>();

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public FillInConsultGVAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // One extra cell for the add button: 3 photos give 4 cells, positions 0 to 2 for
            // photos and 3 for the add cell.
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
            FillInConsultGVAdapter.ViewHolder holder;
            if (convertView == null)
            {
                holder = new FillInConsultGVAdapter.ViewHolder();
                // The inflated ImageView itself is the cell; its holder is kept as its tag and in
                // holderList so load callbacks can find it.
                holder.image = (ImageView) mInflater.inflate(R.layout.image_makee, parent, false);
                holderList.add(holder);
                holder.image.setTag(holder);
            }
            else
            {
                holder = (FillInConsultGVAdapter.ViewHolder) convertView.getTag();
            }
            if (position == this.getCount() - 1) {
                // 9 cells means 8 photos, the cap; the add cell is made invisible but still takes
                // its grid slot.
                if (this.getCount() == 9) {
                    holder.image.setVisibility(View.INVISIBLE);
                } else {
                    if (seeDetail == true) {
                        holder.image.setVisibility(View.GONE);

                    }else {
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setImageResource(R.drawable.patient_add_pic);
                        // Clearing uri stops a pending load for a recycled view from drawing a
                        // photo over the add cell.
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
                } else {
                    // Loads asynchronously; on completion the bitmap goes to each holder whose uri
                    // still equals the loaded one, so a recycled view now showing another photo is
                    // left alone.
                    ImageLoader.getInstance().loadImage(data.toString(), mSize, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            for(ViewHolder item : holderList){
                                if(item.uri.equals(imageUri))
                                    item.image.setImageBitmap(loadedImage);
                            }
                        }
                    });
                }

            }
            return holder.image;
        }
        /**
         * uri records what the view should show now and is matched by the load listener.
         */
        class ViewHolder {

            ImageView image;
            String    uri = "";

        }
    }
    /**
     * Read-only list of server picture paths; tapping one opens the viewer with only ServerPath,
     * so nothing is sent back.
     */
    public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicHolder> {

        private List<String> mList;

        public PicAdapter(List<String> list) {
            mList = list;
        }
        /**
         * Refills the existing list in place; nothing changes if mList is null.
         */
        public void setlist(List<String> list){
            if(mList != null) {
                mList.clear();
                mList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PicHolder(LayoutInflater.from(FillInConsultationActivity.this)
            .inflate(R.layout.item_pic , parent , false));
        }

        @Override
        public void onBindViewHolder(PicHolder holder, final int position) {
            Glide.with(FillInConsultationActivity.this)
                    .load(CommonParameter.PIC_URL+mList.get(position))
                    .into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FillInConsultationActivity.this,ShowBigImageActivity.class);
                    intent.putExtra("ServerPath",mList.get(position));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class PicHolder extends RecyclerView.ViewHolder{
            ImageView imageView;
            public PicHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_pic);
            }
        }
    }
}
