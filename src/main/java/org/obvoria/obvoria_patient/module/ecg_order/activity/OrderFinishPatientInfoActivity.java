/*
 * Collects the patient details an ECG order needs and registers them with the server before the
 * order flow continues. The user enters phone, name and ID card (the cached ID card is used if
 * there is one), chooses clinic or operation, and for an operation also chooses a disease type and
 * a date. Confirming runs local checks, then checkIdCard asks the server whether the ID card is in
 * use, and only a free card with no linked doctor reaches uploadInfo, which saves the profile and
 * opens the next order screen. The fields filled in click are the state that checkIdCard and
 * uploadInfo read afterwards. Separately, a photo can be taken or picked and uploaded as the
 * avatar, and the returned picture path is cached.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.util.DateUtil;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.net.BaseBean;
import org.obvoria.obvoria_patient.bean.net.FillInfoBean;
import org.obvoria.obvoria_patient.bean.order.PreCommodityOrderBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.patientcase.bean.HomePageGetIdentifyBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.FileUtil;
import org.obvoria.obvoria_patient.util.IDCardUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.PermissionUtils;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.util.utils.GlideCircleTransform;
import org.obvoria.obvoria_patient.view.SingleChooseLayout;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;
import org.obvoria.obvoria_patient.view.dialog.UpLoadAvatarDialog;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The layout is attached through the xUtils ContentView annotation, and each ViewInject field
 * below is bound to the view with the given id.
 */
@ContentView(R.layout.activity_fill_in_patient_info)
public class OrderFinishPatientInfoActivity extends BaseActionBarActivity {

    @ViewInject(R.id.edit_fiii_in_patient_info_phone)
    private EditText editTextPhone;

    @ViewInject(R.id.edit_fiii_in_patient_info_name)
    private EditText editTextName;

    @ViewInject(R.id.layout_fill_patient_info_avatar)
    private RelativeLayout relativeLayoutAvatar;

    @ViewInject(R.id.img_finishpatient_avatar)
    private ImageView imageViewAvatar;

    @ViewInject(R.id.edit_fiii_in_patient_info_idcard)
    private EditText editTextIDCard;

    @ViewInject(R.id.btn_fill_in_patient_info_sure)
    private Button buttonSure;

    @ViewInject(R.id.edit_fiii_in_patient_info_idcard22)
    private TextView textViewidcard;

    @ViewInject(R.id.rl_card_id)
    private RelativeLayout rlCardId;

    @ViewInject(R.id.input_patient_time)
    private TextView tvOperateTime;

    /**
     * This field and relativeLayoutshijian are bound to the same view id. The date click listener
     * is set through this one and visibility is toggled through the other, so both act on one row.
     */
    @ViewInject(R.id.layout_input_patient_time)
    private RelativeLayout relativeLayoutTime;
    @ViewInject(R.id.layout_input_patient_time)
    private RelativeLayout relativeLayoutshijian;

    private UpLoadAvatarDialog.Dialogcallback dialogcallback;

    @Inject
    UserDataCacheController userDataCacheController;

    /**
     * This field and singleChooseLayoutOperationType share one view id. Items and the chosen
     * result are read through this one, and the radio group hides or shows it through the other.
     */
    @ViewInject(R.id.singlechoose_layout_operation_type)
    private SingleChooseLayout singleChooseLayoutType;

    @ViewInject(R.id.singlechoose_layout_operation_type)
    private SingleChooseLayout singleChooseLayoutOperationType;

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    @ViewInject(R.id.rbOperation)
    private RadioButton rbOperation;

    @ViewInject(R.id.rbClinic)
    private RadioButton rbClinic;

    private String name;
    private String idCard;
    private String time;
    private String phone;
    private int mSelectId;
    /**
     * Stays null until the clinic radio sets it to "" or confirming as an operation patient sets
     * it to "4" to "8". type_patient starts at 1 and only the clinic radio sets it to 0, in the
     * same step that sets caseType to "". So whenever uploadInfo runs, caseType is no longer null.
     */
    private String caseType = null;
    /**
     * Set only on the operation path, to the value DateUtil.formatDateToTime gives for
     * shoushushijian divided by 1000, as a decimal string. Clinic patients send whatever it holds,
     * which is null if it was never set.
     */
    private String operateTime;
    private String imgAbsolutePath;
    private String picLocalPath;
    /**
     * Date sent for an operation, in the form year-month-day 12:00:00 with no zero padding. For
     * example, month index 2 and day 5 give "-3-5 12:00:00" after the year.
     */
    private String shoushushijian;

    private File imgCertification = null;

    /**
     * onActivityResult handles only REQUEST_CODE_LOCAL and REQUEST_CODE_TAKE.
     */
    private final int TAKE_PHOTO_FOR_ZIGEZHENG = 1;
    private final int REQUEST_CODE_LOCAL = 2;
    private final int REQUEST_CODE_TAKE = 3;
    private Uri imgUri;
    //就诊人类型，0为门诊，1为手术
    private int type_patient = 1;

    private Dialog dialog;
    private WheelMain wheelMain;
    /**
     * Read from the launching intent. If it is non-null and has a shipping address, uploadInfo
     * opens SureInfoActivity instead of WriteInfoActivity.
     */
    PreCommodityOrderBean preCommodityOrderBean;
    @ViewInject(R.id.ll_note)
    private LinearLayout llNote;
    @ViewInject(R.id.edit_note)
    private EditText editNote;


    private ProgressDialog dialogStartCamera;
    /**
     * Launches this screen with the order bean under "data", which is read back with
     * getSerializableExtra, and the selection id under "selectId". The selection id is passed on
     * unchanged to whichever screen follows.
     */
    public static void start(Context context, PreCommodityOrderBean preCommodityOrderBean, int selectId) {
        Intent starter = new Intent(context, OrderFinishPatientInfoActivity.class);
        starter.putExtra("data", preCommodityOrderBean);
        starter.putExtra("selectId",selectId);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        preCommodityOrderBean = (PreCommodityOrderBean) getIntent().getSerializableExtra("data");
        // Becomes 0 when the extra is missing.
        mSelectId = getIntent().getIntExtra("selectId",0);
        setTextViewCenter("患者信息");
        editTextPhone.setText(userDataCacheController.getPhoneNumber());
        llNote = (LinearLayout) findViewById(R.id.ll_note);
        //显示身份证号
            String idcard = userDataCacheController.getIdCard();
            LogUtils.d(TAG, "idcard", idcard);
            // When an ID card is already cached, the input is hidden and click uses the cached
            // value. Otherwise the editable field is shown and its text is used.
            if (idcard != null && !idcard.equals("")) {
                editTextIDCard.setVisibility(View.GONE);
                textViewidcard.setText(idcard);
                rlCardId.setVisibility(View.GONE);
            } else {
                editTextIDCard.setVisibility(View.VISIBLE);
                textViewidcard.setVisibility(View.VISIBLE);
            }

        // The title bar's back button leads to the same place as the hardware back key handled in
        // onKeyDown.
        mRelativeLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageFinish();
            }
        });

        init();
    }

    private void init() {

        // Each button is tested on its own, so the checked one gets the selected style and the
        // other gets the plain style. Operation shows the disease chooser, the date row and the
        // note. Clinic hides the chooser and the date row and keeps the note shown.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == rbOperation.getId()) {
                    rbOperation.setBackgroundResource(R.drawable.shape1);
                    rbOperation.setTextColor(getResources().getColor(R.color.title_background_green));

                    singleChooseLayoutOperationType.setVisibility(View.VISIBLE);
                    relativeLayoutshijian.setVisibility(View.VISIBLE);
                    llNote.setVisibility(View.VISIBLE);

                    type_patient = 1;

                } else {
                    rbOperation.setBackgroundResource(R.drawable.shape2);
                    rbOperation.setTextColor(getResources().getColor(R.color.bankzitise));

                }
                if (i == rbClinic.getId()) {
                    rbClinic.setBackgroundResource(R.drawable.shape1);
                    rbClinic.setTextColor(getResources().getColor(R.color.title_background_green));
                    singleChooseLayoutOperationType.setVisibility(View.GONE);
                    relativeLayoutshijian.setVisibility(View.GONE);
                    llNote.setVisibility(View.VISIBLE);
                    type_patient = 0;
                    // An empty caseType makes uploadInfo take its else branch, which sends an
                    // empty tempCase and patientType "1".
                    caseType = "";
                } else {
                    rbClinic.setBackgroundResource(R.drawable.shape2);
                    rbClinic.setTextColor(getResources().getColor(R.color.bankzitise));
                }

            }
        });

        // The four items are listed in the order whose positions click reads from the chooser's
        // result string to form caseType "5" to "8", so reordering them changes the value sent.
        singleChooseLayoutType.setTipName(R.string.type);
        singleChooseLayoutType.setItemData(
                getData(new int[]{R.string.zuoxiner, R.string.af, R.string.at, R.string.VT}),
                R.layout.single_choose_item);
        // Shows a toast on each edit where the text verifies. It blocks nothing; the real check is
        // IDCardUtil.verify in click.
        editTextIDCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (IDCardUtil.verify(s.toString())) {
                    showToast("身份证合法");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initSelectTime();
        // UpLoadAvatarDialog reports the user's pick as an action string. "takephoto" and
        // "localpic" start a capture, and any other value does nothing.
        dialogcallback = new UpLoadAvatarDialog.Dialogcallback() {
            @Override
            public void dialogdo(String action) {
                switch (action) {
                    case "takephoto":
                        //拍照
                        upLoadAvatarByTakePhoto();
                        break;
                    case "localpic":
                        //本地获取
                        upLoadAvatarBysendLocalPic();
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Builds the wheel dialog and sets shoushushijian to today at noon as a default. The date row
     * opens a platform DatePickerDialog, which changes the label and shoushushijian only when the
     * chosen date is not in the future.
     */
    private void initSelectTime() {

        dialog = new Dialog(baseContext, R.style.selecttime);
        ScreenInfo screenInfo = new ScreenInfo(this);
        View timepickerview = LayoutInflater.from(baseContext).inflate(R.layout.wheel_pick_view, null);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year, month, day);
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month in the string.
        shoushushijian = year + "-" + (month + 1) + "-" + day + " 12:00:00";

        dialog.setContentView(timepickerview);
        relativeLayoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today is read when the row is tapped. onDateSet compares the year, then the
                // month, then the day against it. For example, if today is month index 5 day 10,
                // then month 5 day 11 is rejected and month 4 day 30 is accepted. A rejected pick
                // keeps the previous label and shoushushijian.
                Calendar c =Calendar.getInstance();
              new  DatePickerDialog(OrderFinishPatientInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public  void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        if(year>c.get(Calendar.YEAR)){
                            showToast("你选择的时间不正确");
                        }else if(year<c.get(Calendar.YEAR)){
                            // The label gets the displayed form and shoushushijian the form that
                            // is sent. They are always updated together, so the text checked in
                            // click matches the date that is sent.
                            tvOperateTime.setText(year+"年"+(month+1)+"月"+day+"日");
                            shoushushijian = year + "-" + (month + 1) + "-" + day + " 12:00:00";
                        }else if(year==c.get(Calendar.YEAR)){
                            if(month<c.get(Calendar.MONTH)){
                                tvOperateTime.setText(year+"年"+(month+1)+"月"+day+"日");
                                shoushushijian = year + "-" + (month + 1) + "-" + day + " 12:00:00";
                            }else if(month==c.get(Calendar.MONTH)){
                                if(day<=c.get(Calendar.DAY_OF_MONTH)){
                                    tvOperateTime.setText(year + "年" + (month + 1) + "月" + day + "日");
                                    shoushushijian = year + "-" + (month + 1) + "-" + day + " 12:00:00";
                                }else {
                                    showToast("你选择的时间不正确");
                                }
                            }else {
                                showToast("你选择的时间不正确");
                            }

                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Handles clicks on three ids. The scan2 id has no case of its own and falls to default, where
     * nothing happens.
     */
    @Event({R.id.layout_fill_patient_info_avatar, R.id.btn_fill_in_patient_info_sure, R.id.scan2})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.layout_fill_patient_info_avatar:
                //显示Dialog
                UpLoadAvatarDialog chooseDialog = new UpLoadAvatarDialog(this);
                chooseDialog.setDialogCallback(dialogcallback);
                chooseDialog.show();
                break;
            case R.id.btn_fill_in_patient_info_sure:
                // The ID card is chosen by the same rule as in onCreate: the cached value if
                // present, otherwise the typed text.
                String idcard = userDataCacheController.getIdCard();
                LogUtils.d(TAG, "idcard", idcard);
                if (idcard != null && !idcard.equals("")) {
                    idCard = idcard;
                } else {
                    idCard = editTextIDCard.getText().toString();
                }

                // Only characters 1 to 4 of the chooser's result string are searched. The first
                // "1" at position 0 to 3 gives caseType "5" to "8". If none of the four holds a
                // "1", indexOf returns -1, giving "4". The string must be at least 5 characters
                // long or substring throws. This runs only for operation patients, so the "" set by
                // the clinic radio is kept for clinic patients.
                if (type_patient == 1) {
                    caseType = "" + (singleChooseLayoutType.getResultStr().substring(1, 5).indexOf("1") + 5);
                }
                // The checks run in this order: phone and name are filled, the phone is exactly 11
                // characters, the ID card verifies, and then for an operation a disease is chosen
                // and a date is set. The first check that fails shows its toast and ends the
                // click.
                phone = editTextPhone.getText().toString();
                name = editTextName.getText().toString();
                time = tvOperateTime.getText().toString();
                if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(name)) {
                    showToast("请将信息填写完整");
                } else if (editTextPhone.getText().length() != 11) {
                    showToast("请输入正确的电话号码");
                } else if (!IDCardUtil.verify(idCard)) {
                    showToast("身份证信息错误");
                } else {
                    if (type_patient == 1) {
                        if (!singleChooseLayoutType.hasChooseItem) {
                            showToast("请选择病症");
                        } else {
                            if (StringUtil.isEmpty(time)) {
                                showToast("请选择时间");
                            } else {
                                // Computed only after a date has been picked, so the label is
                                // non-empty and shoushushijian holds that date.
                                operateTime = DateUtil.formatDateToTime(shoushushijian) / 1000 + "";

                                checkIdCard();
                                // The note is cached right after the request starts, before the
                                // server answers, so it is saved even if the ID card is then
                                // rejected.
                                userDataCacheController.setNote(editNote.getText().toString());
                            }
                        }
                    } else {
                        checkIdCard();
                        userDataCacheController.setNote(editNote.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether idCard is in use, working on an IO thread and delivering on the main
     * thread. If it is in use, a toast is shown and the flow stops. If it already has a default
     * doctor, the server's profile, token and user id replace the cache and the user stays on this
     * screen. Only the remaining case caches idCard and goes on to uploadInfo.
     */
    private void checkIdCard() {
        PatientApi.getInstance().isUseCardId(idCard)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<HomePageGetIdentifyBean>(mContext) {
                    @Override
                    public void onSuccess(HomePageGetIdentifyBean homePageGetIdentifyBean) {
                        if (homePageGetIdentifyBean.getIsuse().equals("1")) {
                            LogUtils.d(TAG, "checkIdCard()", "此身份证账号已经被注册");
                            showToast("此身份证账号已经被注册");
                        } else {
                            if (homePageGetIdentifyBean.getDefaultDoctorId() != null) {
                                userDataCacheController.setName(homePageGetIdentifyBean.getName());
                                userDataCacheController.setIdCard(homePageGetIdentifyBean.getCardId());

                                userDataCacheController.setDiseaseType(homePageGetIdentifyBean.getDiseasetype());
                                userDataCacheController.setDiseaseState(homePageGetIdentifyBean.getDiseasestateTime());
                                userDataCacheController.setDefaultDoctorId(homePageGetIdentifyBean.getDefaultDoctorId());
                                userDataCacheController.setToken(homePageGetIdentifyBean.getToken());
                                userDataCacheController.setUserId(homePageGetIdentifyBean.getUserid());

                                showToast("你已经被医生关联");
                            } else {
                                userDataCacheController.setIdCard(idCard);
                                uploadInfo();
                            }
                        }

                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * Maps caseType to the two request values. "5" to "8" give tempCase "0" and patientType equal
     * to caseType. Anything else, including "4" when no disease position matched and "" for a
     * clinic patient, gives an empty tempCase and patientType "1". For example, "6" gives
     * ("0","6") and "4" gives ("","1").
     */
    private void uploadInfo() {
        String tempCase = "";
        String patientType;
        if (caseType.equals("5") || caseType.equals("6")|| caseType.equals("7")|| caseType.equals("8")) {
            tempCase = "0";
            patientType = "" + caseType;
        } else {
            tempCase = "";
            patientType = "1";
        }

        // Arguments are sent in this order: ID card, tempCase, name, operation time, patientType,
        // phone.
        PatientApi.getInstance().update(idCard, tempCase, name, operateTime, patientType, phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<FillInfoBean>(mContext) {
                    @Override
                    public void onSuccess(FillInfoBean fillInfoBean) {
                        LogUtils.d(TAG, "FillInfoBean", fillInfoBean.toString());
                        // Name and ID card come from this screen's fields; the disease and type
                        // values come from the server's reply.
                        userDataCacheController.setName(name);
                        userDataCacheController.setIdCard(idCard);
                        userDataCacheController.setDiseaseType(fillInfoBean.getDiseasetype());
                        userDataCacheController.setDiseaseState(fillInfoBean.getDiseasestate());
                        userDataCacheController.setDiseaseStateTime(fillInfoBean.getDiseasestate());
                        userDataCacheController.setDiseaseTime(fillInfoBean.getDiseaseTime());
                        userDataCacheController.setPatientType(fillInfoBean.getPatientType());
                        userDataCacheController.setUserId(fillInfoBean.getUserid());
                        // The next screen gets the shipping address id when there is one. The
                        // selection id is passed on in both cases, and finish keeps this screen
                        // out of the back stack.
                        if (preCommodityOrderBean!=null&&preCommodityOrderBean.shippingAddress!=null){
                            SureInfoActivity.start(OrderFinishPatientInfoActivity.this,preCommodityOrderBean.shippingAddress.id,mSelectId);
                        }else {
                            WriteInfoActivity.start(OrderFinishPatientInfoActivity.this,mSelectId);
                        }
                        finish();
                    }

                    @Override
                    public void onFailed() {

                    }
                });

    }

    private void showDialog() {
        new CustomAlertDialog.Builder(baseContext)
                .setMessage("您还没有关联医生,请向您的医生索要医生名片进行关联")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        gotoNextActivity(TabActivity.class);
                    }
                })
                .setPositiveButton("扫一扫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        scannQRcode();
                    }
                })
                .setPositiveTextColor(getResources().getColor(R.color.font_blue))
                .create().show();
    }


    private void scannQRcode() {
    }

    /**
     * Turns each string resource id into its text, keeping the same order. An empty array gives an
     * empty list.
     */
    public List<String> getData(int[] arr) {
        List<String> data = new ArrayList<String>();
        for (int res : arr) {
            data.add(baseContext.getResources().getString(res));
        }
        return data;
    }

    /**
     * The picked image comes back to onActivityResult under REQUEST_CODE_LOCAL, and its Uri is
     * passed to upLoadByUri.
     */
    private void upLoadAvatarBysendLocalPic() {
        Intent intent = null;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Each capture gets a new cache file named with the current millisecond time, so separate
     * captures do not share a name. An IOException is only printed, and the Uri is still handed on
     * for REQUEST_CODE_TAKE.
     */
    private void upLoadAvatarByTakePhoto() {
        imgCertification = FileUtil.openCacheFile(new Date().getTime() + "AVATAR.jpg");

        try {

            if (imgCertification.exists()) {

                imgCertification.delete();

            }
            imgCertification.createNewFile();

        } catch (IOException e) {

            e.printStackTrace();

        }

        imgUri = Uri.fromFile(imgCertification);
        new PermissionUtils(this).requestForCamera(imgUri, REQUEST_CODE_TAKE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null data intent skips a local pick. A photo is handled only on RESULT_OK. In both
        // cases the preview is set at once, before the upload finishes.
        switch (requestCode) {

            case REQUEST_CODE_LOCAL:
                if (data != null) {
                    LogUtils.d("data:" + data.toString());
                    Uri selectedImage = data.getData();
                    imageViewAvatar.setImageURI(selectedImage);
                    if (selectedImage != null) {
                        LogUtils.d("selectedImage:" + selectedImage.toString());
                        upLoadByUri(selectedImage);
                    }
                }
                break;
            case REQUEST_CODE_TAKE:
                if (resultCode != RESULT_OK) {
                    break;
                }
                Intent intent = new Intent("com.android.requestCamera.action.CROP");
                intent.setDataAndType(imgUri, "image/*");
                intent.putExtra("scale", true);
                intent.putExtra("crop", true);
                intent.putExtra("return-data", false);
                intent.putExtra("output", imgUri);
                imageViewAvatar.setImageURI(imgUri);
                // Uploads the file in imgCertification, which upLoadAvatarByTakePhoto set before
                // the camera started.
                upLoadAvatar();
                break;

        }

    }

    /**
     * Posts the token and a compressed copy of the file as multipart fields "headpic". On ret_code
     * 0, the data field is parsed as JSON. Its headpic path is appended to PIC_URL_GET to load a
     * circular preview, and the bare path is cached. Other codes and errors only reach the log.
     */
    private void upLoadAvatar() {
        if (imgCertification == null) {
            showToast("上传失败");
            return;
        } else {
            // Keeps the path in a field; it is read again a few lines below to build the
            // compressed copy.
            imgAbsolutePath = imgCertification.getAbsolutePath();
        }
        RequestParams requestParams = new RequestParams(CommonParameter.PIC_URL_UPLOAD+"/patient/upload_patientheadpic.do");
        requestParams.addBodyParameter("token", userDataCacheController.getToken());
        File tmpSourcePicFile = FileUtil.getCompressFile(new File(imgAbsolutePath));
        requestParams.addBodyParameter("headpic", tmpSourcePicFile);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.getRet_code() == 0) {
                    JSONObject jsonObject = JSON.parseObject(baseBean.getData());
                    Glide.with(OrderFinishPatientInfoActivity.this).load(CommonParameter.PIC_URL_GET + jsonObject.get("headpic").toString())
                            .transform(new GlideCircleTransform(OrderFinishPatientInfoActivity.this)).into(imageViewAvatar);
                    LogUtils.d(TAG, "onSuccess:", jsonObject.get("headpic").toString());
                    userDataCacheController.setHeadPicture(jsonObject.get("headpic").toString());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(TAG, "onError", "错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Finds a file path for a picked image. It first reads the MediaStore DATA column through the
     * content resolver. When no cursor comes back, the Uri's own path is treated as a file path
     * and must exist. The cursor is closed before the path is checked, and a missing path or the
     * text "null" stops with a toast. The file is then uploaded the same way as in upLoadAvatar.
     */
    protected void upLoadByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            // Reset so that a path from an earlier pick is never reused when the cursor has no row
            // or no DATA column.
            picLocalPath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    picLocalPath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
            if (picLocalPath == null || picLocalPath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            picLocalPath = file.getAbsolutePath();
        }
        if (picLocalPath == null) {
            Toast toast = Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        RequestParams requestParams = new RequestParams(CommonParameter.PIC_URL_GET + "/patient/upload_patientheadpic.do");
        requestParams.addBodyParameter("token", userDataCacheController.getToken());
        File tmpSourcePicFile = FileUtil.getCompressFile(new File(picLocalPath));
        requestParams.addBodyParameter("headpic", tmpSourcePicFile);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.getRet_code() == 0) {
                    JSONObject jsonObject = JSON.parseObject(baseBean.getData());
                    // The Glide call below builds the same URL again.
                    String imgurl = CommonParameter.PIC_URL_GET + jsonObject.get("headpic").toString();
                    Glide.with(OrderFinishPatientInfoActivity.this).load(CommonParameter.PIC_URL_GET + jsonObject.get("headpic").toString())
                            .transform(new GlideCircleTransform(OrderFinishPatientInfoActivity.this)).into(imageViewAvatar);
                    LogUtils.d(TAG, "onSuccess：", jsonObject.get("headpic").toString());
                    userDataCacheController.setHeadPicture(jsonObject.get("headpic").toString());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(TAG, "onSuccess", "ssonError");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before the regex runs. matches needs the whole string
        // to fit, so the number must be exactly 11 digits, start with 1 and have 3, 5 or 8 second.
        // A second digit of 2 fails.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    //  设置监听按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and leads to pageFinish. All other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * Shared by the title bar button and the hardware back key. It opens OrderWebViewActivity and
     * then finishes this screen.
     */
    public void pageFinish() {

        OrderWebViewActivity.start(this);
        finish();

    }

    

}
