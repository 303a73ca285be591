/*
 * Builds a follow-up questionnaire from locally stored disease definitions of type 9 and lets the
 * patient attach holter, ucg and inr images plus a grid of further images, then submits the
 * answers and the images. init turns the flat definition list into a DiseaseTreeNode tree.
 * initDiseaseRecordView walks that tree breadth-first, builds one custom view per node and
 * registers each under its id in the static mViewGroupMapPreOperation; saveNewData and loadData
 * read and fill the views through that map. A commit runs saveNewData, then upLoadInfo posts the
 * answers as JSON, and only after that succeeds does upLoadImage post each entry of mUrlList. In
 * read-only mode getVisitInfo fetches a past record, prunes the definitions to the answered
 * branches, builds the same views and refills them locked.
 */
package org.obvoria.obvoria_patient.module.followup;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralvovia.obvoria_patient.common.launch.AppCore;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.FollowUpGVAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.DocPriceBean;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.bean.UuidBean;
import org.obvoria.obvoria_patient.bean.database.YlDiseaseDataBaseHandler;
import org.obvoria.obvoria_patient.bean.database.YlDiseaseListHandler;
import org.obvoria.obvoria_patient.bean.database.YlPicDataBaseHandler;
import org.obvoria.obvoria_patient.bean.database.bean.DiseaseListBean;
import org.obvoria.obvoria_patient.bean.database.bean.YlDiseaseRecord;
import org.obvoria.obvoria_patient.bean.database.bean.YlPicBean;
import org.obvoria.obvoria_patient.bean.net.CheckNewTuWenBean;
import org.obvoria.obvoria_patient.bean.net.FollowupUploadBean;
import org.obvoria.obvoria_patient.bean.net.NewUpdateVisitInfoBean;
import org.obvoria.obvoria_patient.bean.net.RawDiseaseRecordBean;
import org.obvoria.obvoria_patient.bean.net.RecordJSONExchangeBean;
import org.obvoria.obvoria_patient.bean.net.UpdateVisitInfoBean;
import org.obvoria.obvoria_patient.bean.net.VisitInfoDetailBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.patientcase.activity.ImagePagerActivity;
import com.netease.nim.uikit.photopick.PhotoOperate;
import org.obvoria.obvoria_patient.module.photopick.PhotoPickActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.DiseaseTreeNode;
import org.obvoria.obvoria_patient.util.FileUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.view.ShowBigImageActivity;
import org.obvoria.obvoria_patient.view.customview.MultiChooseUseDialogLayout;
import org.obvoria.obvoria_patient.view.customview.MutipleChooseLayout;
import org.obvoria.obvoria_patient.view.customview.MutipleInputInfoLayout;
import org.obvoria.obvoria_patient.view.customview.SingleCheckboxLayout;
import org.obvoria.obvoria_patient.view.customview.SingleChooseLayout;
import org.obvoria.obvoria_patient.view.customview.SingleInputInfoLayout;
import org.obvoria.obvoria_patient.view.customview.TimePickerUseDialogLayout;
import org.obvoria.obvoria_patient.view.dialog.TuwenDialog;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is laid out from activity_followup_detail, and each ViewInject field names an id in
 * that layout. The Inject field is filled at the start of onCreate, before any code that needs the
 * token or the doctor id.
 */
@ContentView(R.layout.activity_followup_detail)
public class FollowUpDetailActivity extends BaseActionBarActivity {
    /**
     * Discount, gift amount and base amount from the last price response; getDocPrice combines
     * them into mPrice.
     */
    double mDiscount;
    /**
     * Stays 5 until a price response parses completely.
     */
    int mPrice = 5;
    int mGiftAmount;
    int mHealthpea;
    /**
     * Request code for the photo picker; onActivityResult replaces the selection of the category
     * that is echoed back in the result.
     */
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
    /**
     * Request code for the image pager opened from the grid; its result lists the deleted images.
     */
    public static final int RESULT_REQUEST_IMAGE = 1007;
    /**
     * Limit handed to the picker for the grid category and to the grid adapter; the three fixed
     * categories open the picker with a limit of one.
     */
    public static final int PHOTO_MAX_COUNT = 8;
    @ViewInject(R.id.iv_pic_holter)
    private ImageView ivPicHolter;
    @ViewInject(R.id.iv_pic_ucg)
    private ImageView ivPicUcg;
    @ViewInject(R.id.iv_pic_inr)
    private ImageView ivPicInr;
    @ViewInject(R.id.et_follow_up_note)
    private EditText etFollowUpNote;
    @ViewInject(R.id.et_doctor_advice)
    private TextView etDoctorAdvice;
    @ViewInject(R.id.tv_other)
    private TextView tvOther;
    @ViewInject(R.id.tv_ucg)
    private TextView tvUcg;
    @ViewInject(R.id.tv_holter_pic)
    private TextView tvHolterPic;
    @ViewInject(R.id.tv_inr)
    private TextView tvInr;
    @ViewInject(R.id.ll_inr)
    private LinearLayout llInr;
    private String TAG = getClass().getSimpleName();
    /**
     * Preview lists per image category. They back the picker's preselection and pager deletions,
     * and mOtherData also receives server images in read-only mode; the uploads themselves come
     * from mUrlList.
     */
    private ArrayList<PhotoData> mHolterData = new ArrayList<>();
    private ArrayList<PhotoData> mUcgData = new ArrayList<>();
    private ArrayList<PhotoData> mInrData = new ArrayList<>();
    private ArrayList<PhotoData> mOtherData = new ArrayList<>();
    @ViewInject(R.id.gv_pic_other)
    private GridView gvPicOther;
    @ViewInject(R.id.tv_notice)
    private TextView tvNotice;

    /**
     * Built during field initialisation over mOtherData, so it must keep sharing that same list
     * object; the code clears and refills mOtherData in place and then calls notifyDataSetChanged
     * instead of replacing the list.
     */
    private FollowUpGVAdapter mOtherAdapter = new FollowUpGVAdapter(this, mOtherData, PHOTO_MAX_COUNT);
    private PhotoOperate mPhotoOperate = new PhotoOperate(this);
    private YlDiseaseRecord mYlDiseaseRecord;
    /**
     * Second record that saveNewData writes for a single-choice answer: the id of the chosen
     * option.
     */
    private YlDiseaseRecord mTmpDiseaseRecord;
    /**
     * Answers held as records. In read-only mode the list is filled from the server; before each
     * commit saveNewData rebuilds it from the views, and upLoadInfo serialises it.
     */
    private List<YlDiseaseRecord> mYlDiseaseRecordsList;

    private YlDiseaseDataBaseHandler mYlDiseaseDataBaseHandler;
    /**
     * Definitions of type mType. init consumes this list while building the tree and leaves in it
     * only the entries that found no parent.
     */
    private List<DiseaseListBean> mAllDiseases;
    private YlDiseaseListHandler mYlDiseaseListHandler;
    private String mRecordId;
    /**
     * Synthetic root with id -1 at level 0; top-level definitions have pid -1 or -2 and hang
     * directly under it.
     */
    private DiseaseTreeNode mRoot;
    /**
     * Maps a definition id, or -1 for the ll_disease_record container, to its view. Being static,
     * it outlives this instance and is replaced each time initDiseaseRecordView runs; saveNewData,
     * loadData and the commit check read it.
     */
    public static HashMap<Integer, ViewGroup> mViewGroupMapPreOperation;
    /**
     * Deepest tree level reached while init builds the tree.
     */
    private int mMaxLevel;
    private int mType;
    private List<RecordJSONExchangeBean> recordJSONExchangeBeanList;
    private String mCaseJsonString;
    private FollowupUploadBean mFollowupUploadBean;
    YlPicDataBaseHandler mYlPicDataBaseHandler;
    /**
     * One pending upload: the image's path as the picker returned it and its category tag (holter,
     * ucg, inr or other). The setters return this so they can be chained.
     */
    class PathAndTag {
        public String getPath() {
            return path;
        }
        public PathAndTag setPath(String path) {
            this.path = path;
            return this;
        }
        public String getType() {
            return type;
        }
        public PathAndTag setType(String type) {
            this.type = type;
            return this;
        }
        public String path;
        public String type;
    }
    PathAndTag mPathAndTag;
    /**
     * Upload queue. The commit button needs a holter entry and a ucg entry in it, onActivityResult
     * replaces or removes entries per category, and upLoadImage posts one request per entry.
     */
    private List<PathAndTag> mUrlList = new ArrayList<>();

    @Inject
    UserDataCacheController mUserDataCacheController;
    @ViewInject(R.id.bt_consultant)
    private Button  btConsultant; //通用
    @ViewInject(R.id.bt_commit)
    private Button btCommit; //通用
    @ViewInject(R.id.ll_finish_description)
    private LinearLayout llFinishDescription;
    @ViewInject(R.id.ll_patient_description)
    private LinearLayout llPatientDescription;
    @ViewInject(R.id.tv_finish_time)
    private TextView tvFinishTime;
    @ViewInject(R.id.rl_doctor_reply)
    private RelativeLayout rlDoctorReply;
    /**
     * Read from the readOnly extra; when true the screen shows a past record, hides the commit
     * button and ignores taps that would pick images.
     */
    private boolean mIsReadOnly;
    /**
     * Overall result of a commit. It is set true when the answers are accepted and cleared by any
     * failed image post; the polling runnable in upLoadImage reads it to choose the toast and to
     * decide whether to finish.
     */
    boolean mIsSuc = false;
    /**
     * Image posts still running. upLoadImage sets it to mUrlList.size() before the posts start,
     * and each post's onFinished lowers it.
     */
    private int mPicsPending;
    private ProgressDialog mProgressDialog;
    private Context mContext = this;
    private boolean mIsReplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injection call fills mUserDataCacheController, which later steps and the network
        // callbacks read for the token and the doctor id.
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        setTextViewCenter("提交随访");

        // With readOnly the record id comes from the intent, and the reply section stays visible
        // only when replied is also true. Otherwise the reply, finish-time and finish-description
        // views are hidden and a fresh id is requested.
        mIsReadOnly = getIntent().getBooleanExtra("readOnly", false);
        mIsReplied = getIntent().getBooleanExtra("replied", false);
        if(mIsReadOnly){
            mRecordId = getIntent().getStringExtra("recordId");
            if(!mIsReplied) {
                rlDoctorReply.setVisibility(View.GONE);
            }
        }else {
            rlDoctorReply.setVisibility(View.GONE);
            tvFinishTime.setVisibility(View.GONE);
            llFinishDescription.setVisibility(View.GONE);
            // Asynchronous: mRecordId stays null until the response arrives, so a commit made
            // before then is refused and asks for the id again.
            getNewRecordId();
        }
        // Set before initDataHandler, which loads the definitions through findByType(mType); moved
        // below it, the field would still hold its default 0 at that call.
        mType = 9;
        LogUtils.d(TAG,"isDraftBox","recordId",mRecordId,"isReadOnly", mIsReadOnly, "mType", mType);

        gvPicOther.setAdapter(mOtherAdapter);
        // Runs before getVisitInfo can answer, so in read-only mode the image click handlers that
        // the response installs replace the ones set here.
        initListener();
        initDataHandler();
        // The root must exist before init runs here or in getVisitInfo's callback.
        mRoot = new DiseaseTreeNode(-1);
        mRoot.setLevel(0);

        // Read-only mode builds the views only after the server response, inside getVisitInfo.
        // Edit mode builds them at once from the full definition list, and builds none when
        // findByType returned null.
        if(mIsReadOnly){
            mYlDiseaseRecordsList.clear();
            LogUtils.d(TAG,"getData(View view)", "recordId", mRecordId);
            LogUtils.d(TAG,"getData(View view)", "ylDiseaseDataBaseHandler", mYlDiseaseDataBaseHandler.findRecordsById(mRecordId));

            // The bean carries the token, but getVisitInfo passes only its record id to the
            // request.
            UpdateVisitInfoBean updateVisitInfoBean = new UpdateVisitInfoBean();
            updateVisitInfoBean.setToken(mUserDataCacheController.getToken());
            updateVisitInfoBean.setRecordId(mRecordId);
            getVisitInfo(updateVisitInfoBean);
            // The commit button is hidden, so a read-only screen cannot reach saveNewData or start
            // an upload.
            btCommit.setVisibility(View.GONE);
        }else {
            if(mAllDiseases == null){
                LogUtils.d(TAG,"allDisease is null");
            }else {
                init();
                initDiseaseRecordView();
            }
        }
    }

    /**
     * Creates the three database handlers over the application context, resets the record state,
     * and loads the definitions for mType.
     */
    private void initDataHandler() {
        mYlDiseaseDataBaseHandler = new YlDiseaseDataBaseHandler(getApplication());
        mYlPicDataBaseHandler = new YlPicDataBaseHandler(getApplication());
        mYlDiseaseListHandler = new YlDiseaseListHandler(getApplication());
        mYlDiseaseRecordsList = new ArrayList<>();
        mYlDiseaseRecord = new YlDiseaseRecord();
        mTmpDiseaseRecord = new YlDiseaseRecord();
        mAllDiseases = mYlDiseaseListHandler.findByType(mType);
        mAllDiseases = mYlDiseaseListHandler.findByType(mType);
    }

    /**
     * Fetches a saved follow-up on an IO thread and handles the response on the main thread. It
     * fills the note and the advice, stores the returned answers and images locally, then builds
     * and fills the locked questionnaire. onFailed does nothing, so the screen stays empty.
     */
    private void getVisitInfo(final UpdateVisitInfoBean updateVisitInfoBean) {
        PatientApi.getInstance()
                .getVisitInfoByRecordId(updateVisitInfoBean.getRecordId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<NewUpdateVisitInfoBean>(this) {
                    @Override
                    public void onSuccess(NewUpdateVisitInfoBean bean) {
                        // Both text fields are made neither focusable nor clickable, so the past
                        // note and advice cannot be edited.
                        VisitInfoDetailBean visitInfoDetailBean = bean.getVisitMessage();
                        etFollowUpNote.setText(visitInfoDetailBean.getPatientDescrip());
                        etFollowUpNote.setClickable(false);
                        etFollowUpNote.setFocusable(false);
                        etDoctorAdvice.setText(visitInfoDetailBean.getContent());
                        etDoctorAdvice.setClickable(false);
                        etDoctorAdvice.setFocusable(false);

                        // startTime must be a decimal number string; Long.parseLong throws
                        // NumberFormatException for anything else.
                        tvFinishTime.setText(DateUtil.convertTimeToFormat(Long.parseLong(visitInfoDetailBean.getStartTime())));

                        // ylTheOther holds the answers as a JSON array; each element becomes a
                        // RawDiseaseRecordBean with a disease id, a value and a record id.
                        List<RawDiseaseRecordBean> rawDiseaseRecordBeanList = JSON.parseArray(visitInfoDetailBean.getYlTheOther(), RawDiseaseRecordBean.class);

                        LogUtils.d(TAG, "rawDiseaseRecordBeanList", rawDiseaseRecordBeanList.size());
                        if(rawDiseaseRecordBeanList.size() != 0) {
                            mYlDiseaseRecord = new YlDiseaseRecord();

                            // Local rows whose id column equals the record id are deleted before
                            // the fresh copies go in; a DbException is only printed, and insertion
                            // goes on.
                            try {
                                AppCore.getInstance().getDbManager().delete(YlDiseaseRecord.class, WhereBuilder.b("id", "=", mRecordId));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // Each answer is copied into a new record, inserted into the local
                            // database and added to mYlDiseaseRecordsList, which the ancestor walk
                            // below and loadData read.
                            for(int i=0;i<rawDiseaseRecordBeanList.size();i++){
                                YlDiseaseRecord tmpYlDiseaseRecord = new YlDiseaseRecord();
                                // Row key is the current millis followed by an int drawn from
                                // [1233465973, 2233465973). For example, 1700000000000 with a draw
                                // of 1500000000 gives "17000000000001500000000". The draw is kept
                                // as a long, so values above 2147483647 stay distinct.
                                tmpYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((long) (Math.random() * 1000000000 + 1233465973)));
                                tmpYlDiseaseRecord.setNewDiseaseId(rawDiseaseRecordBeanList.get(i).getDiseaseId());
                                tmpYlDiseaseRecord.setValue(rawDiseaseRecordBeanList.get(i).getValue());
                                tmpYlDiseaseRecord.setIdylRecord(rawDiseaseRecordBeanList.get(i).getIdylRecord());
                                mYlDiseaseDataBaseHandler.insertDiseaseRecord(tmpYlDiseaseRecord);
                                mYlDiseaseRecordsList.add(tmpYlDiseaseRecord);
                                LogUtils.d(TAG, "decodeRecordNew()", "The type is ", 6);
                            }
                        }

                        // pics is a JSON array of picture beans. Each bean is stored locally and
                        // routed by tag1, and any tag other than the four handled ones is skipped.
                        List<YlPicBean> picBeanList = JSON.parseArray(visitInfoDetailBean.getPics(), YlPicBean.class);
                        if(!(picBeanList == null || picBeanList.size() == 0)) {
                            // ylPicBean is final because the click listeners below capture it.
                            for (final YlPicBean ylPicBean : picBeanList) {
                                mYlPicDataBaseHandler.insert(ylPicBean);
                                PhotoData photo = new PhotoData(ylPicBean.getServerPath(), ylPicBean.getServerPath());
                                switch (ylPicBean.getTag1()) {
                                    case "holter":
                                        ImageLoader.getInstance().displayImage(CommonParameter.PIC_URL_GET + ylPicBean.getServerPath(), ivPicHolter);
                                        // This listener replaces the one initListener set, so in
                                        // read-only mode a tap opens the full-size server image
                                        // instead of the picker.
                                        ivPicHolter.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                                                intent.putExtra("ServerPath", CommonParameter.PIC_URL_GET + ylPicBean.getServerPath());
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    case "ucg":
                                        ImageLoader.getInstance().displayImage(CommonParameter.PIC_URL_GET + ylPicBean.getServerPath(), ivPicUcg);
                                        ivPicUcg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                                                intent.putExtra("ServerPath", CommonParameter.PIC_URL_GET + ylPicBean.getServerPath());
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    case "inr":
                                        ImageLoader.getInstance().displayImage(CommonParameter.PIC_URL_GET + ylPicBean.getServerPath(), ivPicInr);
                                        ivPicInr.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                                                intent.putExtra("ServerPath", CommonParameter.PIC_URL_GET + ylPicBean.getServerPath());
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    // Server images in the grid carry no ImageInfoBean, so a pager
                                    // deletion on one removes only its preview.
                                    case "other":
                                        mOtherData.add(photo);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            mOtherAdapter.notifyDataSetChanged();
                        }
                        // Maps each definition id to its parent id over the full list, before any
                        // pruning.
                        HashMap<Integer, Integer> dictionary = new HashMap<>();
                        if (mAllDiseases != null) {
                            for (DiseaseListBean tmpBean : mAllDiseases) {
                                dictionary.put(tmpBean.getId(), tmpBean.getPid());
                            }
                        }
                        List<Integer> tmpList = new ArrayList<>();
                        // Walks each answered id up through its parents and collects every id on
                        // the way. The walk stops at a top-level id (parent -1 or -2), at an id
                        // unknown to the dictionary, or at one already collected. With 30 under
                        // 20, 20 under 10 and 10 under -1, the loop adds 30 and 20, stops at 10,
                        // and the check below adds 10.
                        for(int i=0;i<mYlDiseaseRecordsList.size();i++){
                            int tmpNewDiseaseId = Integer.parseInt(mYlDiseaseRecordsList.get(i).getNewDiseaseId());
                            while(dictionary.get(tmpNewDiseaseId) != null && dictionary.get(tmpNewDiseaseId) != -1
                                    && dictionary.get(tmpNewDiseaseId) != -2 && !tmpList.contains(tmpNewDiseaseId)){
                                tmpList.add(tmpNewDiseaseId);
                                tmpNewDiseaseId = dictionary.get(tmpNewDiseaseId);
                            }
                            // Skipped when the walk stopped at an id that was already collected,
                            // so tmpList holds no duplicates.
                            if(!tmpList.contains(tmpNewDiseaseId)){
                                tmpList.add(tmpNewDiseaseId);
                            }
                        }
                        if(mAllDiseases!=null) {
                            // Drops every definition that is not on an answered path, so the
                            // rebuilt tree shows only answered questions and their parents. i is
                            // stepped back after each removal so the element shifted into slot i
                            // is still checked.
                            for (int i = 0; i < mAllDiseases.size(); i++) {
                                if (!tmpList.contains(mAllDiseases.get(i).getId())) {
                                    mAllDiseases.remove(i);
                                    i--;
                                }
                            }
                            LogUtils.e(TAG, "allDiseases.size() = " + mAllDiseases.size());
                            // Same build order as in edit mode, followed by loadData(true), which
                            // refills the views and locks them.
                            init();
                            initDiseaseRecordView();
                            loadData(mIsReadOnly);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }


    /**
     * Wires the consultation, image, grid and commit handlers. In read-only mode the image taps do
     * nothing until getVisitInfo replaces those handlers.
     */
    private void initListener() {
        btConsultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two requests run independently, and neither waits for the other, so the
                // cached price may arrive after the dialog or the session has opened.
                getDocPrice("0");
                startNewTuWen();
            }
        });

        // Each fixed category opens the picker with a limit of one image.
        ivPicHolter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsReadOnly) {
                    getAll(1, mHolterData, "holter");
                }
            }
        });
        ivPicUcg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsReadOnly) {
                    getAll(1, mUcgData, "ucg");
                }
            }
        });
        ivPicInr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsReadOnly) {
                    getAll(1, mInrData, "inr");
                }
            }
        });
        gvPicOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index mOtherData.size(), one past the last photo, is the add action. Any other
                // index opens the pager on all grid images, starting at the tapped one.
                if (position == mOtherData.size() ) {
                    if (!mIsReadOnly) {
                        getAll(PHOTO_MAX_COUNT, mOtherData, "other");
                    }
                } else {
                    // The pager gets the uri strings, the start position and the type "other"; its
                    // edits come back under RESULT_REQUEST_IMAGE together with the deleted uris.
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    ArrayList<String> arrayUri = new ArrayList<>();
                    for (PhotoData item : mOtherData) {
                        arrayUri.add(item.uri.toString());
                    }
                    intent.putExtra("mArrayUri", arrayUri);
                    intent.putExtra("mPagerPosition",position);
                    intent.putExtra("needEdit", true);
                    intent.putExtra("type","other");
                    startActivityForResult(intent,RESULT_REQUEST_IMAGE);
                }
            }
        });

        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 records a holter entry in the upload queue and slot 1 a ucg entry; inr
                // and grid images are optional. With only a holter image picked, slot 1 stays
                // false and the toast ends the handler.
                boolean[] checkPics = {false, false};
                for(PathAndTag pt : mUrlList){
                    switch (pt.getType()){
                        case "holter":
                            checkPics[0] = true;
                            break;
                        case "ucg":
                            checkPics[1] = true;
                            break;
                        default:
                            break;
                    }
                }
                for(boolean tmpFlag : checkPics){
                    if(!tmpFlag){
                        showToast("请上传心电图和心脏彩超图片");
                        return;
                    }
                }
                    // The id arrives asynchronously from getNewRecordId; until it does, the commit
                    // stops and asks for the id again.
                    if(mRecordId == null){
                        showToast("随访编号获取中，请稍后再试");
                        getNewRecordId();
                        return;
                    }
                    mIsSuc = false;
                    // Outside taps do not close the dialog. It is dismissed on upLoadInfo's
                    // failure path or by the polling runnable in upLoadImage.
                    mProgressDialog = new ProgressDialog(baseContext);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setMessage("随访上传中...");
                    mProgressDialog.show();

                    // The map exists only after initDiseaseRecordView has run. saveNewData must
                    // come first because upLoadInfo serialises the records it builds.
                    if(mViewGroupMapPreOperation != null) {
                        saveNewData(mViewGroupMapPreOperation);
                        upLoadInfo();
                    }
            }
        });
    }


    /**
     * Asks the server whether an open consultation exists with the default doctor, then either
     * shows the new-consultation dialog or opens the existing team chat.
     */
    private void startNewTuWen() {
        CheckNewTuWenBean checkNewTuWenBean=new CheckNewTuWenBean();
        checkNewTuWenBean.setToken(mUserDataCacheController.getToken());
        checkNewTuWenBean.setDocid(mUserDataCacheController.getDefaultDoctorId());
        // The bean is built only to be logged; the request itself takes just the doctor id.
        LogUtils.d(TAG, "startNewTuWen" + checkNewTuWenBean.toString());

        PatientApi.getInstance()
                .isNew(mUserDataCacheController.getDefaultDoctorId())
                .subscribeOn(Schedulers.io())//处理在io线程
                .observeOn(AndroidSchedulers.mainThread())//切换主线程回掉
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<CheckNewTuWenBean>(FollowUpDetailActivity.this) {
                    @Override
                    public void onSuccess(CheckNewTuWenBean bean) {
                        // A missing id, an empty id or status "3" counts as no open consultation:
                        // the cached record id is cleared and the dialog is shown.
                        if (null == bean.getId() || bean.getId().equals("") || bean.getStatus().equals("3")) {
                            mUserDataCacheController.setRecordId("");
                            LogUtils.d(TAG,"startNewTuWen,onResponse|"+ bean.getTeamid());
                            TuwenDialog popupWindowTuwen = new TuwenDialog(mContext, "tuwen");
                            popupWindowTuwen.show();
                        }else {
                            LogUtils.d(TAG,"startNewTuWen|" + bean.getId()+ "/oeo");
                            // Otherwise the id, the team id and the remaining time are cached
                            // before the team session opens with the cached doctor name and
                            // picture.
                            mUserDataCacheController.setRecordId(bean.getId());
                            mUserDataCacheController.setTeamId(bean.getTeamid());
                            mUserDataCacheController.setRemainTime(bean.getRemainTime());
                            NimUIKit.startTeamSession(FollowUpDetailActivity.this, bean.getTeamid(), UserDataCacheController.getInstance().getDefaultDoctorName(),  UserDataCacheController.getInstance().getDefaultDoctorHeadPicture(), 0);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * Requests the default doctor's price for the given contact type. The computed price is cached
     * through setTuwenprice for "0" or setDialprice for "1"; any other type only updates the
     * fields.
     */
    public void getDocPrice(final String type){
        DocPriceBean docPriceBean = new DocPriceBean();
        docPriceBean.setToken(mUserDataCacheController.getToken());
        docPriceBean.setDocId(mUserDataCacheController.getDefaultDoctorId());
        docPriceBean.setContactType(type);
        PatientApi.getInstance().getPrivateDocPrice(""+type,""+mUserDataCacheController.getDefaultDoctorId())
                .subscribeOn(Schedulers.io())        //在io线程中执行获取数据的网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DocPriceBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    // A network or conversion error shows its message as a toast.
                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }
                    @Override
                    public void onNext(DocPriceBean docPriceBean) {
                        LogUtils.e(TAG, "DocPriceBean" + docPriceBean.toString());
                        // The values arrive as strings. With healthpea 100, discount 0.75 and gift
                        // 5, the price is (int)(75 + 5) = 80; the cast drops fractions, so 99 at
                        // 0.5 with gift 5 gives (int)54.5 = 54. A parse failure is printed and
                        // leaves mPrice unchanged, but fields parsed before the failure keep their
                        // new values.
                        try {
                            mDiscount=Double.parseDouble(docPriceBean.getDiscount());
                            mGiftAmount=Integer.parseInt(docPriceBean.getGiftAmount());
                            mHealthpea = Integer.parseInt(docPriceBean.getHealthpea());
                            mPrice = (int)(mHealthpea*mDiscount+mGiftAmount);
                            if(type.equals("0")) {
                                LogUtils.e(TAG, "DocPriceBean" + mDiscount + mGiftAmount + mHealthpea + mPrice);
                                mUserDataCacheController.setTuwenprice("" + mPrice);
                            }else if(type.equals("1")){
                                LogUtils.e(TAG, "DocPriceBean" + mDiscount + mGiftAmount + mHealthpea + mPrice);
                                mUserDataCacheController.setDialprice("" + mPrice);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Copies the array into a new list in order, logging each entry; an empty array gives an empty
     * list.
     */
    protected List<String> getData(String[] arr) {
        List<String> data = new ArrayList<String>();

        String[] resArr = arr;
        for (String resId : resArr) {
            LogUtils.d(TAG, resId, resId);
            data.add(resId);
        }
        return data;
    }


    /**
     * Builds the questionnaire breadth-first from mRoot. Each child's view is added to the view
     * registered under the dequeued node's id. A node is registered when its parent is processed,
     * so for the handled field types its view exists before it is dequeued.
     */
    private void initDiseaseRecordView() {
        Deque<DiseaseTreeNode> nodeDeque = new ArrayDeque<>();
        nodeDeque.add(mRoot);
        mViewGroupMapPreOperation = new HashMap<>();
        LinearLayout linearLayoutRoot = (LinearLayout) findViewById(R.id.ll_disease_record);

        // The root's id -1 maps to the container, so top-level children land in ll_disease_record.
        mViewGroupMapPreOperation.put(-1, linearLayoutRoot);

        while (!nodeDeque.isEmpty()) {
            DiseaseTreeNode node = nodeDeque.peekFirst();
            nodeDeque.removeFirst();
            int id = node.getId();

            for (DiseaseTreeNode childNode : node.getChildList()) {
                // A queued node's own children are queued only when that node is dequeued. Cases
                // "1" and nested "2" empty the list first, so their options get no views of their
                // own.
                nodeDeque.add(childNode);


                SingleCheckboxLayout singleCheckboxLayout;
                SingleInputInfoLayout singleInputInfoLayout;
                SingleChooseLayout singleChooseLayout;
                MutipleChooseLayout mutipleChooseLayout;
                MultiChooseUseDialogLayout multipleDialog;
                MutipleInputInfoLayout mutipleInputInfoLayout;
                TimePickerUseDialogLayout timePickerUseDialogLayout;

                // fieldType picks the widget: "1" single choice, "2" multiple choice, "3" time
                // picker, "0" and "-2" single input, "-0" multiple input, "-1" checkbox. Other
                // values add no view.
                switch (childNode.getSelf().getFieldType()) {
                    case "1":
                        switch (childNode.getLevel()){
                            case 2:
                                singleChooseLayout = new SingleChooseLayout(this, childNode.getId(), R.layout.single_choose_layout_layer_2);
                                break;
                            default:
                                singleChooseLayout = new SingleChooseLayout(this, childNode.getId());
                                break;
                        }
                        singleChooseLayout.setTipName(childNode.getName());
                        // Option names map to option ids; when two options share a name, only the
                        // later id stays in tmpMap.
                        String[] childToChooseType1 = new String[childNode.getChildList().size()];
                        HashMap<String,Integer> tmpMap = new HashMap<>();
                        int i = 0;
                        for (DiseaseTreeNode child : childNode.getChildList()) {
                            childToChooseType1[i]=child.getName();
                            LogUtils.d(TAG,"initView()",child.getName(),child.getId());
                            tmpMap.put(child.getName(), child.getId());
                            i++;
                        }
                        childNode.getChildList().removeAll(childNode.getChildList());
                        singleChooseLayout.setItemData(getData(childToChooseType1), tmpMap,R.layout.single_choose_item);
                        // Registered under its own id so that saveNewData and loadData can find
                        // it.
                        mViewGroupMapPreOperation.get(id).addView(singleChooseLayout);
                        mViewGroupMapPreOperation.put(childNode.getId(), singleChooseLayout);
                        break;

                    case "2":
                        // top-level groups fold their children in place; nested ones pick them in a dialog
                        if(childNode.getSelf().getPid() == -1 || childNode.getSelf().getPid() == -2){
                            mutipleChooseLayout = new MutipleChooseLayout(this, childNode.getId());
                            mutipleChooseLayout.setMutipleName(childNode.getName());
                            mViewGroupMapPreOperation.get(id).addView(mutipleChooseLayout);
                            mViewGroupMapPreOperation.put(childNode.getId(), mutipleChooseLayout);
                        }else {
                            // Below the top level the children become checkboxes inside a dialog;
                            // level 2 uses the layer-2 layout.
                            switch (childNode.getLevel()){
                                case 2:
                                    multipleDialog = new MultiChooseUseDialogLayout(this,childNode.getId(), R.layout.single_choose_layout_layer_2);
                                    break;
                                default:
                                    multipleDialog = new MultiChooseUseDialogLayout(this,childNode.getId());
                                    break;
                            }
                            multipleDialog.setTipName(childNode.getName());
                            for (int index = 0 ;index<childNode.getChildList().size();index++) {
                                DiseaseTreeNode child = childNode.getChildList().get(index);
                                // Each checkbox is also registered under its option's id.
                                // saveNewData therefore records a selected option through the
                                // checkbox branch and loadData marks it, while valueToId lets
                                // loadData match option names to stored ids.
                                singleCheckboxLayout = new SingleCheckboxLayout(this,childNode.getId());
                                singleCheckboxLayout.setChooseName(child.getName());
                                multipleDialog.valueToId.put(child.getName(),child.getId());
                                multipleDialog.listItems.addView(singleCheckboxLayout);
                                mViewGroupMapPreOperation.put(child.getId(), singleCheckboxLayout);
                            }
                            childNode.getChildList().removeAll(childNode.getChildList());
                            // The dialog is created only after all checkboxes have been added to
                            // listItems.
                            multipleDialog.createDialog();
                            mViewGroupMapPreOperation.get(id).addView(multipleDialog);
                            mViewGroupMapPreOperation.put(childNode.getId(), multipleDialog);

                        }
                        break;

                    // Time questions: level 2 uses the rl_time_picker layout and other levels the
                    // default one.
                    case "3":
                        switch (childNode.getLevel()){
                            case 2:
                                timePickerUseDialogLayout = new TimePickerUseDialogLayout(this, childNode.getId(), R.layout.rl_time_picker);
                                break;
                            default:
                                timePickerUseDialogLayout = new TimePickerUseDialogLayout(this, childNode.getId());
                                break;
                        }

                        timePickerUseDialogLayout.setTipName(childNode.getName());
                        mViewGroupMapPreOperation.get(id).addView(timePickerUseDialogLayout);
                        mViewGroupMapPreOperation.put(childNode.getId(), timePickerUseDialogLayout);
                        break;

                    // "-0" is compared as a string, so it is a separate case from "0".
                    case "-0":
                        mutipleInputInfoLayout = new MutipleInputInfoLayout(this, childNode.getId());
                        mutipleInputInfoLayout.setMutipleName(childNode.getName());
                        mViewGroupMapPreOperation.get(id).addView(mutipleInputInfoLayout);
                        mViewGroupMapPreOperation.put(childNode.getId(), mutipleInputInfoLayout);
                        break;

                    case "0":
                        singleInputInfoLayout = new SingleInputInfoLayout(this, childNode.getId());
                        singleInputInfoLayout.setTxtTipName(childNode.getName());
                        // A field unit of "-1" means no unit is shown.
                        singleInputInfoLayout.setUnitName(childNode.getSelf().getFieldUnit().equals("-1")?"":childNode.getSelf().getFieldUnit());
                        mViewGroupMapPreOperation.get(id).addView(singleInputInfoLayout);
                        mViewGroupMapPreOperation.put(childNode.getId(), singleInputInfoLayout);
                        break;

                    // A standalone checkbox; loadData and saveNewData treat it as answered by its
                    // selection alone.
                    case "-1":
                        singleCheckboxLayout = new SingleCheckboxLayout(this, childNode.getId());
                        singleCheckboxLayout.setChooseName(childNode.getName());
                        mViewGroupMapPreOperation.get(id).addView(singleCheckboxLayout);
                        mViewGroupMapPreOperation.put(childNode.getId(), singleCheckboxLayout);
                        break;

                    case "-2":
                        singleInputInfoLayout = new SingleInputInfoLayout(this, childNode.getId());
                        singleInputInfoLayout.setTxtTipName(childNode.getName());
                        singleInputInfoLayout.setUnitName(childNode.getSelf().getFieldUnit().equals("-1")?"":childNode.getSelf().getFieldUnit());
                        mViewGroupMapPreOperation.get(id).addView(singleInputInfoLayout);
                        mViewGroupMapPreOperation.put(childNode.getId(), singleInputInfoLayout);
                        break;
                    default:
                        break;
                }
            }
            LogUtils.e(TAG, "nodeDeque.size() = " + nodeDeque.size());
        }
        // Collapses every top-level multiple-choice group once all of its children have been
        // added.
        for(ViewGroup viewGroup : mViewGroupMapPreOperation.values()){
            if(viewGroup instanceof MutipleChooseLayout){
                ((MutipleChooseLayout) viewGroup).foldingAllItems();
            }
        }
    }

    /**
     * Sorts the definitions and builds the tree one level at a time. For each node of the current
     * level, entries whose pid is that node's id, or -2, become child nodes; the rest stay in
     * mAllDiseases for later nodes. With A (id 1, pid -1, sort 2), B (id 2, pid -1, sort 1) and C
     * (id 3, pid 1), the sort gives B, A, C. Level 1 gives the root children B and A. At level 2,
     * C is skipped under B and attached under A, and level 3 finds nothing, so the loop ends.
     */
    protected void init() {
        LogUtils.d(TAG, "adapter1 is being to initializing");
        LogUtils.e(TAG, "allDiseases.size() = " + mAllDiseases.size());
        // Ascending by sort; entries are scanned in list order, so siblings appear in sort order.
        Collections.sort(mAllDiseases, new Comparator<DiseaseListBean>() {
            @Override
            public int compare(DiseaseListBean lhs, DiseaseListBean rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
        List<DiseaseTreeNode> listToIterator = new ArrayList<>();

        listToIterator.add(mRoot);

        while (listToIterator.size() != 0) {
            List<DiseaseTreeNode> tempList = new ArrayList<>();
            for (DiseaseTreeNode diseaseTreeNode : listToIterator) {
                List<DiseaseListBean> tempBeanList = new ArrayList<>();
                for (int i = 0; i < mAllDiseases.size(); i++) {
                    DiseaseListBean diseaseListBean = mAllDiseases.get(i);
                    // Entries with pid -2 match the first node scanned, which is the root, so they
                    // become top-level children alongside the pid -1 entries.
                    if(diseaseListBean.getPid() != diseaseTreeNode.getId()&&diseaseListBean.getPid() != -2) {
                        tempBeanList.add(diseaseListBean);
                    }else {
                        DiseaseTreeNode newNode = new DiseaseTreeNode(diseaseListBean);
                        newNode.setLevel(diseaseTreeNode.getLevel() + 1);
                        diseaseTreeNode.addChildNode(newNode);
                        if(newNode.getLevel() > mMaxLevel){
                            mMaxLevel = newNode.getLevel();
                        }
                        // Nodes of fieldType "0" are marked expanded.
                        if(diseaseListBean.getFieldType().equals("0")){
                            newNode.setExpand(true);
                        }
                        tempList.add(newNode);
                    }
                }
                // Matched entries leave the list, so each entry is attached at most once; entries
                // whose parent never appears remain after the loop.
                mAllDiseases.clear();
                mAllDiseases.addAll(tempBeanList);
            }

            // The loop ends when a level produces no new nodes.
            listToIterator.clear();
            listToIterator.addAll(tempList);
            LogUtils.e(TAG, "tempList.size() = " + tempList.size());
        }
    }


    /**
     * Refills the views registered in mViewGroupMapPreOperation from mYlDiseaseRecordsList.
     * Passing true also makes each filled view non-clickable.
     */
    private void loadData(boolean editable) {
        LogUtils.d(TAG,"loadData()",mViewGroupMapPreOperation.size());
        for(int i : mViewGroupMapPreOperation.keySet()){
            LogUtils.d(TAG,"mViewGroupMapPreOperation  is " + i);
        }
        // dataFromDB maps each answered id to its value and each of its ancestors to "", so the
        // containers on the path are filled too. With 30 (value "5") under 20 under 10 (parent
        // -1), it holds 30→"5", 20→"" and 10→"".
        HashMap<Integer,String> dataFromDB = new HashMap<>();
        HashMap<Integer, Integer> dictionary = new HashMap<>();
        // init has consumed mAllDiseases, so the full list is read again for the parent ids.
        for (DiseaseListBean tmpBean : mYlDiseaseListHandler.findByType(mType)) {
            dictionary.put(tmpBean.getId(), tmpBean.getPid());
        }
        for(YlDiseaseRecord bean : mYlDiseaseRecordsList){
            int tmpNewDiseaseId = Integer.parseInt(bean.getNewDiseaseId());
            while(dictionary.get(tmpNewDiseaseId) != null && dictionary.get(tmpNewDiseaseId) != -1
                    && dictionary.get(tmpNewDiseaseId) != -2 && !dataFromDB.containsKey(tmpNewDiseaseId)){
                // Only the starting id takes the stored value; its parents get "".
                if(tmpNewDiseaseId == Integer.parseInt(bean.getNewDiseaseId())){
                    dataFromDB.put(tmpNewDiseaseId, bean.getValue());
                }else{
                    dataFromDB.put(tmpNewDiseaseId, "");
                }
                tmpNewDiseaseId = dictionary.get(tmpNewDiseaseId);
            }
            // Adds the id where the walk stopped, which is a top-level id or one missing from the
            // definitions; an id already present keeps its first value.
            if(!dataFromDB.containsKey(tmpNewDiseaseId)){
                if(tmpNewDiseaseId == Integer.parseInt(bean.getNewDiseaseId())){
                    dataFromDB.put(tmpNewDiseaseId, bean.getValue());
                }else{
                    dataFromDB.put(tmpNewDiseaseId, "");
                }
            }
        }

        // Only views whose id is in dataFromDB change; the others keep their empty state.
        for(int i : mViewGroupMapPreOperation.keySet()){
            if(dataFromDB.containsKey(i)){
                ViewGroup viewGroup = mViewGroupMapPreOperation.get(i);
                // The selected options are those whose ids were answered. Their names are joined
                // with commas and the last comma is cut, so options a and b show "a,b", in the
                // HashMap's iteration order.
                if(viewGroup instanceof MultiChooseUseDialogLayout){
                    MultiChooseUseDialogLayout tmp = (MultiChooseUseDialogLayout) viewGroup;
                    StringBuilder toShow = new StringBuilder();
                    for(Map.Entry<String ,Integer> entry : tmp.valueToId.entrySet()){
                        if(dataFromDB.containsKey(entry.getValue())) {
                            toShow.append(entry.getKey());
                            toShow.append(",");
                            tmp.getResultIdList().add(entry.getValue());
                            tmp.resultList.add(entry.getKey());
                        }
                    }
                    LogUtils.d(TAG, "MultiChooseUseDialogLayout toshow is " + toShow);
                    LogUtils.d(TAG, "MultiChooseUseDialogLayout resultIdList size is " + tmp.getResultIdList().size());
                    tmp.setResultName(toShow.substring(0, toShow.length() - 1).toString());
                    if(editable){
                        tmp.setClickable(false);
                    }
                }else if(viewGroup instanceof SingleInputInfoLayout){
                    SingleInputInfoLayout tmp = (SingleInputInfoLayout) viewGroup;
                    tmp.setEditTextInputInfo(dataFromDB.get(i),true);
                    if(editable){
                        tmp.setClickable(false);
                        tmp.setEditTextClickable(false);
                    }
                }else if(viewGroup instanceof MutipleChooseLayout){
                    MutipleChooseLayout tmp = (MutipleChooseLayout) viewGroup;
                    tmp.setIsExpand(true);
                    tmp.foldingAllItems();
                    if(editable){
                        tmp.setClickable(false);
                    }
                }else if(viewGroup instanceof MutipleInputInfoLayout){
                    MutipleInputInfoLayout tmp = (MutipleInputInfoLayout) viewGroup;
                    tmp.setResultStr("1");
                    if(editable){
                        tmp.setClickable(false);
                    }
                }else if(viewGroup instanceof SingleChooseLayout){
                    SingleChooseLayout tmp = (SingleChooseLayout) viewGroup;
                    String toShow = "";
                    // When several options match, the last one iterated wins; with none, the name
                    // is set to "".
                    for(Map.Entry<String ,Integer> entry : tmp.valueToId.entrySet()){
                        if(dataFromDB.containsKey(entry.getValue())) {
                            toShow = entry.getKey();
                            tmp.setResultName(toShow);
                            tmp.setResultId(entry.getValue());
                        }
                    }
                    LogUtils.d(TAG,"singleChooseLayout toshow is " + toShow);
                    tmp.setResultName(toShow);
                    if(editable){
                        tmp.setClickable(false);
                    }
                }else if(viewGroup instanceof SingleCheckboxLayout){
                    // In locked mode the selection icon is hidden as well.
                    SingleCheckboxLayout tmp = (SingleCheckboxLayout) viewGroup;
                    tmp.setSeletectedStatus();
                    if(editable){
                        tmp.setClickable(false);
                        tmp.imgSeletected.setVisibility(View.GONE);
                    }
                }else if(viewGroup instanceof TimePickerUseDialogLayout){
                    // The stored value is handed to initHoursAndMins; saveNewData wrote it as the
                    // decimal string of getValue().
                    TimePickerUseDialogLayout tmp = (TimePickerUseDialogLayout) viewGroup;
                    tmp.initHoursAndMins(dataFromDB.get(i));
                    tmp.setResultName();
                    if(editable){
                        tmp.setClickable(false);
                    }
                }
            }
        }
    }
    /**
     * Handles the picker and pager results. The type extra echoes the category sent with the
     * request and selects which list changes. With no data the toast appears and type stays "",
     * which falls through to the grid list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String type = "";
        try {
             type = data.getStringExtra("type");
        }catch (Exception e){
            Toast.makeText(this,"您没有选择图片",Toast.LENGTH_SHORT).show();
        }
        ArrayList<PhotoData> mData;
        switch (type){
            case "holter":
                mData = mHolterData;
                break;
            case "ucg":
                mData = mUcgData;
                break;
            case "inr":
                mData = mInrData;
                break;
            case "other":
                mData = mOtherData;
                break;
            default:
                mData = mOtherData;
                break;
        }
        // A picker result is the full new selection for its category, because the picker was given
        // the current one as EXTRA_PICKED. The list and that type's upload entries are cleared
        // before the picked images are added, and a cancelled picker changes nothing.
        if(requestCode == RESULT_REQUEST_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    mData.clear();
                    for(int i=0;i<mUrlList.size();i++){
                        if(mUrlList.get(i).getType().equals(type)){
                            mUrlList.remove(i);
                            i--;
                        }
                    }

                    ArrayList<ImageInfoBean> pickPhots = (ArrayList<ImageInfoBean>) data.getSerializableExtra("data");

                    // Each picked image adds one upload entry with its original path and the
                    // current type.
                    for (ImageInfoBean item : pickPhots) {
                        //上传图片
                        mPathAndTag = new PathAndTag();
                        mPathAndTag.setPath(item.path).setType(type);
                        mUrlList.add(mPathAndTag);

                        Uri uri = Uri.parse(item.path);
                        LogUtils.d(TAG,"onActivityResult",item.path);
                        // A fixed category previews each picked image in its single ImageView, so
                        // when several are picked the last one stays visible.
                        switch (type){
                            case "holter":
                                ImageLoader.getInstance().displayImage(item.path, ivPicHolter);
                                break;
                            case "ucg":
                                ImageLoader.getInstance().displayImage(item.path, ivPicUcg);
                                break;
                            case "inr":
                                ImageLoader.getInstance().displayImage(item.path, ivPicInr);
                                break;
                            default:
                                break;
                        }
                        // The scaled file backs the preview list, while the upload entry keeps the
                        // original picker path. An exception here stops the loop, and images after
                        // the failing one are not added to the list.
                        File outputFile = mPhotoOperate.scal(uri);
                        mData.add(new PhotoData(outputFile, item));
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                    e.printStackTrace();
                    showToast( "缩放图片失败");
                }
                // Only the grid has an adapter; the fixed categories were refreshed through
                // ImageLoader.
                if(type.equals("other")) {
                    mOtherAdapter.notifyDataSetChanged();
                }
            }
        }else if(requestCode == RESULT_REQUEST_IMAGE){
            // Deletions from the pager drop the preview and the matching mUrlList entries, so
            // a removed image is not uploaded.
            if(resultCode == RESULT_OK) {
                // For each deleted uri, the matching preview is removed together with any upload
                // entries of the same type whose path equals that preview's original picker path.
                ArrayList<String> delUris = data.getStringArrayListExtra("mDelUrls");
                for (String item : delUris) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).uri.toString().equals(item)) {
                            // Server images have no ImageInfoBean, so the inner loop does not run
                            // for them and only the preview is removed.
                            for (int j = 0; mData.get(i).mImageinfo != null && j < mUrlList.size(); j++) {
                                if (mUrlList.get(j).getType().equals(type)
                                        && mUrlList.get(j).getPath().equals(mData.get(i).mImageinfo.path)) {
                                    mUrlList.remove(j);
                                    j--;
                                }
                            }
                            mData.remove(i);
                        }
                    }
                }
                if(type.equals("other")) {
                    mOtherAdapter.notifyDataSetChanged();
                }
            }
        }else {
            // Other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
    /**
     * Requests read and write access to external storage before opening the picker. A denial shows
     * a toast, and onError is ignored.
     */
    private void getAll(final int photoNum, final ArrayList<PhotoData> mData, final String type){
        RxPermissions.getInstance(mContext)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            startPhotoPickActivity(photoNum, mData, type);
                        }else {
                            showToast("没有权限");
                        }
                    }
                });
    }

    /**
     * Opens the picker with its limit, the category tag and the images already chosen for that
     * category, so that onActivityResult can replace the whole selection.
     */
    private void startPhotoPickActivity(int photoNum, ArrayList<PhotoData> mData, String type) {
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MAX", photoNum);
        intent.putExtra("type", type);
        ArrayList<ImageInfoBean> pickImages = new ArrayList<>();
        for (PhotoData item : mData) {
            pickImages.add(item.mImageinfo);
        }
        intent.putExtra("EXTRA_PICKED", pickImages);

        startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
    }
    /**
     * Serialises the records as JSON pairs of disease id and value and saves them locally. It then
     * posts them with the doctor id, the note and the record id, and upLoadImage starts on
     * success.
     */
    private void upLoadInfo(){
        mFollowupUploadBean = new FollowupUploadBean();
        //获取数据并处理
        try {
            List<RecordJSONExchangeBean> recordJSONExchangeBeanList = new ArrayList<>();
            // Null entries are skipped.
            for (int i=0; mYlDiseaseRecordsList != null && i<mYlDiseaseRecordsList.size(); i++) {
                if(mYlDiseaseRecordsList.get(i) != null) {
                    RecordJSONExchangeBean recordJSONExchangeBean = new RecordJSONExchangeBean(mYlDiseaseRecordsList.get(i).getNewDiseaseId(), mYlDiseaseRecordsList.get(i).getValue());
                    recordJSONExchangeBeanList.add(recordJSONExchangeBean);
                }
            }
            if(mYlDiseaseRecordsList != null) {
                // mCaseJsonString is set only after saveOrUpdate returns; if that throws, the
                // printed DbException leaves the string from the last successful call, or null.
                getDbManager().saveOrUpdate(mYlDiseaseRecordsList);
                mCaseJsonString = JSON.toJSONString(recordJSONExchangeBeanList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        //上传数据
        mFollowupUploadBean.setToken(mUserDataCacheController.getToken());
        // The bean is filled with the same values, but the request below takes them as separate
        // arguments.
        mFollowupUploadBean.setRecordId(mRecordId);
        mFollowupUploadBean.setContent(mCaseJsonString);
        mFollowupUploadBean.setDocId(mUserDataCacheController.getDefaultDoctorId());
        mFollowupUploadBean.setPatientDescrip(etFollowUpNote.getText().toString());

        // Runs on an IO thread with the callbacks on the main thread, which is where upLoadImage
        // and its Handler start.
        PatientApi.getInstance()
                .uploadByPatientV2(mCaseJsonString,
                        mUserDataCacheController.getDefaultDoctorId(),
                        etFollowUpNote.getText().toString(),mRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String bean) {
                        // The answers were accepted; a failed image post can still clear mIsSuc.
                        mIsSuc = true;
                        //开始上传图片
                        upLoadImage();
                    }
                    @Override
                    public void onFailed() {
                        // A failed answer post ends the commit here, and no images are posted.
                        mProgressDialog.dismiss();
                        showToast("随访上传失败");
                    }
                });
    }

    /**
     * Rebuilds mYlDiseaseRecordsList from the views. A registered view holding an answer yields a
     * record (two for a single choice) with the current record id, its map key as disease id and a
     * value, and each record is also inserted into the local database. Views without an answer add
     * nothing.
     */
    private void saveNewData(HashMap<Integer, ViewGroup> mViewGroupMapCurrentOperation) {
        LogUtils.d(TAG,"saveData()",mViewGroupMapCurrentOperation.size());
        LogUtils.d(TAG,"saveData()", "recordId is " + mRecordId);
        LogUtils.d(TAG,"saveData()", "ylDiseaseDataBaseHandler is " + mYlDiseaseDataBaseHandler);
        // Cleared first, so a repeated commit does not carry the previous attempt's answers in the
        // list.
        mYlDiseaseRecordsList.clear();
        for(int i : mViewGroupMapCurrentOperation.keySet()){
            mYlDiseaseRecord = new YlDiseaseRecord();
            ViewGroup viewGroup = mViewGroupMapCurrentOperation.get(i);
            // Selected checkboxes, including those inside multiple-choice dialogs, record their
            // own id with an empty value.
            if(viewGroup instanceof SingleCheckboxLayout){
                SingleCheckboxLayout tmp = (SingleCheckboxLayout) viewGroup;
                if(tmp.isSeletected()){
                    mYlDiseaseRecord.setIdylRecord(mRecordId);
                    mYlDiseaseRecord.setNewDiseaseId(i+"");
                    mYlDiseaseRecord.setValue("");
                    // The draw lies in [1233465973, 2233465973) and is cast to int, which caps
                    // anything above 2147483647 at 2147483647. A draw of 1500000000 at
                    // 1700000000000 ms gives "17000000000001500000000".
                    mYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                    mYlDiseaseRecordsList.add(mYlDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mYlDiseaseRecord);
                }
            }else if(viewGroup instanceof SingleInputInfoLayout){
                // Single inputs store their text as the value and time pickers store their number;
                // the other kinds store "".
                SingleInputInfoLayout tmp = (SingleInputInfoLayout) viewGroup;
                if(tmp.getResultStrNoSeperator() != null && !TextUtils.isEmpty(tmp.getResultStrNoSeperator())) {
                    mYlDiseaseRecord.setIdylRecord(mRecordId);
                    mYlDiseaseRecord.setNewDiseaseId(i+"");
                    mYlDiseaseRecord.setValue(tmp.getResultStrNoSeperator());
                    mYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                    mYlDiseaseRecordsList.add(mYlDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mYlDiseaseRecord);
                }
            }else if(viewGroup instanceof MutipleChooseLayout){
                MutipleChooseLayout tmp = (MutipleChooseLayout) viewGroup;
                // A multiple-choice group counts as answered when its result contains "1".
                if(tmp.getResultStr() != null && !TextUtils.isEmpty(tmp.getResultStr()) && tmp.getResultStr().contains("1")){
                    mYlDiseaseRecord.setIdylRecord(mRecordId);
                    mYlDiseaseRecord.setNewDiseaseId(i+"");
                    mYlDiseaseRecord.setValue("");
                    mYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                    mYlDiseaseRecordsList.add(mYlDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mYlDiseaseRecord);
                }
            }else if(viewGroup instanceof MutipleInputInfoLayout){
                MutipleInputInfoLayout tmp = (MutipleInputInfoLayout) viewGroup;
                // Any nonempty multiple-input result counts as answered, but its text is not
                // stored.
                if(tmp.getResultStr() != null && !TextUtils.isEmpty(tmp.getResultStr())) {
                    mYlDiseaseRecord.setIdylRecord(mRecordId);
                    mYlDiseaseRecord.setNewDiseaseId(i+"");
                    mYlDiseaseRecord.setValue("");
                    mYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                    mYlDiseaseRecordsList.add(mYlDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mYlDiseaseRecord);
                }
            }else if(viewGroup instanceof SingleChooseLayout){
                SingleChooseLayout tmp = (SingleChooseLayout) viewGroup;
                if(tmp.getResultName() != null && !TextUtils.isEmpty(tmp.getResultName())) {
                    LogUtils.d(TAG,"saveData()", "singleChooseLayout",tmp.getResultName());
                    LogUtils.d(TAG,"saveData()", "singleChooseLayout", "getResultId", tmp.getResultId());
                    mYlDiseaseRecord.setIdylRecord(mRecordId);
                    mYlDiseaseRecord.setNewDiseaseId(i+"");
                    mYlDiseaseRecord.setValue("");
                    mYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                    mYlDiseaseRecordsList.add(mYlDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mYlDiseaseRecord);

                    // Options of a single choice have no views of their own, so the chosen option
                    // id is stored as a second record next to the question's.
                    mTmpDiseaseRecord = new YlDiseaseRecord();
                    mTmpDiseaseRecord.setIdylRecord(mRecordId);
                    mTmpDiseaseRecord.setNewDiseaseId(tmp.getResultId()+"");
                    mTmpDiseaseRecord.setValue("");
                    mTmpDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mTmpDiseaseRecord);
                    mYlDiseaseRecordsList.add(mTmpDiseaseRecord);
                }
            }else if(viewGroup instanceof MultiChooseUseDialogLayout){
                MultiChooseUseDialogLayout tmp = (MultiChooseUseDialogLayout) viewGroup;
                // The dialog records its own id once it has at least one result; its options are
                // recorded through their checkbox entries.
                if(tmp.resultList.size() != 0) {
                    mYlDiseaseRecord.setIdylRecord(mRecordId);
                    mYlDiseaseRecord.setNewDiseaseId(i+"");
                    mYlDiseaseRecord.setValue("");
                    mYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                    mYlDiseaseRecordsList.add(mYlDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mYlDiseaseRecord);
                }
            }else if(viewGroup instanceof TimePickerUseDialogLayout){
                TimePickerUseDialogLayout tmp  = (TimePickerUseDialogLayout) viewGroup;
                // Zero means no time was picked, so nothing is recorded.
                if(tmp.getValue() != 0) {
                    mYlDiseaseRecord.setIdylRecord(mRecordId);
                    mYlDiseaseRecord.setNewDiseaseId(i + "");
                    mYlDiseaseRecord.setValue(tmp.getValue() + "");
                    mYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                    mYlDiseaseRecordsList.add(mYlDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mYlDiseaseRecord);
                }
            }
            LogUtils.d(TAG,"saveData()", mYlDiseaseRecord.toString());

            LogUtils.d(TAG,"saveData()", i);
        }
    }

    /**
     * Posts each picked image on a background thread, then closes the screen once every post has
     * finished and all succeeded.
     */
    private void upLoadImage() {
        // 上传照片
        mPicsPending = mUrlList.size();
        // The posts are started from a worker thread, so the loop, including getCompressFile, runs
        // off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One multipart POST per picked image. Each finished post lowers mPicsPending, and
                // a failure marks the submission as failed.
                for(int n = 0; n<mUrlList.size(); n++) {
                    // Each request posts form fields and the image file to the upload endpoint,
                    // with a 10-second connect timeout.
                    RequestParams requestParams = new RequestParams(CommonParameter.PIC_URL_UPLOAD + "/visit/upload_pic.do");
                    requestParams.setConnectTimeout(10000);

                    // picType is "9", idylRecord ties the image to this submission and tag1
                    // carries the category; tag2 to tag5 are a single space.
                    requestParams.addBodyParameter("picType", "9");
                    requestParams.addBodyParameter("idylRecord", mRecordId);
                    requestParams.addBodyParameter("tag1",mUrlList.get(n).getType());
                    requestParams.addBodyParameter("tag2", " ");
                    requestParams.addBodyParameter("tag3", " ");
                    requestParams.addBodyParameter("tag4", " ");
                    requestParams.addBodyParameter("tag5", " ");

                    requestParams.addBodyParameter("token", mUserDataCacheController.getToken());
                    requestParams.addBodyParameter("pic",
                            FileUtil.getCompressFile(new File(mUrlList.get(n).getPath().substring(7))));
                    x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String response) {


                            LogUtils.d(TAG, "onSuccess成功");
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            LogUtils.d(TAG, "onError", ex.getLocalizedMessage() + "\n" + ex.getMessage());
                            // A failure clears the commit's result; a cancellation does not.
                            mIsSuc = false;
                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                            LogUtils.d(TAG, "onCancelled", cex.getLocalizedMessage() + "\n" + cex.getMessage());

                        }

                        @Override
                        public void onFinished() {
                            // onFinished runs after success, error or cancellation, so the counter
                            // reaches zero once every post has ended.
                            mPicsPending--;
                        }
                    });
                }
            }
        }).start();

        // Created on the main thread, because upLoadImage is called from a callback observed
        // there, so the check also runs on the main thread.
        final Handler handler = new Handler();
        // After 5000 ms the runnable checks again each second until every image post has
        // finished. A failed post clears mIsSuc, and the screen then stays open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPicsPending > 0) {
                    handler.postDelayed(this, 1000);
                    return;
                }
                // If three images have all finished by 5000 ms, the dialog closes at the first
                // check; if one is still running, the check repeats at 6000, 7000 and so on.
                mProgressDialog.dismiss();
                if(mIsSuc) {
                    showToast("随访上传成功");
                }else {
                    showToast("随访上传失败");
                }
                mProgressDialog.dismiss();
                if(mIsSuc) {
                    finish();
                }
            }
        }, 5000);
    }
    /**
     * Requests a new server id for this follow-up. A failure leaves mRecordId null, and the commit
     * button then asks again.
     */
    private void getNewRecordId(){
        PatientApi.getInstance()
                .getUuid()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<UuidBean>(FollowUpDetailActivity.this) {
                    @Override
                    public void onSuccess(UuidBean uuidBean) {
                        mRecordId = uuidBean.uuid;
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * A preview entry. uri is what the grid and the pager show and the key that pager deletions
     * match on; mImageinfo is set only for locally picked images and links each one to its upload
     * entry.
     */
    public static class PhotoData {
        public Uri uri = Uri.parse("");
        ImageInfoBean mImageinfo;

        /**
         * The uri points at the scaled file, while info keeps the original picker path that upload
         * entries are matched on.
         */
        public PhotoData(File file, ImageInfoBean info) {
            uri = Uri.fromFile(file);
            mImageinfo = info;
        }
        /**
         * For server images both uri and serviceUri are the server path prefixed with PIC_URL_GET.
         */
        public PhotoData(String loacalPath, String serverPath) {
            uri = Uri.parse(CommonParameter.PIC_URL_GET + loacalPath);
            serviceUri = CommonParameter.PIC_URL_GET + serverPath;
        }
        /**
         * Rebuilds an entry from its Serializable form.
         */
        public PhotoData(PhotoDataSerializable data) {
            uri = Uri.parse(data.uriString);
            serviceUri = data.serviceUri;
            mImageinfo = data.mImageInfoBean;
        }
        public String serviceUri = "";
    }

    /**
     * Serializable copy of a PhotoData. The uri is held as a string because android.net.Uri is
     * Parcelable but not Serializable.
     */
    public static class PhotoDataSerializable implements Serializable {
        ImageInfoBean mImageInfoBean;
        String uriString = "";
        String serviceUri = "";
        public PhotoDataSerializable(PhotoData data) {
            uriString = data.uri.toString();
            serviceUri = data.serviceUri;
            mImageInfoBean = data.mImageinfo;
        }
    }
}
