package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.util.DateUtil;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.net.UnReadMsgBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 全部未读消息，点击进入消息详情
 */
public class MyMessageActivity extends BaseActionBarActivity {

    @Inject
    UserDataCacheController userDataCacheController;

    private final List<UnReadMsgBean.UnreadMes> mMessages = new ArrayList<>();
    private ArrayAdapter<UnReadMsgBean.UnreadMes> mAdapter;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        super.setContentView(R.layout.screens_activity_list);
        setTextViewCenter("我的消息");
        mEmpty = (TextView) findViewById(R.id.tv_screens_list_empty);
        ListView listView = (ListView) findViewById(R.id.lv_screens_list);
        mAdapter = new ArrayAdapter<UnReadMsgBean.UnreadMes>(this, R.layout.screens_item_text, mMessages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setText(titleOf(getItem(position)));
                return item;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMessage(MyMessageActivity.this, mMessages.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PatientApi.getInstance().getUnreadMsg("1")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<UnReadMsgBean>(mContext) {
                    @Override
                    public void onSuccess(UnReadMsgBean bean) {
                        mMessages.clear();
                        if (bean.getUnreadMes() != null) {
                            mMessages.addAll(bean.getUnreadMes());
                        }
                        userDataCacheController.setUnreadMessageCount(String.valueOf(mMessages.size()));
                        mEmpty.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /** One line for a message row: its time and what kind of message it is. */
    public static String titleOf(UnReadMsgBean.UnreadMes mes) {
        String kind;
        switch (String.valueOf(mes.getType())) {
            case "6":
                kind = "图文咨询";
                break;
            case "7":
                kind = "手术预约";
                break;
            case "8":
                kind = "电话预约";
                break;
            default:
                kind = "系统消息";
                break;
        }
        return mes.getTime() == null ? kind : kind + "  " + DateUtil.timeStampToStr(Long.parseLong(mes.getTime()));
    }

    /**
     * Opens MessageDetailActivity with the extras it reads (its message types: 6 consultation,
     * 7 surgery, 8 phone booking, 10-12 system); the status is the one of the message's own kind.
     */
    public static void openMessage(Context context, UnReadMsgBean.UnreadMes mes) {
        String status;
        switch (String.valueOf(mes.getType())) {
            case "6":
                status = mes.getTuwenStatus();
                break;
            case "7":
                status = mes.getShoushuAppleyStatus();
                break;
            case "8":
                status = mes.getPhoneStatus();
                break;
            default:
                status = mes.getVisitStatus();
                break;
        }
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("status", status == null ? "" : status);
        intent.putExtra("messageType", mes.getType() == null ? "" : mes.getType());
        intent.putExtra("recordId", mes.getRecordid());
        intent.putExtra("shoushuAppleyStatus", mes.getShoushuAppleyStatus() == null ? "" : mes.getShoushuAppleyStatus());
        context.startActivity(intent);
    }
}
