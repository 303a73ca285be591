/*
 * Collects a patient's details plus holter, ucg and other photos on one screen, then submits them
 * as one record in two stages. onCreate binds the views, loads the province list from an asset,
 * wires the pickers and text watchers, and requests the record id that both stages send. Commit
 * checks that a holter and a ucg image are chosen and that the phone has 11 characters, posts the
 * form, and on success starts upLoadImage, which sends each urlList image from a background thread
 * while a progress dialog polls picsPending. Photo picks return through onActivityResult, which
 * keeps urlList and the per-type PhotoData lists in step, keyed by the strings holter, ucg and
 * other.
 */
package org.obvoria.obvoria_patient.module.operation;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralvovia.obvoria_patient.common.utils.AssetsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.CityWheelViewAdapter;
import org.obvoria.obvoria_patient.adapter.ProvinceWheelViewAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.City;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.bean.Province;
import org.obvoria.obvoria_patient.bean.UuidBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.patientcase.activity.AppliedSuccessActivity;
import com.netease.nim.uikit.photopick.PhotoOperate;
import org.obvoria.obvoria_patient.module.photopick.PhotoPickActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.FileUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.view.PickerView;
import org.obvoria.obvoria_patient.view.wheel.OnWheelChangedListener;
import org.obvoria.obvoria_patient.view.wheel.WheelView;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubmitMaterialsActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Request code for PhotoPickActivity; its result carries the picked ImageInfoBean list under
     * "data" and echoes back the "type" extra.
     */
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
    /**
     * Request code whose result carries, under mDelUrls, uri strings to drop from the photo list
     * of the returned type.
     */
    public static final int RESULT_REQUEST_IMAGE = 1007;
    /**
     * Target size passed to ImageLoader.loadImage for the grid thumbnails.
     */
    ImageSize mSize;
    @Bind(R.id.et_patient_name)
    EditText etPatientName;
    @Bind(R.id.et_patient_number)
    EditText etPatientNumber;
    @Bind(R.id.tv_patient_sex)
    TextView tvPatientSex;
    @Bind(R.id.tv_patient_age)
    EditText tvPatientAge;
    @Bind(R.id.tv_patient_place)
    TextView tvPatientPlace;
    @Bind(R.id.tv_patient_disease)
    TextView tvPatientDisease;
    @Bind(R.id.iv_pic_ecg)
    ImageView ivPicEcg;
    @Bind(R.id.tv_ucg)
    TextView tvUcg;
    @Bind(R.id.iv_pic_ucg)
    ImageView ivPicUcg;
    @Bind(R.id.gv_pic_other)
    GridView gvPicOther;
    @Bind(R.id.ll_upload_pics)
    LinearLayout llUploadPics;
    @Bind(R.id.et_follow_up_note)
    EditText etFollowUpNote;
    @Bind(R.id.bt_commit)
    Button btCommit;
    @Bind(R.id.pv_age)
    PickerView pvAge;
    @Bind(R.id.btn_picker_)
    Button btnPicker;
    @Bind(R.id.ll_picker_view)
    LinearLayout llPickerView;

    /**
     * 所有省
     */
    private List<Province> provinces;
    private ProgressDialog progressDialog;
    /**
     * Server-issued uuid from getNewRecordId, sent with the form and with each image as
     * idylRecord. Commit refuses to proceed while it is null.
     */
    private String recordId;

    UserDataCacheController userDataCacheController;
    /**
     * Display names written by setCityName after a place is confirmed.
     */
    private String selectCity = "";
    private String selectProvince = "";
    /**
     * Positions of the last confirmed place, reused as the starting wheel positions the next time
     * the dialog opens. At first they are index 27 and 0, so the parsed province list must hold
     * more than 27 entries.
     */
    private int cityPosition = 0;
    private int provincePosition = 27;
    private Province selectedProvince, currentProvince;
    private City selectedCity, currentCity;
    /**
     * Most recently created urlList entry; reassigned for each picked photo.
     */
    PathAndTag pathAndTag;
    /**
     * One entry per picked image, holding its path and type. Commit scans it for holter and ucg,
     * and upLoadImage sends one request per entry.
     */
    private List<PathAndTag> urlList = new ArrayList<>();

    /**
     * Picked photos per type, each pairing the scaled file's uri with the picker's info. They
     * preselect images when the picker reopens, and mOtherData also backs the grid adapter.
     */
    private ArrayList<PhotoData> mHolterData = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mUcgData = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mInrData = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mOtherData = new ArrayList<PhotoData>();
    /**
     * Set by a successful form upload and cleared by a failed image upload. Read once every image
     * upload has finished, after the 5 s progress delay in upLoadImage.
     */
    boolean isSuc = false;
    /**
     * Image requests not yet finished. Set to urlList.size() before the upload thread starts,
     * decremented in each request's onFinished, and polled by the progress runnable.
     */
    private int picsPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_submit_matrials);
        setTextViewCenter("提交材料");
        ButterKnife.bind(this);
        userDataCacheController = new UserDataCacheController(SubmitMaterialsActivity.this);

        tvPatientSex.setOnClickListener(this);
        tvPatientAge.setOnClickListener(this);
        tvPatientPlace.setOnClickListener(this);
        tvPatientDisease.setOnClickListener(this);
        btCommit.setOnClickListener(this);

        // The province list must be loaded before the place field is tapped, because the dialog
        // indexes into it.
        provinces = Province.parse(AssetsUtil.getInputStrean(SubmitMaterialsActivity.this, "CityJson.json"));

        gvPicOther.setAdapter(otherAdapter);

        // Any cell, including the trailing add cell, opens the picker for up to 8 other images,
        // with the current ones preselected.
        gvPicOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getAll(8, mOtherData, "other");
            }
        });

        ivPicEcg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holter and ucg each allow a single image, shown directly in their ImageView.
                getAll(1, mHolterData, "holter");
            }
        });

        ivPicUcg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAll(1, mUcgData, "ucg");
            }
        });
        // The initial button state is computed once here because the watchers only react to later
        // text changes. The follow-up note is not part of this rule.
        if (tvPatientAge.getText().toString().isEmpty() ||
                tvPatientPlace.getText().toString().isEmpty() ||
                tvPatientDisease.getText().toString().isEmpty() ||
                etPatientName.getText().toString().isEmpty() ||
                tvPatientSex.getText().toString().isEmpty() ||
                etPatientNumber.getText().toString().isEmpty()) {
            btCommit.setBackgroundResource(R.drawable.bg_round_gray);
            btCommit.setEnabled(false);
        } else {
            btCommit.setBackground(getResources().getDrawable(R.drawable.bg_selector_round_green));
            btCommit.setEnabled(true);
        }
        textChangeWatcher();
        // The record id is requested at start so it is usually ready by commit; onClick requests
        // it again if it is still null.
        getNewRecordId();
    }


    /**
     * Reads the six required fields, the note, and the doctor and hospital ids from the user
     * cache, then posts them with recordId. This is the first stage; a success starts the image
     * stage.
     */
    public void upLoadSurgeyForm() {
        String patientAge = tvPatientAge.getText().toString();
        String patientCity = tvPatientPlace.getText().toString();
        String patientDiseaseType = tvPatientDisease.getText().toString();
        String patientName = etPatientName.getText().toString();
        String patientPhone = etPatientNumber.getText().toString();
        String patientDescrip = etFollowUpNote.getText().toString();
        String shoushudocId = userDataCacheController.getDocid();
        String shoushuHospitalId = userDataCacheController.getHospitalid();

        String patientSex = null;
        // "男" is sent as "1" and "女" as "0". Any other text, such as an empty field, leaves
        // patientSex null.
        if (tvPatientSex.getText().toString().equals("男")) {
            patientSex = "1";
        } else if (tvPatientSex.getText().toString().equals("女")) {
            patientSex = "0";
        }

        // Work runs on the io scheduler and results are delivered on the main thread, so both
        // callbacks may touch views.
        PatientApi.getInstance()
                .uploadOperationApply(recordId, patientAge, patientCity, patientDiseaseType, patientName,
                        patientPhone, patientDescrip, shoushudocId, shoushuHospitalId, patientSex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String s) {
                        // Set before the image stage. After this, only an image request's onError
                        // clears it; onCancelled does not.
                        isSuc = true;
                        upLoadImage();
                    }

                    @Override
                    public void onFailed() {
                        // Re-enabled because onClick disabled the button before calling here. This
                        // lets the user retry with the same recordId.
                        btCommit.setEnabled(true);
                    }
                });
    }

    /**
     * Writes the chosen label into tvPatientSex, which fires its text watcher and may enable
     * commit. Index 0 picks the first label and every other index picks the second.
     */
    public void selectSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitMaterialsActivity.this);
        String[] strarr = {
                "男", "女"
        };
        builder.setItems(strarr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    tvPatientSex.setText("男");
                } else {
                    tvPatientSex.setText("女");
                }
            }
        });
        builder.show();
    }

    /**
     * Fills the age picker with 100 entries, zero-padding single digits: i = 7 gives "07", i = 42
     * gives "42", i = 100 gives "100". Each selection replaces btnPicker's click listener, so the
     * button writes the most recently selected text into the age field and hides the picker panel.
     * Before the first selection the button has no listener set here.
     */
    public void showNumberPicker() {
        final List<String> data = new ArrayList<String>();
        for (int i = 1; i < 101; i++) {
            data.add(i < 10 ? "0" + i : ""
                    + i);
        }
        pvAge.setData(data);
        pvAge.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(final String text) {
                btnPicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvPatientAge.setText(text);
                        llPickerView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                // Slot 0 records a holter entry and slot 1 a ucg entry. For example, urlList
                // holding holter and other yields {true, false}, so the toast is shown and the
                // method returns before any check below.
                boolean[] checkPics = new boolean[2];
                for (PathAndTag pt : urlList) {
                    switch (pt.getType()) {
                        case "holter":
                            checkPics[0] = true;
                            break;
                        case "ucg":
                            checkPics[1] = true;
                            break;
                    }
                }
                for (boolean i : checkPics) {
                    if (!i) {
                        showToast("请上传心电图和心脏彩超图片");
                        return;
                    }
                }
                // Only the length is checked, so exactly 11 characters passes whatever they are,
                // while 10 or 12 stops here.
                if (etPatientNumber.getText().length() != 11) {
                    showToast("请输入11位电话");
                    break;
                }
                // The id fetch is retried, and the user is asked to try again once it has arrived.
                if (recordId == null) {
                    getNewRecordId();
                    showToast("请稍后重试");
                    break;
                }
                // Disabled to stop repeated submissions. It is re-enabled when the form post fails
                // or the image stage ends without success.
                btCommit.setEnabled(false);
                upLoadSurgeyForm();
                break;
            case R.id.tv_patient_sex:
                selectSex();
                break;
            case R.id.tv_patient_place:
                // Hides the soft keyboard before the full-screen place popup opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                showProvinceAndCityDialog(provinces);
                break;
            case R.id.tv_patient_disease:
                selectDisease();
                break;
            default:
                break;
        }
    }


    /**
     * Shows a full-screen popup with linked province and city wheels. It starts on the remembered
     * positions, so the province at provincePosition must have a city at cityPosition, or the get
     * calls throw.
     */
    private void showProvinceAndCityDialog(List<Province> provinceList) {
        View view = View.inflate(SubmitMaterialsActivity.this, R.layout.dialog_province_and_city, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(tvPatientPlace, Gravity.BOTTOM, 0, 0);
        final WheelView provinceWheelView = (WheelView) view.findViewById(R.id.wheelView_province);
        final WheelView cityWheelView = (WheelView) view.findViewById(R.id.wheelView_city);
        final Province defaultProvince = provinceList.get(provincePosition);
        final City defaultCity = defaultProvince.cities.get(cityPosition);
        final CityWheelViewAdapter cityWheelViewAdapter = new CityWheelViewAdapter(SubmitMaterialsActivity.this, defaultProvince.cities);
        cityWheelView.setViewAdapter(cityWheelViewAdapter);
        cityWheelView.setCurrentItem(cityPosition);
        cityWheelViewAdapter.setSelectPosition(cityPosition);
        // Preset so a confirm without scrolling still has a city selected.
        selectedCity = defaultProvince.cities.get(cityPosition);
        cityWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityWheelViewAdapter.setSelectPosition(newValue);
            }
        });
        final ProvinceWheelViewAdapter provinceWheelViewAdapter = new ProvinceWheelViewAdapter(SubmitMaterialsActivity.this, provinceList);
        provinceWheelView.setViewAdapter(provinceWheelViewAdapter);
        provinceWheelView.setCurrentItem(provincePosition);
        provinceWheelViewAdapter.setSelectPosition(provincePosition);
        selectedProvince = defaultProvince;
        // Changing province swaps the city wheel's list to that province's cities and moves the
        // city wheel back to its first item.
        provinceWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                provinceWheelViewAdapter.setSelectPosition(newValue);
                cityWheelViewAdapter.setCityList(provinceList.get(newValue).cities);
                cityWheelView.setViewAdapter(cityWheelViewAdapter);
                cityWheelView.setCurrentItem(0);
            }
        });
        view.findViewById(R.id.btn_select_city_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the pending selection and leaves the place field unchanged.
                selectedCity = null;
                selectedProvince = null;
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_select_city_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the wheel positions so the next dialog opens on them.
                cityPosition = cityWheelViewAdapter.getSelectPosition();
                provincePosition = provinceWheelViewAdapter.getSelectPosition();
                selectedProvince = provinceList.get(provincePosition);
                // A province without cities keeps whatever selectedCity already held; setCityName
                // then decides what to show.
                if (selectedProvince.cities != null && !selectedProvince.cities.isEmpty()) {
                    selectedCity = selectedProvince.cities.get(cityPosition);
                }
                // The defaults are the province and city the dialog opened with, used only when
                // either selection is null.
                setCityName(defaultProvince, defaultCity);
                popupWindow.dismiss();
            }
        });
        // Tapping the background closes the popup without writing the field, keeping
        // selectedProvince and selectedCity as they are.
        view.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Chooses between the current selection and the given defaults, and writes the place text. If
     * the province and city names are equal, only the province name is shown and selectCity keeps
     * its earlier value. Otherwise the city name is shown. With no city at all, the province name
     * is shown.
     */
    public void setCityName(Province defaultProvince, City defaultCity) {
        if (selectedCity != null && selectedProvince != null) {
            currentProvince = selectedProvince;
            currentCity = selectedCity;
        } else {
            currentProvince = defaultProvince;
            currentCity = defaultCity;
        }
        if (currentCity != null) {
            if (currentProvince.ProName.equals(currentCity.CityName)) {
                selectProvince = currentProvince.ProName;
                tvPatientPlace.setText(currentProvince.ProName);
            } else {
                selectCity = currentCity.CityName;
                selectProvince = currentProvince.ProName;
                tvPatientPlace.setText(selectCity);
            }
        } else {
            selectProvince = currentProvince.ProName;
            tvPatientPlace.setText(selectProvince);
        }
    }


    /**
     * Maps the tapped index 0 to 3 onto the matching label. Setting the text fires the disease
     * watcher, which may enable commit.
     */
    public void selectDisease() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitMaterialsActivity.this);
        String[] strarr = {
                "心房颤动", "心房过速", "心室过速", "其他"
        };
        builder.setItems(strarr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    tvPatientDisease.setText("心房颤动");
                } else if (which == 1) {
                    tvPatientDisease.setText("心房过速");
                } else if (which == 2) {
                    tvPatientDisease.setText("心室过速");
                } else if (which == 3) {
                    tvPatientDisease.setText("其他");
                }
            }
        });
        builder.show();
    }


    /**
     * Posts each urlList entry as a separate multipart request from one background thread. tag1
     * carries the image type; tag2 to tag5 are a single space. A failed request clears isSuc.
     */
    private void upLoadImage() {
        // Set before the thread starts so the first poll already sees the full count. For example,
        // 3 images start it at 3.
        picsPending = urlList.size();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int n = 0; n < urlList.size(); n++) {
                    // A fresh parameter set is built per image, with a 10 s connect timeout.
                    RequestParams requestParams = new RequestParams(CommonParameter.PIC_URL_UPLOAD + "/visit/upload_pic.do");
                    requestParams.setConnectTimeout(10000);
                    requestParams.addBodyParameter("picType", "9");
                    requestParams.addBodyParameter("idylRecord", recordId);
                    requestParams.addBodyParameter("tag1", urlList.get(n).getType());
                    requestParams.addBodyParameter("tag2", " ");
                    requestParams.addBodyParameter("tag3", " ");
                    requestParams.addBodyParameter("tag4", " ");
                    requestParams.addBodyParameter("tag5", " ");
                    requestParams.addBodyParameter("token", userDataCacheController.getToken());
                    // the stored path starts with "file://", which is stripped here
                    requestParams.addBodyParameter("pic", FileUtil.getCompressFile(new File(urlList.get(n).getPath().substring(7))));
                    // The xUtils post is asynchronous, so the loop finishes quickly and the
                    // callbacks arrive later.
                    x.http().post(requestParams, new Callback.CommonCallback<String>() {

                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            isSuc = false;
                            LogUtils.d(TAG, "onError", throwable.getLocalizedMessage() + "\n" + throwable.getMessage());
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {
                            LogUtils.d(TAG, "onCancelled", e.getLocalizedMessage() + "\n" + e.getMessage());
                        }

                        @Override
                        public void onFinished() {
                            // onFinished runs after success, error or cancel alike, so each
                            // request lowers the count exactly once.
                            picsPending--;
                        }
                    });
                }
            }
        }).start();

        // The dialog stays up for 5000 ms, then each second until every image upload has finished.
        // The result depends on isSuc; after a failure the screen stays open to try again.
        progressDialog = new ProgressDialog(baseContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("材料提交中...");
        progressDialog.show();
        // The Handler binds to the calling thread's looper. This method is called from the form's
        // onSuccess, which runs on the main thread, so the polling and the view changes below run
        // there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with 3 images and 2 still pending at the 5 s mark, the check runs again
                // at 6 s, 7 s and so on, until the count reaches zero.
                if (picsPending > 0) {
                    handler.postDelayed(this, 1000);
                    return;
                }
                progressDialog.dismiss();
                // True only when the form post succeeded and no image request reported an error.
                if (isSuc) {
                    showToast("材料提交成功");
                    gotoNextActivity(AppliedSuccessActivity.class);
                    finish();
                } else {
                    showToast("材料提交失败");
                    // Re-enabling lets the user submit again, which posts the form again and
                    // resends every image in urlList.
                    btCommit.setEnabled(true);
                }
                progressDialog.dismiss();
            }
        }, 5000);

    }

    /**
     * Stores the returned uuid in recordId. A failure leaves recordId unchanged, which is null on
     * the first call, and commit then requests it again.
     */
    private void getNewRecordId() {
        PatientApi.getInstance().getUuid()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<UuidBean>(this) {
                    @Override
                    public void onSuccess(UuidBean uuidBean) {
                        recordId = uuidBean.uuid;
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }


    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The type string is the one startPhotoPickActivity put in the intent and the picker sent
        // back.
        ArrayList<PhotoData> mData;
        String type = "";
        try {
            // When data is null this call throws; the toast is shown and type stays "", which
            // selects mOtherData below.
            type = data.getStringExtra("type");
        } catch (Exception e) {
            Toast.makeText(SubmitMaterialsActivity.this, "您没有选择图片", Toast.LENGTH_SHORT).show();
        }

        // Any type other than holter or ucg, including "", selects mOtherData.
        switch (type) {
            case "holter":
                mData = mHolterData;
                break;
            case "ucg":
                mData = mUcgData;
                break;
            default:
                mData = mOtherData;
                break;
        }


        if (requestCode == RESULT_REQUEST_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    // A new pick replaces the earlier selection of that type: its PhotoData list
                    // is cleared and its urlList entries are removed.
                    mData.clear();
                    for (int i = 0; i < urlList.size(); i++) {
                        if (urlList.get(i).getType().equals(type)) {
                            urlList.remove(i);
                            // Stepping back re-checks the element that shifted into slot i. For
                            // example, holter, holter, ucg with type holter leaves just ucg.
                            i--;
                            continue;
                        }
                    }
                    ArrayList<ImageInfoBean> pickPhots = (ArrayList<ImageInfoBean>) data.getSerializableExtra("data");
                    // An empty selection restores the add placeholder; its urlList entries are
                    // already dropped above.
                    if (pickPhots != null && pickPhots.size() == 0) {
                        switch (type) {
                            case "holter":
                                ivPicEcg.setImageDrawable(getResources().getDrawable(R.drawable.patient_add_pic));
                                break;
                            case "ucg":
                                ivPicUcg.setImageDrawable(getResources().getDrawable(R.drawable.patient_add_pic));
                                break;
                        }
                    } else {
                        // A null list reaches this loop; the exception is caught below, which logs
                        // it and shows the scaling toast.
                        for (ImageInfoBean item : pickPhots) {
                            pathAndTag = new PathAndTag();
                            pathAndTag.setPath(item.path).setType(type);
                            urlList.add(pathAndTag);
                            Uri uri = Uri.parse(item.path);
                            LogUtils.d(TAG, "onActivityResult", item.path);
                            // Holter and ucg images are shown directly in their single ImageView;
                            // other images are shown by the grid adapter.
                            switch (type) {
                                case "holter":
                                    ImageLoader.getInstance().displayImage(item.path, ivPicEcg);
                                    break;
                                case "ucg":
                                    ImageLoader.getInstance().displayImage(item.path, ivPicUcg);
                                    break;

                            }
                            // The scaled file feeds only the PhotoData list. The upload reads the
                            // original path from urlList instead.
                            File outputFile = photoOperate.scal(uri);
                            mData.add(new PhotoData(outputFile, item));
                        }
                    }

                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                    e.printStackTrace();
                    showToast("缩放图片失败");
                }
                // Only the grid needs an explicit refresh; holter and ucg images were set above.
                if (type.equals("other")) {
                    otherAdapter.notifyDataSetChanged();
                }
            }

        } else if (requestCode == RESULT_REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Removes every entry of the selected list whose uri string equals one of the
                // returned strings.
                ArrayList<String> delUris = data.getStringArrayListExtra("mDelUrls");
                for (String item : delUris) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).uri.toString().equals(item)) {
                            mData.remove(i);
                        }
                    }
                }
                if (type.equals("other")) {
                    otherAdapter.notifyDataSetChanged();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests both storage permissions and opens the picker only when onNext reports they are
     * granted; otherwise a toast is shown. Errors are ignored.
     */
    private void getAll(int photoNum, ArrayList<PhotoData> mData, String type) {
        RxPermissions.getInstance(SubmitMaterialsActivity.this)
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
                            startPhotoPickActivity(photoNum, mData, type);
                        } else {
                            showToast("没有权限");
                        }
                    }
                });
    }

    /**
     * EXTRA_MAX caps the selection, type is echoed back to onActivityResult, and EXTRA_PICKED
     * passes the current selection so the picker starts with it.
     */
    private void startPhotoPickActivity(int photoNum, ArrayList<PhotoData> mData, String type) {
        Intent intent = new Intent(SubmitMaterialsActivity.this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MAX", photoNum);
        intent.putExtra("type", type);
        ArrayList<ImageInfoBean> pickImages = new ArrayList<>();
        for (PhotoData item : mData) {
            pickImages.add(item.mImageinfo);
        }
        intent.putExtra("EXTRA_PICKED", pickImages);
        startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * Instance initializers run in textual order during construction, after mOtherData is created,
     * so the adapter holds that same list. Edits to mOtherData therefore show in the grid after
     * notifyDataSetChanged. PhotoOperate gets the activity before onCreate runs.
     */
    private PhotoOperate photoOperate = new PhotoOperate(this);
    private MyAdapter otherAdapter = new MyAdapter(mOtherData, 8);

    /**
     * When true, the adapter hides the trailing add cell.
     */
    private boolean seeDetail = false;

    /**
     * Flattens a PhotoData to strings plus its image info so it can travel as a Serializable;
     * PhotoData's third constructor rebuilds it.
     */
    public static class PhotoDataSerializable implements Serializable {
        String uriString = "";
        String serviceUri = "";
        ImageInfoBean mImageInfoBean;

        public PhotoDataSerializable(PhotoData data) {
            uriString = data.uri.toString();
            serviceUri = data.serviceUri;
            mImageInfoBean = data.mImageinfo;
        }
    }

    /**
     * Holds a local uri, a server uri and the picker's info for one photo. The File constructor
     * leaves serviceUri empty, and the path constructor leaves mImageinfo null.
     */
    public static class PhotoData {
        Uri uri = Uri.parse("");
        String serviceUri = "";
        ImageInfoBean mImageinfo;

        public PhotoData(File file, ImageInfoBean info) {
            uri = Uri.fromFile(file);
            mImageinfo = info;
        }

        /**
         * Both paths are prefixed with PIC_URL_GET, so the local uri is built from the same base
         * as the server one.
         */
        public PhotoData(String loacalPath, String serverPath) {
            uri = Uri.parse(CommonParameter.PIC_URL_GET + loacalPath);
            serviceUri = CommonParameter.PIC_URL_GET + serverPath;
        }

        public PhotoData(PhotoDataSerializable data) {
            uri = Uri.parse(data.uriString);
            serviceUri = data.serviceUri;
            mImageinfo = data.mImageInfoBean;
        }
    }

    /**
     * Shows a list of photos followed by one extra add cell. It shares the list passed in, and
     * numPhoto caps how many photos may be shown before the add cell is hidden.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<PhotoData> mData = new ArrayList<>();
        /**
         * Every holder ever created is kept so that a finished image load can find the cells
         * showing that uri.
         */
        ArrayList<ViewHolder> holderList = new ArrayList<>();
        int numPhoto;

        public MyAdapter(ArrayList<PhotoData> mData, int numPhoto) {
            this.mData = mData;
            this.numPhoto = numPhoto;
        }

        @Override
        public int getCount() {
            // One extra cell for the add placeholder. For example, 3 photos give 4 cells, and
            // position 3 is the add cell.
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
            if (convertView == null) {
                holder = new ViewHolder();
                holder.image = (ImageView) mInflater.inflate(R.layout.image_make, parent, false);
                holderList.add(holder);
                holder.image.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == getCount() - 1) {
                // Example with numPhoto 8: 8 photos make the count 9, so the add cell turns
                // invisible but keeps its place in the grid.
                if (getCount() == numPhoto + 1) {
                    holder.image.setVisibility(View.INVISIBLE);
                } else if (seeDetail) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageResource(R.drawable.patient_add_pic);
                    // The empty uri stops a late bitmap from landing on a recycled cell that now
                    // shows the add image.
                    holder.uri = "";
                }
            } else {
                holder.image.setVisibility(View.VISIBLE);
                String serverPath = mData.get(position).serviceUri;
                try {
                    // First requests a server thumbnail by appending the size suffix to
                    // serviceUri. An OutOfMemoryError is caught so the cell still gets its local
                    // load below.
                    ImageLoader.getInstance().displayImage(serverPath + ".75x50.jpg", holder.image);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                PhotoData photoData = mData.get(position);
                Uri data = photoData.uri;
                // Records which uri this cell shows now. The load callback matches against it, so
                // a bitmap arriving after the cell was recycled skips it.
                holder.uri = data.toString();
                ImageLoader.getInstance().loadImage(data.toString(), mSize, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Every holder still bound to this uri receives the bitmap, whether or not
                        // it is the cell that started the load.
                        for (ViewHolder item : holderList) {
                            if (item.uri.equals(imageUri)) {
                                item.image.setImageBitmap(loadedImage);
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

        class ViewHolder {
            ImageView image;
            String uri = "";
        }
    }

    /**
     * 判断是否填写完整，决定按钮状态。
     */
    public void textChangeWatcher() {

        tvPatientDisease.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvPatientAge.getText().toString().isEmpty() ||
                        tvPatientPlace.getText().toString().isEmpty() ||
                        tvPatientDisease.getText().toString().isEmpty() ||
                        etPatientName.getText().toString().isEmpty() ||
                        tvPatientSex.getText().toString().isEmpty() ||
                        etPatientNumber.getText().toString().isEmpty()) {
                    btCommit.setBackgroundResource(R.drawable.bg_round_gray);
                    btCommit.setEnabled(false);
                } else {
                    btCommit.setBackground(getResources().getDrawable(R.drawable.bg_selector_round_green));
                    btCommit.setEnabled(true);
                }
            }
        });
        tvPatientAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvPatientAge.getText().toString().isEmpty() ||
                        tvPatientPlace.getText().toString().isEmpty() ||
                        tvPatientDisease.getText().toString().isEmpty() ||
                        etPatientName.getText().toString().isEmpty() ||
                        tvPatientSex.getText().toString().isEmpty() ||
                        etPatientNumber.getText().toString().isEmpty()) {
                    btCommit.setBackgroundResource(R.drawable.bg_round_gray);
                    btCommit.setEnabled(false);
                } else {
                    btCommit.setBackground(getResources().getDrawable(R.drawable.bg_selector_round_green));
                    btCommit.setEnabled(true);
                }
            }
        });
        tvPatientPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvPatientAge.getText().toString().isEmpty() ||
                        tvPatientPlace.getText().toString().isEmpty() ||
                        tvPatientDisease.getText().toString().isEmpty() ||
                        etPatientName.getText().toString().isEmpty() ||
                        tvPatientSex.getText().toString().isEmpty() ||
                        etPatientNumber.getText().toString().isEmpty()) {
                    btCommit.setBackgroundResource(R.drawable.bg_round_gray);
                    btCommit.setEnabled(false);
                } else {
                    btCommit.setBackground(getResources().getDrawable(R.drawable.bg_selector_round_green));
                    btCommit.setEnabled(true);
                }
            }
        });

        etPatientName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvPatientAge.getText().toString().isEmpty() ||
                        tvPatientPlace.getText().toString().isEmpty() ||
                        tvPatientDisease.getText().toString().isEmpty() ||
                        etPatientName.getText().toString().isEmpty() ||
                        tvPatientSex.getText().toString().isEmpty() ||
                        etPatientNumber.getText().toString().isEmpty()) {
                    btCommit.setBackgroundResource(R.drawable.bg_round_gray);
                    btCommit.setEnabled(false);
                } else {
                    btCommit.setBackground(getResources().getDrawable(R.drawable.bg_selector_round_green));
                    btCommit.setEnabled(true);
                }
            }
        });
        tvPatientSex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvPatientAge.getText().toString().isEmpty() ||
                        tvPatientPlace.getText().toString().isEmpty() ||
                        tvPatientDisease.getText().toString().isEmpty() ||
                        etPatientName.getText().toString().isEmpty() ||
                        tvPatientSex.getText().toString().isEmpty() ||
                        etPatientNumber.getText().toString().isEmpty()) {
                    btCommit.setBackgroundResource(R.drawable.bg_round_gray);
                    btCommit.setEnabled(false);
                } else {
                    btCommit.setBackground(getResources().getDrawable(R.drawable.bg_selector_round_green));
                    btCommit.setEnabled(true);
                }
            }
        });

        etPatientNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvPatientAge.getText().toString().isEmpty() ||
                        tvPatientPlace.getText().toString().isEmpty() ||
                        tvPatientDisease.getText().toString().isEmpty() ||
                        etPatientName.getText().toString().isEmpty() ||
                        tvPatientSex.getText().toString().isEmpty() ||
                        etPatientNumber.getText().toString().isEmpty()) {
                    btCommit.setBackgroundResource(R.drawable.bg_round_gray);
                    btCommit.setEnabled(false);
                } else {
                    btCommit.setBackground(getResources().getDrawable(R.drawable.bg_selector_round_green));
                    btCommit.setEnabled(true);
                }
            }
        });
    }

    /**
     * Pairs an image path with its type string. The setters return this so an entry can be built
     * in one chained statement.
     */
    class PathAndTag {
        public String path;
        public String type;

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
    }

}
