/*
 * Lists the user's recovery log entries page by page. onCreate injects the cache controller,
 * requests page 1 and adds a footer row that requests the next page when tapped. getRecoveryCourse
 * runs each request off the main thread, appends up to 15 entries per page to recoveryLogsList and
 * rebuilds the adapter over the whole list. Pager and isLoadingMore are shared between the footer
 * click and the callbacks, and the flag blocks further taps until the pending request succeeds or
 * fails.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.net.RecoveryCourseBean;
import org.obvoria.obvoria_patient.module.patientcase.adapter.MyRecoveryCourseListAdapter;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ListViewUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_recovery_course)
public class RecoveryCourseActivity extends BaseActionBarActivity {
    @ViewInject(R.id.listview_my_recovery_course)
    private ListView listViewRecovery;
    @ViewInject(R.id.relativeLayout_kangfujihua)
    private RelativeLayout relativeLayout_kangfujihua;
    @ViewInject(R.id.button_kangfu)
    private Button button_kangfu;
    @Inject
    UserDataCacheController userDataCacheController;
    private MyRecoveryCourseListAdapter myRecoveryCourseListAdapter;  //康复历程Dapater
    /**
     * The last page number loaded from the server. It starts at 1 and is raised by one when a
     * load-more request succeeds.
     */
    public int Pager = 1;
    /**
     * True while a footer-triggered request is pending. It is cleared in both onSuccess and
     * onFailed, so a failed load can be retried by tapping again.
     */
    private boolean isLoadingMore = false;
    private LinearLayout linearLayout;
    private TextView textView;

    /**
     * Collects every loaded page in order; the adapter is always built over this list, not over a
     * single page.
     */
    private List<RecoveryCourseBean.RecoveryLogs> recoveryLogsList = new ArrayList<RecoveryCourseBean.RecoveryLogs>(); //康复历程数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication)getApplication()).getComponent().inject(this);

        setTextViewCenter("康复历程");

        initDataAndUI();

        // The page number is sent as a string, so 1 becomes "1".
        getRecoveryCourse(Pager + "");

        relativeLayout_kangfujihua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(MyKangFuJiHuaActivity.class);
            }
        });

        button_kangfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(MyKangFuJiHuaActivity.class);
            }
        });

        //加载更多
        View view = View.inflate(this, R.layout.loadmore, null);
        linearLayout = (LinearLayout)view.findViewById(R.id.ll_load_more);
        textView = (TextView) view.findViewById(R.id.tv_consumer_load_more);
        // Added before any adapter is set, because the request above delivers its result only
        // later, on the main thread; older Android versions reject footers added after setAdapter.
        listViewRecovery.addFooterView(view);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for the page after the last loaded one, so taps ask for 2, 3, 4 and so on.
                if (isLoadingMore) {
                    return;
                }
                isLoadingMore = true;
                // Pager is not changed here; only onSuccess moves it, so after a failed request
                // the next tap asks for the same page again.
                getRecoveryCourse((Pager + 1) + "");
            }
        });



    }

    private void initDataAndUI() {

    }

    //获取康复历程
    private void getRecoveryCourse(final String page){
        // subscribeOn puts the request on an IO thread, and observeOn delivers the callbacks on
        // the main thread, where the views below can be changed.
        PatientApi.getInstance().recoveryLog(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<RecoveryCourseBean>(mContext) {
                    @Override
                    public void onSuccess(RecoveryCourseBean bean) {
                        // Taken from the requested page: after a successful request for "3", Pager
                        // is 3 and the next tap asks for 4.
                        Pager = Integer.parseInt(page);
                        isLoadingMore = false;

                        logsList = bean.getRecoveryLogs();
                        // Caps each page at 15 entries: a page of 20 adds only its first 15, and a
                        // page of 8 adds all 8.
                        if(logsList.size()>15){
                            logsList = logsList.subList(0,15);
                        }
                        recoveryLogsList.addAll(logsList);
                        // A new adapter over the collected list is set on every success, so the
                        // ListView redraws all pages loaded so far.
                        myRecoveryCourseListAdapter = new MyRecoveryCourseListAdapter(baseContext, R.layout.listview_my_recovery_course_item, recoveryLogsList);

                        listViewRecovery.setAdapter(myRecoveryCourseListAdapter);

                        ListViewUtil.setListViewHeight(listViewRecovery);


                        // Checks the response size before the cap. An empty page disables the
                        // footer row, so its click listener no longer runs, and shows the no-more
                        // text.
                        if(bean.getRecoveryLogs().size() <= 0){

                            linearLayout.setEnabled(false);

                        textView.setText("没有更多了");

                        }



                    }

                    @Override
                    public void onFailed() {
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Holds only the most recent page after the cap; it is reassigned in onSuccess and not read
     * anywhere else in this class.
     */
    List<RecoveryCourseBean.RecoveryLogs> logsList = new ArrayList<>();

}
