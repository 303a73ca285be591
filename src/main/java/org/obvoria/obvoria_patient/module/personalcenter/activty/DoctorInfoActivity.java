/*
 * Lists the patient's linked doctors in a horizontal strip and shows the selected doctor's
 * details. From here the patient can make that doctor the default or open the card screen.
 * getDoctorIdList fetches the list and selects the first doctor; a strip tap repeats the selection
 * for another position, and each selection calls setsForCardInfo and getInfoById, whose response
 * reaches doctorInfo to fill the labels and restyle the default button. sForCardInfo, holding
 * name&&id of the selected doctor, is the state that both the card click and the set-default click
 * read.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.net.DoctorIdListBean;
import org.obvoria.obvoria_patient.bean.net.DoctorInfoBean;
import org.obvoria.obvoria_patient.bean.net.PersonalInfoBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.erweimasaomiao.CaptureActivity;
import org.obvoria.obvoria_patient.module.personalcenter.DoctorInfoHorizontalListAdapter;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ImageDisplayUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.view.MyHorizontalListView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 显示关联医生信息，可设置默认医生
 */
@ContentView(R.layout.activity_doctor_info)
public class DoctorInfoActivity extends BaseActionBarActivity {

    // 点击名片跳转传递数据key
    public static final String S_FOR_CARD_INFO = "sForCardInfo";

    /**
     * DOCNAME, HOSPITAL and AVATAR, together with S_FOR_CARD_INFO, are the bundle keys that
     * DoctorCardActivity reads back from its intent.
     */
    public static final String DOCNAME = "docname";

    public static final String HOSPITAL = "hospital";

    public static final String AVATAR = "avatar";

    /*------------------------布局组件------------------------*/
    // 显示姓名
    @ViewInject(R.id.txt_doctor_info_name)
    private TextView textViewName;

    // 显示科室
    @ViewInject(R.id.txt_doctor_info_list_keshi)
    private TextView textViewKeShi;

    // 显示医院
    @ViewInject(R.id.txt_doctor_info_list_hospital)
    private TextView textViewHospital;

    // 显示职称
    @ViewInject(R.id.txt_doctor_info_list_zhicheng)
    private TextView textViewZhiCheng;

    @ViewInject(R.id.img_doctor_info_avatar)
    private ImageView imageViewAvatar;

    @ViewInject(R.id.layout_doctor_info_mingpian)
    private RelativeLayout relativeLayoutMingPian;

    @ViewInject(R.id.h_listvew_doctor_info)
    private MyHorizontalListView myHorizontalListView;

    @ViewInject(R.id.btn_doctor_info)
    private Button buttonSetDoc;

    @ViewInject(R.id.img_doctor_info_left)
    private ImageView imageViewLeft;

    @ViewInject(R.id.img_doctor_info_right)
    private ImageView imageViewRight;

    @ViewInject(R.id.layout_no_doctor)
    private RelativeLayout relativeLayoutNoDoctor;

    private DoctorInfoHorizontalListAdapter horizontalListAdapter;

    /**
     * Doctor names in server order; the adapter shows this list, so a position in the strip is
     * also a position in doctorIdListBean's doctor list.
     */
    private List<String> nameList;

    @Inject
    UserDataCacheController userDataCacheController;

    /**
     * Selected doctor as name&&id, built by setsForCardInfo; it stays empty until a list with at
     * least one doctor arrives, which keeps the card click inert.
     */
    private String sForCardInfo = "";

    /*------------------------网络组件------------------------*/
    private DoctorIdListBean doctorIdListBean;

    /*------------------------扫描------------------------*/
    private ProgressDialog dialogStartCamera;

    /*------------------------数据------------------------*/
    private DoctorInfoBean infoBean;

    private String docname = "";

    private String hospital = "";

    private String avatar = "";

    private boolean isDefault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getApplication()).getComponent().inject(this);

        setTextViewCenter("医生信息");

        setImageViewRight(R.drawable.icon_doctor_info_title_right);

        // 初始化
        initUIAndData();
        // 获取所有关联医生ID
        getDoctorIdList();

        // 无默认医生时隐藏扫描按钮，否则点击跳转扫描
        if (userDataCacheController.getDefaultDoctorId().equals("")) {
            // With no cached default doctor, the right icon is hidden and its layout gets no click
            // listener, so scanning is not offered.
            getImageViewRight().setVisibility(View.GONE);
        } else {
            getmRelativeLayoutRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAll();
                }
            });
        }
    }



    @Event(R.id.layout_doctor_info_mingpian)
    private void mingPianClick(View view) {
        // docname, hospital and avatar come from the latest doctorInfo response and are still
        // empty if that response has not arrived yet.
        if (!StringUtil.isEmpty(sForCardInfo)) {
            Bundle bundle = new Bundle();
            bundle.putString(S_FOR_CARD_INFO, sForCardInfo);
            bundle.putString(AVATAR, avatar);
            bundle.putString(HOSPITAL, hospital);
            bundle.putString(DOCNAME, docname);
            gotoNextActivity(DoctorCardActivity.class, bundle);
        }
    }

    private void initUIAndData() {


        // A fresh list and adapter are made on every call; onRestart relies on this so that names
        // from the earlier fetch are not appended a second time.
        nameList = new ArrayList<>();
        horizontalListAdapter = new DoctorInfoHorizontalListAdapter(DoctorInfoActivity.this, R.layout.horizontal_listview_doctor_info, nameList);
        myHorizontalListView.setAdapter(horizontalListAdapter);
    }

    // 水平ListView事件
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.h_listvew_doctor_info)
    private void horizontalClick(AdapterView<?> parent, View view, int position, long id) {
        // 读取对应的sForcardInfo
        setsForCardInfo(position);

        // 获取医生信息
        getInfoById(doctorIdListBean.getDoctorList().get(position).getDoctorId());
        // The details request runs asynchronously, so the name label is set at once from nameList
        // and then overwritten by doctorInfo when the response arrives.
        horizontalListAdapter.setSelectIndex(position);
        horizontalListAdapter.notifyDataSetChanged();

        textViewName.setText(nameList.get(position));


    }

    // 设置要查名片的数据
    private void setsForCardInfo(int position) {
        DoctorIdListBean.DoctorList doctor = doctorIdListBean.getDoctorList().get(position);
        // Example: name N and id 42 give "N&&42"; readers split on && and take part 0 as the name
        // and part 1 as the id.
        sForCardInfo = doctor.getDoctorName() + "&&" + doctor.getDoctorId();
    }

    // 点击设为默认医生
    @Event(R.id.btn_doctor_info)
    private void click(View view) {
        // Shows a toast when there is no bean or no doctor in it; otherwise a request is sent only
        // for a doctor that is not already the default.
        if (doctorIdListBean == null || doctorIdListBean.getDoctorList().size() == 0) {
            showToast("您还没有关联医生");
        } else {
            if (!isDefault) {
                PersonalInfoBean infoBean = new PersonalInfoBean();
                infoBean.setToken(userDataCacheController.getToken());
                infoBean.setDefaultDoctorId(sForCardInfo.split("&&")[1]);

                // The request runs on the io scheduler and its callbacks on the main thread, so
                // the toast and cache writes below happen on the UI thread.
                PatientApi.getInstance()
                        .setDefaultDoctor(sForCardInfo.split("&&")[1])
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new QuitBaseSubscriber<String>(this) {
                            @Override
                            public void onSuccess(String s) {
                                showToast("设置成功");
                                // The local cache is updated only after the server accepts the
                                // change, and then the screen closes.
                                userDataCacheController.setDefaultDoctorId(sForCardInfo.split("&&")[1]);
                                userDataCacheController.setDefaultDoctorName(sForCardInfo.split("&&")[0]);
                                finish();
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
            }
        }
    }

    /**
     * 获取所有关联医生并显示第一个医生的信息
     */
    private void getDoctorIdList() {
        doctorIdListBean = new DoctorIdListBean();
        doctorIdListBean.setToken(userDataCacheController.getToken());

        PatientApi.getInstance()
                .getDoctorList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<ArrayList<DoctorIdListBean.DoctorList>>(this) {
                    @Override
                    public void onSuccess(ArrayList<DoctorIdListBean.DoctorList> bean) {
                        // The bean keeps the server list so that strip positions can be mapped
                        // back to doctor ids.
                        doctorIdListBean.setDoctorList(bean);
                        // 判断是否有医生
                        if (bean.size() > 0) {
                            // With at least one doctor, position 0 becomes selected: the card
                            // string, the details request and the highlighted index are all set
                            // for it.
                            relativeLayoutNoDoctor.setVisibility(View.GONE);

                            setsForCardInfo(0);
                            // 显示第一个医生信息
                            getInfoById(bean.get(0).getDoctorId());
                            horizontalListAdapter.setSelectIndex(0);

                            textViewName.setText(bean.get(0).getDoctorName());
                        } else {
                            relativeLayoutNoDoctor.setVisibility(View.VISIBLE);
                        }

                        // Names are appended after any existing entries, so nameList must be
                        // recreated through initUIAndData before this fetch, as onCreate and
                        // onRestart do.
                        for (DoctorIdListBean.DoctorList doctor : bean) {
                            nameList.add(doctor.getDoctorName());
                        }
                        horizontalListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {
                        // A failed request shows the empty-state layout, the same as an empty
                        // list.
                        relativeLayoutNoDoctor.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void getInfoById(final String id) {
        infoBean = new DoctorInfoBean();
        infoBean.setDoctorId(id);
        infoBean.setToken(userDataCacheController.getToken());

        PatientApi.getInstance()
                .getDoctorInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<DoctorInfoBean>(this) {
                    @Override
                    public void onSuccess(DoctorInfoBean doctorInfoBean) {
                        // The requested id is written onto the response bean because doctorInfo
                        // compares it with the cached default id.
                        doctorInfoBean.setDoctorId(id);
                        doctorInfo(doctorInfoBean);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    private void doctorInfo(DoctorInfoBean bean) {
        textViewName.setText(bean.getName());
        textViewHospital.setText(bean.getHospitalName());
        textViewKeShi.setText(bean.getDepartment());
        docname = bean.getName();
        hospital = bean.getHospitalName();
        avatar = bean.getHeadpic();

        // 较长的职称串按第一个"1"的位置取对应职称名称
        if (bean.getTitle() == null) {
            textViewZhiCheng.setText("未选择");
        } else if (bean.getTitle().length() > 15) {
            try {
                // Long title strings are read as flags: the position of the first "1" minus one
                // picks the entry in COMMON_TITLE_ARRAY, so a string starting "01" selects entry
                // 0. A string with no "1" gives index -2 and one starting with "1" gives -1; the
                // array access then throws, and the catch leaves the label unchanged.
                textViewZhiCheng.setText(CommonParameter.COMMON_TITLE_ARRAY[bean.getTitle().indexOf("1") - 1]);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            textViewZhiCheng.setText(bean.getTitle());
        }

        // 根据头像url读入图片并显示
        ImageLoader.getInstance().displayImage(CommonParameter.PIC_URL_GET + bean.getHeadpic(), imageViewAvatar, ImageDisplayUtil.getDisplayOptions());

        LogUtils.d(TAG, "doctorInfo", bean.getDoctorId());
        // The button style and isDefault follow whether this doctor is the cached default;
        // isDefault then decides whether the set-default click sends a request.
        if (bean.getDoctorId().equals(userDataCacheController.getDefaultDoctorId())) {
            buttonSetDoc.setText("当前默认医生");
            buttonSetDoc.setBackgroundResource(R.drawable.rectangle_shape);
            buttonSetDoc.setTextColor(getResources().getColor(R.color.font_black_d));
            LogUtils.d(TAG, "doctorInfo", "当前默认医生");
            isDefault = true;
        } else {
            buttonSetDoc.setText("设置为默认医生");
            buttonSetDoc.setBackgroundResource(R.drawable.bg_selector_round_green);
            buttonSetDoc.setTextColor(getResources().getColor(R.color.white));
            LogUtils.d(TAG, "doctorInfo", "设置为默认医生");
            isDefault = false;
        }
    }

    private void getAll() {
        // RxPermissions' request emits one Boolean that is true only when all three permissions
        // are granted, and only then is the scanner screen opened.
        RxPermissions.getInstance(this)
                .request(
                        Manifest.permission.CAMERA,                      //相机
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,      //SD卡写入
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            // 全部获取到权限
                            Intent intent = new Intent();
                            intent.setClass(DoctorInfoActivity.this, CaptureActivity.class);
                            startActivity(intent);
                        } else {
                            showToast("没有权限");
                        }

                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen rebuilds the strip and fetches the list again, so a default
        // set while the screen was stopped is shown.
        initUIAndData();
        getDoctorIdList();
    }
}
