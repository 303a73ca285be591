/*
 * Shows a paged list of doctors the patient can connect to, with the cached default doctor's name
 * above it. Each page is fetched from PatientApi, appended to doctorMessageList and handed to the
 * adapter, and a tap on the list footer asks for the next page. When the adapter calls back
 * through the Finish interface, the screen posts refresh events, opens the team chat for the
 * cached private doctor and closes itself.
 */
package org.obvoria.obvoria_patient.module.privatedoc;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.event.PriUpdateViewEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.SelectPrivateDoctorAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.CanConnectedDocBean;
import org.obvoria.obvoria_patient.bean.DoctorMessageListBean;
import org.obvoria.obvoria_patient.event.TabFragmentRefreshEvent;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ListViewUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectPrivateDocActivity extends BaseActionBarActivity implements SelectPrivateDoctorAdapter.Finish {

    @Bind(R.id.rv_private_doc_list)
    ListView rvPrivateDocList;

    @Bind(R.id.tv_select_private_doc_connected_doc_name)
    TextView tvSelectPrivateDocConnectedDocName;
    public SelectPrivateDoctorAdapter adapter;
    UserDataCacheController userDataCacheController;
    /**
     * Holds every page loaded so far; each successful response is appended to it, never replacing
     * earlier rows.
     */
    List<DoctorMessageListBean> doctorMessageList=new ArrayList<>();
    /**
     * Number of the last page requested, starting at 1; it is sent to the API as a string.
     */
    public int Pager = 1;
    View footerView;
    private TextView tv_consumer_load_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_private_doc);

        ButterKnife.bind(this);

        setTextViewCenter("健康顾问");

        adapter = new SelectPrivateDoctorAdapter(this);



        //获取缓存
        userDataCacheController=new UserDataCacheController(this);

        tvSelectPrivateDocConnectedDocName.setText(userDataCacheController.getDefaultDoctorName()+"医生");

        footerView = View.inflate(this, R.layout.loadmore, null);
        rvPrivateDocList.addFooterView(footerView);
        tv_consumer_load_more = (TextView) footerView.findViewById(R.id.tv_consumer_load_more);
        // Example: with Pager at 1, a tap raises it to 2 and requests page "2"; if that request
        // fails, onFailed lowers it back to 1, so the next tap asks for page 2 again.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pager++;
                getCanConnectedDoc(Pager + "");
            }
        });

        // The response is delivered on the main thread after onCreate has returned, so the
        // adapter's Finish callback set below is in place before any rows are shown.
        getCanConnectedDoc(Pager+"");

        adapter.setFinish(this);

    }

    public void getCanConnectedDoc(String page){

        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // list and footer views may be touched.
        PatientApi.getInstance()
                .getCanConnectedDoc(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<CanConnectedDocBean>(mContext) {
                    @Override
                    public void onSuccess(CanConnectedDocBean bean) {

                        doctorMessageList.addAll(bean.getPrivateDoctorMessageList());
                        adapter.setDoctorMessageList(doctorMessageList);
                        rvPrivateDocList.setAdapter(adapter);
                        ListViewUtil.setListViewHeight(rvPrivateDocList);
                        adapter.notifyDataSetChanged();

                        // An empty page is taken as the end of the data: the footer stops
                        // accepting clicks and shows the end-of-list text, and Pager stays at the
                        // empty page's number.
                        if (bean.getPrivateDoctorMessageList().size()==0){
                            footerView.setEnabled(false);
                            tv_consumer_load_more.setText("没有更多了");
                        }
                    }

                    @Override
                    public void onFailed() {
                        Pager--;
                    }
                });
    }

    /**
     * Invoked by the adapter through the Finish interface registered in onCreate.
     */
    @Override
    public void finishDocActivity() {

        TabFragmentRefreshEvent tabRefresh=new TabFragmentRefreshEvent();
        tabRefresh.setStartPrivateDoc(true);
        EventBus.getDefault().post(tabRefresh);
        EventBus.getDefault().post(new PriUpdateViewEvent());
        // The IM type is set on the UI kit's own cache class, not this app's
        // UserDataCacheController. The session then reads the team id, doctor name and head
        // picture from the app cache's shared instance rather than from the field built in
        // onCreate.
        com.netease.nim.uikit.cache.UserDataCacheController.getInstance().setImType("1");
        NimUIKit.startTeamSession(SelectPrivateDocActivity.this, UserDataCacheController.getInstance().getPrivateteamid(), UserDataCacheController.getInstance().getDefaultDoctorName(),
                UserDataCacheController.getInstance().getPrivatedocheadpic(),1);

        // Called last, after both events are posted and the chat screen has been started.
        finish();

    }
}
