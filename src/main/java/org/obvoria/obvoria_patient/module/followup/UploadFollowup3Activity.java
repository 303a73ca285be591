/*
 * Runs the last step of a follow-up submission: it takes the FollowupUploadBean passed under
 * "followupInfo", binds to UploadFollowupService and collects a trimmed description of at most 300
 * characters. Before sending the text it asks the bound service whether the pictures for this
 * record's id uploaded. If they did not, a dialog offers restartUpload or tears down the
 * "followup" activity group. If they did, the text goes to startUploadText. The binding is
 * released in onDestroy only when isBind is still set.
 */
package org.obvoria.obvoria_patient.module.followup;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.net.FollowupUploadBean;
import org.obvoria.obvoria_patient.service.UploadFollowupService;
import org.obvoria.obvoria_patient.util.ActivityManager;
import org.obvoria.obvoria_patient.util.LogUtils;

/**
 * 描述：随访提交页面
 */
public class UploadFollowup3Activity extends BaseActionBarActivity{

    private Context mContext=this;
    private TextView tvCounter;
    private EditText editDescri;
    private TextView tvSubmit;
    private FollowupUploadBean mFollowupUploadBean;
    /**
     * Null until onServiceConnected fires; binding is asynchronous, so a quick tap on submit finds
     * it unset.
     */
    private UploadFollowupService.MyBinder mMyBinder;
    /**
     * Holds bindService's return value and is cleared on disconnect or unbind, so onDestroy calls
     * unbindService at most once.
     */
    private boolean isBind;
    private ServiceConnection mServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_followup3);

        setTextViewCenter("提交随访");
        // Registering under "followup" lets destroyGroup close this screen together with the
        // earlier steps of the flow.
        ActivityManager.getInstance().addActToGroup("followup",this);
        //get bean

        mFollowupUploadBean= (FollowupUploadBean) getIntent().getSerializableExtra("followupInfo");

        initView();
        initListener();
        bindUploadService();

    }

    private void bindUploadService() {
        mServiceConnection=new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mMyBinder= (UploadFollowupService.MyBinder) service;
                LogUtils.d(TAG,"第三步bind的service---"+service.toString());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the flag is cleared here, so onDestroy then skips unbindService.
                isBind=false;
            }
        };

        Intent intent=new Intent(this,UploadFollowupService.class);

        // BIND_AUTO_CREATE starts the service if it is not running; false means no connection will
        // arrive.
        isBind=bindService(intent,mServiceConnection,Context.BIND_AUTO_CREATE);
    }

    private void initView() {
        setImageViewRight(R.mipmap.upload_tip);

        tvCounter= (TextView) findViewById(R.id.tv_followup3_counter);
        editDescri = (EditText) findViewById(R.id.edit_followup3_descri);
        tvSubmit = (TextView) findViewById(R.id.tv_submit_step3);


    }

    private void initListener() {
        getImageViewRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //问号
                gotoNextActivity(FollowUpGuidelineActivity.class);

            }
        });

        editDescri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //文字改变监听
                String remark =  editDescri.getText().toString().trim();
                // Counts the trimmed text, so surrounding spaces are not counted; 12 visible
                // characters show "12/300".
                tvCounter.setText(remark.length()+"/300");

                // Typing past 300 is not blocked; the counter only turns red, and submit rejects
                // the text.
                if(remark.length() > 300){
                    tvCounter.setTextColor(getResources().getColor(R.color.red));
                }else {
                    tvCounter.setTextColor(getResources().getColor(R.color.font_black_d));
                }

            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交

                submit();



            }
        });
    }

    private void submit() {
        final String remark =  editDescri.getText().toString().trim();
        // This is the same trimmed limit the counter uses; 301 characters show a toast and nothing
        // is sent.
        if(remark.length() > 300){

            showToast("字数超出限制");
        }else {
            // The service has not connected yet, so the tap is ignored without feedback.
            if(mMyBinder==null){

                return;
            }
            // An empty result map, or false stored for this record id, is treated as a failed
            // picture upload.
            if(mMyBinder.isUploadPicSuccess.size()==0 || !mMyBinder.isUploadPicSuccess.get(mFollowupUploadBean.getRecordId())){
                new AlertDialog.Builder(mContext)
                        .setTitle("图片上传失败，是否重新上传")
                        .setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Passes the remark along with the bean, so the service has both
                                // when it retries.
                                mMyBinder.restartUpload(remark, mFollowupUploadBean);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closes every activity registered under "followup", this one
                                // included.
                                ActivityManager.getInstance().destroyGroup("followup");
                            }
                        })
                        .show();
                return;
            }

            // Reached only when this record's pictures are marked successful.
            mMyBinder.startUploadText(remark,mFollowupUploadBean);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isBind){
            unbindService(mServiceConnection);
            isBind=false;
        }
    }


}
