/*
 * Collects a patient's name, identity card number, visit kind (operation or clinic), disease type
 * and operation date, then submits them in two server steps. The confirm button runs checkIdCard,
 * which validates the input locally and asks PatientApi whether the card number is taken. Only
 * infoStatus 0 or 1 leads on to completeInfo, which sends the profile, stores the returned
 * LoginBean in UserDataCacheController and leaves the screen. mCardId, mDiseaseType, mOperateTime
 * and mPatientType are set by checkIdCard and the radio listener and read by completeInfo, so
 * completeInfo must run only after checkIdCard has filled them. The "from" extra decides whether
 * the activity goes on to TabActivity or just finishes.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.netease.nim.uikit.util.DateUtil;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseView;
import org.obvoria.obvoria_patient.base.NewBaseActivity;
import org.obvoria.obvoria_patient.bean.VerifyCardIdBean;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.IDCardUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.obvoria.obvoria_patient.view.SingleChooseLayout;
import org.obvoria.obvoria_patient.view.TitleBar;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FillInPatientInfoActivity extends NewBaseActivity implements BaseView {


    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.btn_fill_in_patient_info_sure)
    Button buttonSure;

    @Bind(R.id.edit_fiii_in_patient_info_name)
    EditText editTextName;
    @Bind(R.id.edit_fiii_in_patient_info_idcard)
    EditText editTextIDCard;

    @Bind(R.id.singlechoose_layout_operation_type)
    SingleChooseLayout singleChooseLayoutOperationType;
    @Bind(R.id.input_patient_time)
    TextView tvOperateTime;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;

    @Bind(R.id.rbClinic)
    RadioButton rbClinic;
    @Bind(R.id.rbOperation)
    RadioButton rbOperation;
    @Bind(R.id.layout_input_patient_time)
    RelativeLayout rlOperationTime;

    @Bind(R.id.rl_card_id)
    RelativeLayout rlCardId;

    @Bind(R.id.edit_fiii_in_patient_info_idcard22)
    TextView textViewidcard;

    @Bind(R.id.ll_note)
    LinearLayout llNote;

    @Bind(R.id.edit_note)
    EditText editNote;

    private String caseType = null;   // 病种

    /**
     * Derived in checkIdCard from the chooser's result string and sent unchanged by completeInfo.
     */
    public String mDiseaseType;
    public String mPatientName;
    public String mPatientNickName;
    private String mCardId;

    /**
     * Public and not assigned in this class, so completeInfo sends whatever a caller put here,
     * null by default.
     */
    public String registerInvitationCode;

    private boolean isReallyFinish = true;   // 是否真正退出


    private Dialog dialog;
    private WheelMain wheelMain;
    private ProgressDialog dialogStartCamera;


    private String mOperateTime;   // 手术时间的时间戳
    /**
     * Starts at 0, so the operation rules apply in checkIdCard until the clinic button is checked.
     */
    private int mPatientType = 0;   // 0是手术，1是就诊

    @Inject
    UserDataCacheController userDataCacheController;

    /**
     * Replaced in init by the intent extra, which is null when the activity is started without it.
     * Readers test it with TextUtils.isEmpty, so null and "" act the same.
     */
    private String from = "";

    /**
     * Injection has to come before getIdCard, because userDataCacheController is null until then.
     * The bound fields are used right after super.onCreate, so they must already be bound when it
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getApplication()).getComponent().inject(this);

        llNote = (LinearLayout) findViewById(R.id.ll_note);

        String idCard = userDataCacheController.getIdCard();

        LogUtils.d(TAG, "idcard", idCard);

        // 已有身份证号时只显示，不再输入
        if (idCard != null && !idCard.equals("")) {

            editTextIDCard.setVisibility(View.GONE);
            textViewidcard.setText(idCard);
            // With a cached number the whole card row is hidden, so the text set on textViewidcard
            // is not visible. checkIdCard then reads the cached number instead of the edit box.
            rlCardId.setVisibility(View.GONE);
        } else {
            editTextIDCard.setVisibility(View.VISIBLE);
            textViewidcard.setVisibility(View.GONE);

        }

        init();


    }

    @Override
    protected int getContentId() {
        return R.layout.activity_fill_in_patient_info;
    }

    /**
     * A null or empty from gives the first-login flow: skip asks for confirmation, and success
     * opens TabActivity. Any other value makes skip go straight to TabActivity and makes success
     * simply finish.
     */
    public static void start(Context context, String from) {
        Intent starter = new Intent(context, FillInPatientInfoActivity.class);
        starter.putExtra("from", from);
        context.startActivity(starter);
    }

    /**
     * Wires the confirm button, title bar, visit-kind radios, disease chooser, card-number watcher
     * and date picker.
     */
    private void init() {
        from = getIntent().getStringExtra("from");
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证身份证是否可用

                checkIdCard();

            }
        });

        initTitleBar();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Both ifs run on every change, so the checked button gets shape1 and green text
                // and the other gets shape2. Operation shows the disease and time rows, clinic
                // hides them, and the note row is shown in both cases.
                if (checkedId == rbOperation.getId()) {
                    rbOperation.setBackgroundResource(R.drawable.shape1);
                    rbOperation.setTextColor(getResources().getColor(R.color.title_background_green));

                    singleChooseLayoutOperationType.setVisibility(View.VISIBLE);
                    rlOperationTime.setVisibility(View.VISIBLE);
                    llNote.setVisibility(View.VISIBLE);
                    mPatientType = 0;
                } else {
                    rbOperation.setBackgroundResource(R.drawable.shape2);
                    rbOperation.setTextColor(getResources().getColor(R.color.bankzitise));
                }

                if (checkedId == rbClinic.getId()) {
                    rbClinic.setBackgroundResource(R.drawable.shape1);
                    rbClinic.setTextColor(getResources().getColor(R.color.title_background_green));

                    singleChooseLayoutOperationType.setVisibility(View.GONE);
                    rlOperationTime.setVisibility(View.GONE);
                    llNote.setVisibility(View.VISIBLE);
                    mPatientType = 1;
                    caseType = "";
                } else {
                    rbClinic.setBackgroundResource(R.drawable.shape2);
                    rbClinic.setTextColor(getResources().getColor(R.color.bankzitise));
                }
            }
        });

        singleChooseLayoutOperationType.setTipName(R.string.type);
        // Four disease options in this order. checkIdCard later turns the chooser's result string
        // into a type code by position.
        singleChooseLayoutOperationType.setItemData(getData(new int[]{R.string.zuoxiner, R.string.af, R.string.at, R.string.VT}), R.layout.single_choose_item);

        editTextIDCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 这里每次变化都监测一下身份证号码输入是否正确！
                // 弹出提示
                if (IDCardUtil.verify(s.toString())) {

                    showToast("身份证合法");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initSelectTime();

    }

    private void initTitleBar() {
        mTitleBar.hideLeftBackBtn();
        mTitleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void leftImgClick() {

            }

            @Override
            public void leftTextClick() {
            }

            // The right title text acts as skip. It opens TabActivity without finishing this
            // activity, only setting isReallyFinish to false.
            @Override
            public void rightTextClick() {
                // 跳转到主页，相当于跳过
                if (TextUtils.isEmpty(from)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FillInPatientInfoActivity.this);
                    builder.setMessage("确定跳过？");
                    // The negative button carries the skip action and the positive button cancels.
                    builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isReallyFinish = false;
                            TabActivity.start(FillInPatientInfoActivity.this);
                        }
                    });

                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    isReallyFinish = false;
                    TabActivity.start(FillInPatientInfoActivity.this);
                }
            }
        });
    }

    /**
     * Holds a date and time string whose month and day are not zero padded. For example, month
     * index 2 and day 3 produce "-3-3 12:00:00".
     */
    private String shoushushijian;  // 手术时间

    /**
     * Copy of the date label's text, checked only for emptiness.
     */
    private String time;

    /**
     * Seeds shoushushijian with today at noon, so a value exists before any pick. It also builds a
     * Dialog holding the wheel picker view, sized with the screen height.
     */
    private void initSelectTime() {
        dialog = new Dialog(this, R.style.selecttime);
        ScreenInfo screenInfo = new ScreenInfo(this);
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.wheel_pick_view, null);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the month + 1 in the string.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month, day);
        shoushushijian = year + "-" + (month + 1) + "-" + day + " 12:00:00";
        dialog.setContentView(timepickerview);

        rlOperationTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // c is read when the row is clicked and captured by the listener, so "today" means
                // the moment the picker opened.
                final Calendar c = Calendar.getInstance();

                DatePickerDialog dialog = new DatePickerDialog(FillInPatientInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // 选择的日期不能晚于当前日期

                        // 如果是未来，不成功，弹出错误
                        if (year > c.get(Calendar.YEAR)) {
                            showToast("你选择的时间不正确");
                        } else if (year < c.get(Calendar.YEAR)) {
                            // 年份小于当前，一定正确
                            tvOperateTime.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                            shoushushijian = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 12:00:00";
                        } else if (year == c.get(Calendar.YEAR)) {
                            // 年份相等时要比较月份
                            if (monthOfYear < c.get(Calendar.MONTH)) {
                                tvOperateTime.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                                shoushushijian = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 12:00:00";

                            } else if (monthOfYear == c.get(Calendar.MONTH)) {
                                // 月份相等，那就是要判断日期了
                                if (dayOfMonth <= c.get(Calendar.DATE)) {
                                    tvOperateTime.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                                    shoushushijian = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 12:00:00";
                                } else {
                                    showToast("你选择的时间不正确");
                                }
                            } else {
                                showToast("你选择的时间不正确");
                            }
                        }
                    }
                }, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DATE));
                dialog.show();
            }
        });

    }

    /**
     * Checks in this order and stops at the first failure with a toast: card number format, then
     * name, then, for operation patients, a chosen disease and a date. Only after all of these
     * pass does it query the server.
     */
    private void checkIdCard() {

        // 先验证身份证有效，再向服务端核对身份证是否已被占用，未占用则完善信息

        final String idcard = userDataCacheController.getIdCard();

        LogUtils.d(TAG, "idcard", idcard);

        if (idcard != null && !idcard.equals("")) {

            // A cached number takes priority over anything typed.
            mCardId = idcard;

        } else {
            mCardId = editTextIDCard.getText().toString();
        }

        if (IDCardUtil.verify(mCardId)) {

        } else {
            showToast("身份证信息错误");
            return;
        }

        String resultStr = singleChooseLayoutOperationType.getResultStr();
        // Searches characters 1 to 4 of the result string for the first "1" and maps its position
        // to a code starting at 5. For example, if character 2 is the first "1", beforeIdx is 1
        // and mDiseaseType is "6". If there is no "1", indexOf gives -1 and the code becomes "4".
        // The string needs at least five characters, or substring throws. This also runs for
        // clinic patients.
        int beforeIdx = resultStr.substring(1, 5).indexOf("1");
        mDiseaseType = (beforeIdx + 5) + "";

        mPatientName = editTextName.getText().toString();

        time = tvOperateTime.getText().toString();

        // The nickname is sent as a copy of the name.
        mPatientNickName = mPatientName;

        if (StringUtil.isEmpty(mPatientName)) {
            // 姓名验证失败，提示
            showToast("请将填写正确的姓名");
            return;

        }
        // Clinic patients skip these checks and keep whatever mOperateTime already held: null
        // unless an earlier operation submit set it.
        if (mPatientType == 0) {

            // 手术患者需选择病种和手术时间
            if (!singleChooseLayoutOperationType.hasChooseItem) {
                showToast("请选择病症");
                return;
            }

            if (StringUtil.isEmpty(time)) {
                showToast("请选择时间");
                return;
            }

            // Divides DateUtil's value for shoushushijian by 1000 and sends the result as a
            // decimal string.
            mOperateTime = (DateUtil.formatDateToTime(shoushushijian) / 1000) + "";
        }


        // The request runs on an io thread and results arrive on the main thread, so the callbacks
        // can touch views and show dialogs. An error only toasts its message.
        PatientApi.getInstance().verifyCardIdInfo(mCardId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<VerifyCardIdBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortToast(e.getMessage());

                    }

                    @Override
                    public void onNext(VerifyCardIdBean vBean) {

                        // Statuses 0 and 1 both go on to completeInfo. Status 2 means the card
                        // number is registered to the phone number shown in the dialog, and any
                        // other status does nothing.
                        switch (vBean.infoStatus) {
                            case 0:
                                completeInfo();
                                break;
                            case 1:
                                completeInfo();
                                break;

                            case 2:
                                // 身份证号已被其他手机号占用
                                new CustomAlertDialog.Builder(FillInPatientInfoActivity.this)
                                        .setMessage("\n" + "该身份证号已被手机号" + vBean.phoneNum + "注册占用，您可以使用该手机号登录，或更换身份证号继续完善。有疑问请联系客服。")
                                        .setTitle("身份证号已使用")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create().show();
                                break;

                            default:
                                break;
                        }
                    }

                });


    }

    /**
     * Resolves each string resource id, in order, into its text. An empty array gives an empty
     * list.
     */
    public List<String> getData(int[] arr) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            data.add(getApplicationContext().getResources().getString(arr[i]));
        }
        return data;
    }

    /**
     * Sends the fields checkIdCard prepared plus registerInvitationCode. On success it caches the
     * returned profile and resets the unread and recovery counters to "0". It then opens
     * TabActivity before finishing when from is empty, and otherwise just finishes back to the
     * caller.
     */
    public void completeInfo() {
        PatientApi.getInstance().completeInfo(mCardId, mDiseaseType, mOperateTime, mPatientName, mPatientNickName, mPatientType, registerInvitationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<LoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortToast(e.getMessage());

                    }

                    @Override
                    public void onNext(LoginBean bean) {

                        isReallyFinish = false;

                        LogUtils.d(TAG, "LoginBean", bean.toString());

                        showToast("登录成功");

                        // Uses the singleton instance; this local shadows the injected field of
                        // the same name.
                        UserDataCacheController userDataCacheController = UserDataCacheController.getInstance();

                        // A blank head picture leaves the cached one in place.
                        if (!StringUtil.isEmpty(bean.getHeadpic())) {
                            userDataCacheController.setHeadPicture(bean.getHeadpic());
                        }

                        userDataCacheController.setDefaultDoctorId(bean.getDefaultDoctorId());
                        userDataCacheController.setWithUserBean(bean);

                        userDataCacheController.setUnreadMessageCount("0");
                        userDataCacheController.setRecoveryCourseCount("0");

                        userDataCacheController.setInfostatus(bean.getInfoStatus());
                        userDataCacheController.setAllowfollowdoctor(bean.getAllowFollowDoctor());

                        userDataCacheController.setDiseaseType(bean.getDiseasetype());
                        userDataCacheController.setPatientType(bean.getPatientType());
                        if (!TextUtils.isEmpty(from)) {
                            finish();
                        } else {
                            Intent intent = new Intent(FillInPatientInfoActivity.this, TabActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                });
    }

    // 验证手机号是否正确
    public static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

        // Null or empty input returns false. matches tests the whole string, so a number with
        // spaces or a country prefix also fails.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }


}
