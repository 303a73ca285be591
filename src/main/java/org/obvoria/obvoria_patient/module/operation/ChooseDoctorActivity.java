/*
 * Screen for picking one doctor from a server list and continuing to SubmitMaterialsActivity with
 * that choice. onCreate injects dependencies, starts the list request and attaches an adapter to
 * an initially empty list, which the request's success callback fills on the main thread. Choosing
 * a row stores its docid both in yishenid and in UserDataCacheController. The submit button
 * forwards the id only when a network is available and a doctor has been chosen.
 */
package org.obvoria.obvoria_patient.module.operation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.listview_bean.MyChooseDocInfoBean;
import org.obvoria.obvoria_patient.module.patientcase.adapter.ChooseDoctorAdater;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ListViewUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_choose_doctor)
public class ChooseDoctorActivity extends BaseActionBarActivity{

    public ChooseDoctorAdater adapter;
    @ViewInject(R.id.listview_choose_message)
    private ListView listViewdoctor;
    private List<MyChooseDocInfoBean.DocMessages> ChooseDoctorBeanList;
     private ProgressDialog progressDialog;
    @ViewInject(R.id.choose_button_tijiao)
    private Button buttontijiao ;
    /**
     * Doctor id of the current choice; it stays null until a row is selected, which the submit
     * handler checks.
     */
    private String yishenid = null;
    @Inject
    UserDataCacheController userDataCacheController;

    private  List<MyChooseDocInfoBean.DocMessages> unreadMesTemp =new ArrayList<>();
    private  List<MyChooseDocInfoBean.DocMessages> unreadMesALLLLLLLL =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication)getApplication()).getComponent().inject(this);

        setTextViewCenter("选择主刀医生");
        // The result arrives through the main thread's queue, so it cannot run before onCreate
        // returns; ChooseDoctorBeanList and adapter, created below, already exist when onSuccess
        // uses them.
        getDocInfoList();
        ChooseDoctorBeanList = new ArrayList<MyChooseDocInfoBean.DocMessages>();
        adapter = new ChooseDoctorAdater(this,0, ChooseDoctorBeanList);
        listViewdoctor.setAdapter(adapter);
        ListViewUtil.setListViewHeightBasedOnChildren(listViewdoctor);

        adapter.setOncheckChanged(new ChooseDoctorAdater.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(int selectID) {
                adapter.setSelectID(selectID);
                // selectID is an index into ChooseDoctorBeanList; for example, 2 reads the docid
                // of the third entry.
                yishenid =(ChooseDoctorBeanList.get(selectID)).getDocid();

                userDataCacheController.setDocid(yishenid);

                adapter.notifyDataSetChanged();


            }
        });

        buttontijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both checks must pass: no network and no chosen doctor each give their own toast
                // instead of navigating.
                if(isNetworkConnected(ChooseDoctorActivity.this)){
                    if(yishenid!=null){
                        Intent intent = new Intent(ChooseDoctorActivity.this, SubmitMaterialsActivity.class);
                        intent.putExtra("yishenid", yishenid);
                        startActivity(intent);
                        // finish removes this screen, so Back from SubmitMaterialsActivity does
                        // not land here again.
                        finish();
                    }else {
                        showToast("你未选择医生");
                    }
                }else {
                    showToast("网络异常");
                }

            }
        });

    }

    private void getDocInfoList(){

        MyChooseDocInfoBean chooseDocInfoBean = new MyChooseDocInfoBean();
        chooseDocInfoBean.setToken(userDataCacheController.getToken());
        chooseDocInfoBean.setStatuscode("0");

        unreadMesALLLLLLLL.clear();   //清空
        unreadMesTemp.clear();       // 清空
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // may touch views directly.
        PatientApi.getInstance().getdocmessageBystatus("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<MyChooseDocInfoBean>(this) {
                    @Override
                    public void onSuccess(MyChooseDocInfoBean docMessages) {
                        if(docMessages!=null){
                            unreadMesALLLLLLLL= docMessages.getDocMessages();
                            List<MyChooseDocInfoBean.DocMessages> temp = docMessages.getDocMessages();
                            for(MyChooseDocInfoBean.DocMessages un :temp){
                                unreadMesTemp.add(un);
                            }
                            // Appends rather than replaces, so entries are added after whatever
                            // the list already holds.
                            ChooseDoctorBeanList.addAll(unreadMesTemp);
                            adapter.notifyDataSetChanged();
                            // The height is recalculated here because the call in onCreate ran
                            // while the list was still empty.
                            ListViewUtil.setListViewHeightBasedOnChildren(listViewdoctor);
                        }
                    }

                    @Override
                    public void onFailed() {}
                });

    }


    /**
     * Returns true only when context is non-null and there is an active network that reports
     * itself available; no active network gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
