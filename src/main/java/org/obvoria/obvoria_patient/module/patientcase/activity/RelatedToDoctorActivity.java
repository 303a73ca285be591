/*
 * Shows a doctor's profile from a scanned card string and lets the patient follow that doctor.
 * onCreate splits the "doctorInfo" extra on "&&" into a name part and an id, keeps the id and
 * loads the doctor's details, which fill the views and are stored in infoBean. The card row passes
 * those details to DoctorCardActivity. The button sends a follow request and, on success, starts
 * two or three more requests: info status, setting the default doctor, and, when no default is
 * cached, setDefaultDoc as well; each of their success handlers ends the activity. Network work
 * runs on the io scheduler and callbacks run on the main thread.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.InfoStatusBean;
import org.obvoria.obvoria_patient.bean.net.DoctorInfoBean;
import org.obvoria.obvoria_patient.bean.net.PersonalInfoBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.DoctorCardActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.DoctorInfoActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加医生，通过二维码扫码，获取名片，关联医生
 */
@ContentView(R.layout.activity_related_to_doctor)
public class RelatedToDoctorActivity extends BaseActionBarActivity {

    @ViewInject(R.id.txt_related_to_doctor_name)
    private TextView textViewName;
    @ViewInject(R.id.txt_related_to_doctor_list_hospital)
    private TextView textViewHospital;
    @ViewInject(R.id.txt_related_to_doctor_list_keshi)
    private TextView textViewKeshi;
    @ViewInject(R.id.txt_related_to_doctor_list_zhicheng)
    private TextView textViewZhiCheng;
    @ViewInject(R.id.img_related_to_doctor_avatar)
    private ImageView imgRelatedDocAvatar;
    @ViewInject(R.id.rl_related_to_doctor_mingpian)
    private RelativeLayout layoutMingPian;
    @ViewInject(R.id.btn_related_to_doctor)
    Button buttonRelatedTo;
    @ViewInject(R.id.tv_patient_num)
    private TextView tvPatientNum;



    /**
     * Raw card string from the intent, expected as "name&&id"; its first part is later cached as
     * the default doctor's name.
     */
    private String doctorInfo; //名片信息
    /**
     * Stays empty unless the card string splits into exactly two parts; an empty id makes the
     * follow button do nothing.
     */
    private String id = "";
    /**
     * Starts as an empty bean so the card click can read it before a load succeeds, or if it never
     * does.
     */
    private DoctorInfoBean infoBean = new DoctorInfoBean(); //医生实体
    /**
     * Filled by the component's inject call in onCreate, which runs before any click or callback
     * can use it; the default-doctor paths and getInfoStatus rely on it.
     */
    @Inject
    UserDataCacheController userDataCacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication)getApplication()).getComponent().inject(this);
        setTextViewCenter("添加医生");
        doctorInfo = getIntent().getStringExtra("doctorInfo");
        if (doctorInfo != null && !doctorInfo.equals("")){//防止传递的字符串是空
            // String.split drops trailing empty parts, so "Zhang&&123" gives two parts and id
            // "123". "Zhang&&" gives one part and "a&&b&&c" gives three; both leave id empty and
            // skip the load.
            if (doctorInfo.split("&&").length == 2){ //二维码成功解析后的名片，由此按照"&&"拆分出id
                id = doctorInfo.split("&&")[1];
                getInfoById(id);
            }
        }


    }

    /**
     * 根据解析的id，获取医生信息并显示
     * @param id
     */
    private void getInfoById(String id){
        // The request runs on the io thread (subscribeOn) and its result arrives on the main
        // thread (observeOn), which the view updates in onSuccess need.
        PatientApi.getInstance().getDoctorInfo(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<DoctorInfoBean>(mContext) {
            @Override
            public void onSuccess(DoctorInfoBean bean) {
                LogUtils.e(TAG,"DoctorInfoBean"+bean.toString());
                // Kept for the card click, which copies the avatar, hospital and name from it.
                infoBean = bean;
                textViewHospital.setText(bean.getHospitalName());
                textViewName.setText(bean.getName() + "医生");
                textViewZhiCheng.setText(bean.getTitle());
                tvPatientNum.setText("收治患者：" + bean.getPatientNum() + "人");

                // The avatar URL is the PIC_URL_GET prefix followed by the bean's headpic value.
                ImageLoader.getInstance().displayImage(CommonParameter.PIC_URL_GET + bean.getHeadpic(),imgRelatedDocAvatar);
            }

            // On failure the views keep their layout contents and infoBean stays as it was.
            @Override
            public void onFailed() {

            }
        });
    }


    /**
     * xUtils routes clicks on both view ids here, and the switch tells them apart by id.
     */
    @Event({R.id.rl_related_to_doctor_mingpian, R.id.btn_related_to_doctor})
    private void btnClick(View view){
        switch (view.getId()){
            case R.id.rl_related_to_doctor_mingpian://跳转名片页面
                Bundle bundle = new Bundle();
                // The raw card string is forwarded unchanged, alongside fields from the last
                // loaded infoBean.
                bundle.putString("sForCardInfo", doctorInfo);
                bundle.putString(DoctorInfoActivity.AVATAR, infoBean.getHeadpic());
                bundle.putString(DoctorInfoActivity.HOSPITAL, infoBean.getHospitalName());
                bundle.putString(DoctorInfoActivity.DOCNAME, infoBean.getName());
                gotoNextActivity(DoctorCardActivity.class, bundle);
                break;
            case R.id.btn_related_to_doctor://跳转关联
                // Guards against a missing or malformed card string, for which id is still "".
                if (!id.equals("")) {
                    PatientApi.getInstance().followDoc(id).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).subscribe(new QuitBaseSubscriber<String>(mContext) {
                        @Override
                        public void onSuccess(String s) {
                            // setDefaultDoc runs only when no default doctor is cached yet; on
                            // success it also opens TabActivity.
                            if (StringUtil.isEmpty(userDataCacheController.getDefaultDoctorId())) {
                                setDefaultDoc();
                            }
                            ToastUtils.showShortToast("关联成功");
                            // Runs at the same time as the default-doctor requests, and each of
                            // their success handlers calls finish().
                            getInfoStatus();
                            PersonalInfoBean infoBean = new PersonalInfoBean();
                            infoBean.setToken(userDataCacheController.getToken());
                            infoBean.setDefaultDoctorId(id);
                            // This runs whether or not a default existed, making the followed
                            // doctor the default and caching its id and name on success.
                            PatientApi.getInstance().setDefaultDoctor(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .unsubscribeOn(Schedulers.io()).subscribe(new QuitBaseSubscriber<String>(RelatedToDoctorActivity.this) {
                                @Override
                                public void onSuccess(String s) {
                                    showToast("设置成功");
                                    userDataCacheController.setDefaultDoctorId(id);
                                    // The first "&&" part of the card, for example "Zhang" from
                                    // "Zhang&&123", becomes the cached default doctor name.
                                    userDataCacheController.setDefaultDoctorName(doctorInfo.split("&&")[0]);
                                    finish();
                                }

                                @Override
                                public void onFailed() {
                                }
                            });

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    //设置默认医生
    private void setDefaultDoc() {
        // Sets the scanned doctor as the default; on success it caches the id and name, opens
        // TabActivity and closes this screen. A failure is ignored and leaves the cache unchanged.
        PatientApi.getInstance().setDefaultDoctor(id).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new QuitBaseSubscriber<String>(mContext) {
            @Override
            public void onSuccess(String s) {
                userDataCacheController.setDefaultDoctorId(id);
                userDataCacheController.setDefaultDoctorName(doctorInfo.split("&&")[0]);
                gotoNextActivity(TabActivity.class);
                finish();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Fetches the patient's info status, caches it through userDataCacheController and closes the
     * activity on success.
     */
    public  void getInfoStatus() {
        PatientApi.getInstance().getPersonalInfoStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe(new QuitBaseSubscriber<InfoStatusBean>(mContext) {
                    @Override
                    public void onSuccess(InfoStatusBean bean) {
                        userDataCacheController.setInfostatus(bean.getInfoStatus());
                        finish();
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

}
