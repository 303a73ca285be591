/*
 * Lets the patient book a phone consultation with their default doctor. The patient uses either
 * the cached phone number or a typed one, can attach up to three pictures and a note, and then
 * confirms. onCreate starts fetching a record id into picId. Confirming sends the booking with
 * that id and, on success, uploads each picked picture tagged with the same id on a background
 * thread. listPath is the shared picture list: the selector result replaces it, the grid shows it,
 * and a PhoneAskEvent removes one entry. EventBus registration lasts from onCreate to onDestroy.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nim.uikit.util.NewPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.GridviewAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.UuidBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.event.PhoneAskEvent;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.obvoria.obvoria_patient.util.utils.FileUtil;
import org.obvoria.obvoria_patient.view.ShowBigImageActivity;
import org.obvoria.obvoria_patient.view.customview.MultiPicSelectGridView;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TelBookingActivity extends BaseActionBarActivity {
    @Bind(R.id.cb_checkBox1)
    CheckBox cbCheckBox1;
    @Bind(R.id.cb_checkBox2)
    CheckBox cbCheckBox2;
    @Bind(R.id.et_inputPhoneNum)
    EditText etInputPhoneNum;
    @Bind(R.id.gv_gridview)
    MultiPicSelectGridView gvGridview;
    @Bind(R.id.iv_picMulPick)
    ImageView ivPicMulPick;
    @Bind(R.id.et_addNote)
    EditText etAddNote;
    @Bind(R.id.btn_sureBooking)
    Button btnSureBooking;
    @Bind(R.id.activity_tel_booking)
    ScrollView activityTelBooking;
    @Bind(R.id.tv_defaultPhone)
    TextView tvDefaultPhone;

    /**
     * Local file paths of the picked pictures. It is handed to GridviewAdapter in onCreate, and
     * every change below is followed by notifyDataSetChanged.
     */
    private ArrayList<String> listPath = new ArrayList<String>();
    private GridviewAdapter gvAdapter;
    private String countPrice;
    private UserDataCacheController userDataCacheController;
    /**
     * Record id from getUuid. It stays null until that call succeeds, and confirming the booking
     * only requests it again while it is null.
     */
    private String picId;

    /**
     * Number sent with the booking. It is seeded from the cache in onCreate and reassigned from
     * whichever box is checked on each confirm.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tel_booking);
        ButterKnife.bind(this);
        // The id is requested at start so it is usually ready by the time confirm is tapped; if
        // not, startPhoneVisit asks again.
        getNewRecordId();
        // 图片适配器
        gvAdapter = new GridviewAdapter(listPath, TelBookingActivity.this);

        setTextViewCenter("电话预约");
        userDataCacheController = new UserDataCacheController(TelBookingActivity.this);
        // Registration is what lets deletePic receive PhoneAskEvent; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        gvGridview.setNumColumns(3);//设置每行列数
        gvGridview.setAdapter(gvAdapter);//设置适配器

        // The position extra is the index into listPath, the same kind of index deletePic removes
        // by.
        gvGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TelBookingActivity.this, ShowBigImageActivity.class);
                intent.putExtra("LocalPath", listPath.get(position));
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                intent.putExtra("isPhoneAsk", "true");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        // Box 1 is checked before the listeners are attached, so this initial state does not run
        // occ.
        cbCheckBox1.setChecked(true);
        tvDefaultPhone.setText("默认电话： " + userDataCacheController.getPhoneNumber());
        phoneNumber = userDataCacheController.getPhoneNumber();
        cbCheckBox1.setOnCheckedChangeListener(occ);
        cbCheckBox2.setOnCheckedChangeListener(occ);

    }

    @OnClick({R.id.iv_picMulPick, R.id.btn_sureBooking})
    public void onClick(View view) {

        switch (view.getId()) {
            /**返回*/
            case R.id.layout_action_bar_left:
                finish();
                break;
            /**图片选择*/
            case R.id.iv_picMulPick:
                // READ_EXTERNAL_STORAGE is requested before the picker opens. If it is granted the
                // selector starts; if it is refused only a toast is shown.
                NewPermissionUtil.getInstance(TelBookingActivity.this)
                        .setPermission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new NewPermissionUtil.OnRequestListener() {
                    @Override
                    public void onGranted() {
                        gotoImageSelector();
                    }

                    @Override
                    public void onRefused() {
                        ToastUtils.showShortToast("请在设置中打开应用读写存储权限");
                    }
                });

                break;
            /**确认预约*/
            case R.id.btn_sureBooking:
                startPhoneVisit();
                break;
            default:
                break;
        }
    }

    // 两个复选框互斥
    CompoundButton.OnCheckedChangeListener occ = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.cb_checkBox1:
                    if (isChecked) {
                        cbCheckBox2.setChecked(false);
                    }
                    break;
                case R.id.cb_checkBox2:
                    if (isChecked) {
                        cbCheckBox1.setChecked(false);
                    }
                    break;
            }

        }

    };

    /**
     * The selector hides the camera, allows at most 3 pictures and preselects the current
     * listPath. Request code 100 is the one onActivityResult matches.
     */
    private void gotoImageSelector() {
        Intent intent = new Intent(TelBookingActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // 默认选择
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, listPath);
        startActivityForResult(intent, 100);
    }



    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the adapter can be refreshed here.
     * event.position must be a valid index into listPath, or remove throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePic(PhoneAskEvent event) {
        listPath.remove(event.position);
        gvAdapter.notifyDataSetChanged();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or empty result returns early and keeps the earlier pictures. Otherwise the list
        // is replaced, not appended, because the selector was given the current list as its
        // preselection.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            Log.d("info==", "listPath:" + list);
            if (list == null || list.size() == 0) {
                return;
            }
            Log.d("alden", "执行了");
            listPath.clear();
            listPath.addAll(list);
            gvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the booking only when picId is set; otherwise it only requests an id again. Box 1
     * picks the cached number and box 2 picks the typed text. If box 2 is checked and the text is
     * "", a toast is shown and nothing is sent. If both boxes are off, phoneNumber keeps its
     * previous value.
     */
    public void startPhoneVisit() {

        // Until the record id arrives, tapping confirm only requests it again.
        if (picId != null) {
            if(cbCheckBox1.isChecked()){
                phoneNumber = userDataCacheController.getPhoneNumber();
            }
            if (cbCheckBox2.isChecked()){
                phoneNumber = etInputPhoneNum.getText().toString();
            }
            if (cbCheckBox2.isChecked() && etInputPhoneNum.getText().toString().equals(""))  {
                showToast("请输入手机号！！");
            } else {

                // The request runs on the io scheduler and its result comes back on the main
                // thread. onFailed does nothing here.
                PatientApi.getInstance().startPhoneVisit(phoneNumber,
                                                         UserDataCacheController.getInstance().getDefaultDoctorId(),
                                                         etAddNote.getText().toString(), picId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new QuitBaseSubscriber<String>(mContext) {
                            @Override
                            public void onFailed() {

                            }

                            @Override
                            public void onSuccess(String response) {
                                // Uploading starts as soon as the booking succeeds, before the
                                // network check below, and it does not depend on that check.
                                upLoadImage();
                                LogUtils.d(TAG, "NoticeServerBean" + response.toString());
                                ConnectivityManager con = (ConnectivityManager) getSystemService
                                        (Context.CONNECTIVITY_SERVICE);
                                // getNetworkInfo can return null when the device lacks that
                                // network type, hence the null checks.
                                boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                                        && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                                boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                                        && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                                // Opens SubscribeDoctorActivity only if Wi-Fi or mobile data is
                                // up. Otherwise the screen stays open with a toast and confirm
                                // disabled, since the booking was already accepted.
                                if (wifi | internet) {
                                    gotoNextActivity(SubscribeDoctorActivity.class);
                                    finish();
                                } else {
                                    btnSureBooking.setEnabled(false);
                                    Toast.makeText(getApplicationContext(), "请检查网络是否连接", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        } else {
            getNewRecordId();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Fetches a record id and stores it only if none is held yet. If the onCreate request and a
     * later confirm tap both succeed, the second id is dropped, so the booking and its pictures
     * share one id.
     */
    private void getNewRecordId() {

        PatientApi.getInstance().getUuid().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<UuidBean>(this) {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess(UuidBean uuidBean) {

                        if (picId == null) {
                            picId = uuidBean.uuid;
                        }

                    }
                });
    }

    /**
     * Uploads each picked picture as its own POST from a new thread. Each request carries picId,
     * the user's token and a compressed copy of the file. Results are only logged, and a failed
     * upload is not retried or reported on screen.
     */
    private void upLoadImage() {

        // Copying the list keeps later changes, such as deletePic or a new selection, from
        // affecting the loop while it runs.
        final List<String> paths = new ArrayList<String>(listPath);
        new Thread(new Runnable() {
            @Override
            public void run() {


                for (int n = 0; n < paths.size(); n++) {
                    /* request url */
                    RequestParams requestParams = new RequestParams(CommonParameter.PIC_URL_UPLOAD+ "/visit/upload_pic.do");
                    // 10000 ms connect timeout for each picture request.
                    requestParams.setConnectTimeout(10000);

                    // picId is non-null here, because upLoadImage is called only from a booking
                    // that was sent after the picId check.
                    requestParams.addBodyParameter("idylRecord", picId);
                    requestParams.addBodyParameter("picType", "9");
                    requestParams.addBodyParameter("tag1", "");
                    requestParams.addBodyParameter("tag2", " ");
                    requestParams.addBodyParameter("tag3", " ");
                    requestParams.addBodyParameter("tag4", " ");
                    requestParams.addBodyParameter("tag5", " ");
                    requestParams.addBodyParameter("token", userDataCacheController.getToken());
                    // Compression runs on this background thread, one file per loop pass.
                    requestParams.addBodyParameter("pic", FileUtil.getCompressFile(new File(paths.get(n).toString())));

                    // The post is asynchronous, so the loop queues all requests without waiting
                    // for earlier ones to finish.
                    x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.e("info","onSuccess:"+s);
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            LogUtils.d(TAG, "onError", throwable.getLocalizedMessage() + "\n" + throwable.getMessage());
                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                            LogUtils.d(TAG, "onCancelled", e.getLocalizedMessage() + "\n" + e.getMessage());

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        }).start();


    }


}
