/*
 * Lets a patient find a doctor by a name search or from a paged list of certified doctors, and
 * opens the QR scanner once permissions are granted. Each edit to the search box goes through
 * mTextWatcher to getmssg, which clears the result list, queries the server and shows the results
 * with duplicate doctor ids removed; tapping one returns its name and id to the caller. The
 * certified list grows page by page through the footer, with Pager tracking the last page
 * requested and totalList holding every row loaded so far. ConnectDocAdapter calls back into
 * show() once a follow request has been sent.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.ConnectDocAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.ConnectDocBean;
import org.obvoria.obvoria_patient.bean.ConnectDocMessage;
import org.obvoria.obvoria_patient.module.erweimasaomiao.CaptureActivity;
import org.obvoria.obvoria_patient.module.patientcase.adapter.SearchDoctorAadapter;
import org.obvoria.obvoria_patient.module.patientcase.bean.SearchDoctorBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ListViewUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.search_doctor_layout)
public class SearchDoctorActivity extends BaseActionBarActivity implements ConnectDocAdapter.ShowDialog {

    @ViewInject(R.id.txt_search_tishixiaoqi)
    private TextView textViewshuo;
    /**
     * Backed by systemXiaoBeanList, which is changed in place so the adapter keeps seeing the same
     * list.
     */
    public SearchDoctorAadapter adapter;
    private List<SearchDoctorBean.Docs> systemXiaoBeanList;
    public ConnectDocAdapter docAdapter;

    private ListView listViewxiton;
    private RelativeLayout rlSearchBar;
    /**
     * The latest search response with duplicate doctor ids removed; it is then copied into
     * systemXiaoBeanList.
     */
    private List<SearchDoctorBean.Docs> unreadMesTemp = new ArrayList<>();
    private List<SearchDoctorBean.Docs> unreadMesALLLLLLLL = new ArrayList<>();
    private ListView lvCertifiedDoc;
    private TextView tv_consumer_load_more;
    public LinearLayout llScanQRCode;
    /**
     * One-based page number of the certified-doctor list; it starts at 1 for the first load in
     * onCreate.
     */
    public int Pager = 1;
    View footerView;
    @ViewInject(R.id.img_search_doctor_back)
    private ImageView imageViewback;
    @ViewInject(R.id.search_edit)
    private EditText mEditText;

    /**
     * Built directly in onCreate, not injected.
     */
    UserDataCacheController userDataCacheController;

    @Override
    protected DbManager getDbManager() {
        return super.getDbManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActionBarShow(true);
        userDataCacheController = new UserDataCacheController(this);
        listViewxiton = (ListView) findViewById(R.id.listview_search_message);
        lvCertifiedDoc=(ListView) findViewById(R.id.lv_certified_doc);
        llScanQRCode=(LinearLayout)findViewById(R.id.ll_scan_qr_code);

        footerView=View.inflate(this,R.layout.loadmore,null);
        // Added before getCertifiedDoc first sets the adapter, because older ListView versions
        // require footers to be added before setAdapter.
        lvCertifiedDoc.addFooterView(footerView);
        tv_consumer_load_more=(TextView) footerView.findViewById(R.id.tv_consumer_load_more);

        docAdapter=new ConnectDocAdapter(this);
        // Registers this activity as the adapter's ShowDialog so the adapter can trigger show().
        docAdapter.setShowDialog(this);
        rlSearchBar=(RelativeLayout)findViewById(R.id.rl_search_bar);
        rlSearchBar.setVisibility(View.GONE);
        textViewshuo.setVisibility(View.GONE);
        systemXiaoBeanList = new ArrayList<SearchDoctorBean.Docs>();
        // Taken together, the two visibility calls show the hint and hide the search list until
        // text is typed.
        textViewshuo.setVisibility(View.VISIBLE);
        listViewxiton.setVisibility(View.GONE);
        mEditText.addTextChangedListener(mTextWatcher);
        adapter = new SearchDoctorAadapter(this, 0, systemXiaoBeanList);

        listViewxiton.setAdapter(adapter);
        listViewxiton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes systemXiaoBeanList, the list this adapter displays.
                intent.putExtra("name", systemXiaoBeanList.get(position).getName());
                intent.putExtra("id", systemXiaoBeanList.get(position).getDid());
                // The caller receives RESULT_OK with extras "name" and, under "id", the doctor's
                // did.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Back also reports RESULT_OK but with no extras, so a caller must check for
                // "name" and "id" before using them.
                setResult(RESULT_OK, intent);
                SearchDoctorActivity.this.finish();
            }
        });

        llScanQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RxPermissions emits one Boolean for the whole request, true only when all three
                // permissions are granted.
                RxPermissions.getInstance(mContext).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean){
                            gotoNextActivity(CaptureActivity.class);
                        }else {
                            ToastUtils.showShortToast("没有相机权限,请去设置开启相机权限");
                        }
                    }
                });
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pager is advanced before the request; getCertifiedDoc steps it back if the
                // load fails.
                Pager++;
                getCertifiedDoc(Pager+"");


            }
        });

        // Loads page 1 of the certified doctors.
        getCertifiedDoc(Pager+"");

    }

    private void getmssg(CharSequence temp) {
        // Kept to compare against the box text when the response arrives.
        final String query = temp.toString();
        // Clearing and refreshing first removes old results from the screen while the request is
        // in flight.
        unreadMesALLLLLLLL.clear();
        unreadMesTemp.clear();
        systemXiaoBeanList.clear();
        adapter.notifyDataSetChanged();
        PatientApi.getInstance().searchAllDoc(query, "1", "2")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<SearchDoctorBean>(mContext) {
                    @Override
                    public void onSuccess(SearchDoctorBean searchDoctorBean) {
                        LogUtils.e(TAG, "SearchDoctorBean" + searchDoctorBean.toString());
                        // Drops responses for an outdated query. Typing "Li" then "Liu" sends two
                        // requests, and if the "Li" reply arrives after the box reads "Liu", it is
                        // ignored.
                        if (!query.equals(mEditText.getText().toString())) return;

                        // A null doc list leaves the cleared list empty.
                        if (searchDoctorBean.getDocs() != null) {
                            unreadMesALLLLLLLL = searchDoctorBean.getDocs();
                        } else return;
                        // 按医生id去重
                        unreadMesTemp.clear();
                        // st holds the dids already seen and the first doctor with a given did is
                        // kept, so dids [a, b, a] give [a, b].
                        List<String> st = new ArrayList<String>();
                        List<SearchDoctorBean.Docs> temp = searchDoctorBean.getDocs();
                        for (SearchDoctorBean.Docs un : temp) {
                            if (!st.contains(un.getDid())) {
                                st.add(un.getDid());
                                unreadMesTemp.add(un);
                            }
                        }
                        systemXiaoBeanList.clear();
                        systemXiaoBeanList.addAll(unreadMesTemp);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // Set in onTextChanged and read in afterTextChanged, which follows it.
        private CharSequence temp;//当前输入的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            /** 得到光标开始和结束位置,超过最大数后记录刚超出的数字索引进行控制 */
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            // Any non-empty text starts a search; empty text shows the hint instead.
            if (temp.length() >= 1) {
                textViewshuo.setVisibility(View.GONE);
                listViewxiton.setVisibility(View.VISIBLE);
                getmssg(temp);
            } else {
                textViewshuo.setVisibility(View.VISIBLE);
                listViewxiton.setVisibility(View.GONE);
                textViewshuo.setText("您可以输入姓名进行搜索");
            }
            // Past 10 characters, the character before the cursor is removed. For example, typing
            // an eleventh character at the end gives start = end = 11, delete(10, 11) drops it,
            // and the cursor moves to min(10, 10) = 10.
            if (temp.length() > 10) {
                Toast.makeText(SearchDoctorActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT)
                        .show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = Math.min(editStart - 1, s.length());
                // setText fires this watcher again with the 10-character text, which starts a new
                // search; the reply to the 11-character query is then dropped by the check in
                // getmssg.
                mEditText.setText(s);
                mEditText.setSelection(tempSelection);
            }
        }
    };


//获取所有认证的医生
public void getCertifiedDoc(String curr){
    // curr is the page number as text; each page is appended to the list, not swapped in.
    PatientApi.getInstance().searchAuthenticatedDoctor(curr,"2")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new QuitBaseSubscriber<ConnectDocBean>(mContext) {
                @Override
                public void onSuccess(ConnectDocBean connectDocBean) {
                    LogUtils.e(TAG,"ConnectDocBean"+connectDocBean.toString());


                    // Collects the rows of every page loaded so far.
                    totalList.addAll(connectDocBean.getDocs());

                    docAdapter.setmDocList(totalList);
                    // The same adapter is set again each time, with totalList as its data.
                    lvCertifiedDoc.setAdapter(docAdapter);
                    ListViewUtil.setListViewHeight(lvCertifiedDoc);

                    // An empty page disables the footer and shows "没有更多了", so no further pages can
                    // be requested.
                    if (connectDocBean.getDocs().size() ==0){
                        footerView.setEnabled(false);
                        tv_consumer_load_more.setText("没有更多了");
                    }
                }

                @Override
                public void onFailed() {
                    // totalList is left unchanged on failure, so a retry of the same page adds no
                    // duplicate rows.
                    Pager--;
                }
            });
}
    /**
     * The field initializer runs when the activity is constructed, before the first load in
     * onCreate, even though it is declared below the method.
     */
    List<ConnectDocBean.Docs> totalList = new ArrayList<>();

    /**
     * ConnectDocAdapter calls this through ShowDialog after a follow request is sent. Confirming
     * posts ConnectDocMessage("1") on the default EventBus for its subscribers, then dismisses the
     * dialog and closes this screen.
     */
    @Override
    public void show() {
        new CustomAlertDialog.Builder(this)
                .setMessage("关联医生申请已发送，请等待医生通过")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new ConnectDocMessage("1"));
                        dialog.dismiss();
                    SearchDoctorActivity.this.finish();
                    }
                }).create().show();

    }
}
