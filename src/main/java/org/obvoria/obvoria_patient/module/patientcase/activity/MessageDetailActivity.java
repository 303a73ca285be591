/*
 * Shows one message in detail. onCreate reads the status, type, record id and surgery-apply status
 * from the intent, then requests the message from PatientApi on an io thread. The main-thread
 * callback fills time, title and content from the first Apptexts entry. The message type, and for
 * type "7" the entry's keyword plus shoushuAppleyStatus, decides what the single action button
 * does: pay, complete data, sign a contract in WebViewActivity, rebook a phone consultation, or
 * reopen the consultation form. Types "11" and "12" show an app-guide link instead. The callback
 * reads fields set in onCreate, so those extras must be present when the screen starts.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.util.DateUtil;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.base.BaseActivity;
import org.obvoria.obvoria_patient.bean.OperationContractBean;
import org.obvoria.obvoria_patient.bean.net.CheckNewPhoneConsultantBean;
import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity;
import org.obvoria.obvoria_patient.module.homepage.PhoneAskActivity;
import org.obvoria.obvoria_patient.module.homepage.PhoneAskAppliedActivity;
import org.obvoria.obvoria_patient.module.patientcase.bean.UnReadMessageDetailBean;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.PermissionUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_message_detail)
public class MessageDetailActivity extends BaseActionBarActivity {

    @ViewInject(R.id.text_time)
    private TextView textTime;            //时间


    @ViewInject(R.id.text_title)
    private TextView textTitle;            //标题


    @ViewInject(R.id.text_content)
    private TextView textContent;            //内容


    /**
     * The one action button. onCreate may give it a pay listener, and the detail callback later
     * changes its text and visibility, and for some types its listener.
     */
    @ViewInject(R.id.text_button)
    private Button buttonzhifu;

    /**
     * Row that holds the action button. The type "7" paths show or hide the row together with the
     * button, while types "8" and "6" only make the button visible and leave the row as the layout
     * sets it.
     */
    @ViewInject(R.id.Layout_button_action)
    private RelativeLayout layoutButtonAction;

    /**
     * Hidden unless the message type is "11" or "12", where it links to the app guide.
     */
    @ViewInject(R.id.ll_new_user_introduction)
    private LinearLayout llNewUserInstroduction;    // app指引

    @ViewInject(R.id.client_support_phone)   //电话
    private RelativeLayout clientPhone;

    /**
     * Filled only when a type "7" message has the auditing keyword; otherwise both stay null.
     */
    private String Money = null;
    /**
     * The next four fields are intent extras read once in onCreate. messageStatus, messageType and
     * recordId are sent to getMessageDetail, and recordId is also used for the contract lookup.
     */
    private String messageStatus;
    private String AppOrderNum = null;
    private String messageType;
    private String shoushuAppleyStatus;

    private String recordId;


    /**
     * Starts false, so the first tap on the pay button after launch goes through.
     */
    private boolean buttonZhifuFlag;
    /**
     * Filled by the application component's inject call in onCreate, so it is null before that
     * line runs.
     */
    @Inject
    UserDataCacheController userDataCacheController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        setTextViewCenter("消息详情");
        messageStatus = getIntent().getStringExtra("status");
        messageType = getIntent().getStringExtra("messageType");
        recordId = getIntent().getStringExtra("recordId");
        shoushuAppleyStatus = getIntent().getStringExtra("shoushuAppleyStatus");
        // Only type "7" with apply status "1" gets a listener here, before the network reply
        // arrives. The detail callback may later change this button's text or visibility, and for
        // the payment keyword with status "3" it replaces this listener.
        if (messageType.equals("7") && shoushuAppleyStatus.equals("1")) {
            buttonzhifu.setText("去支付");
            buttonzhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lets only the first tap open OperationReservationActivity. onResume
                    // clears it, so the button works again after returning to this screen.
                    if (!buttonZhifuFlag) {
                        buttonZhifuFlag = true;
                        gotoNextActivity(OperationReservationActivity.class);
                    }

                }
            });
        }
        // The support-row listener is set before the request starts, so the phone row works even
        // if the detail request fails.
        initListener();
        getMessageDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        buttonZhifuFlag = false;
    }

    private void initListener(){
        // The fixed number is handed to PermissionUtils.requestForCall, and this listener does
        // nothing else.
        clientPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "02800000000";
                new PermissionUtils(MessageDetailActivity.this).requestForCall(url);
            }
        });
    }

    private void getMessageDetail() {
        // The request is subscribed on the io scheduler and observed on the main thread, so
        // onSuccess can touch views directly. QuitBaseSubscriber is built with mContext.
        PatientApi.getInstance().getMessageDetail(messageStatus, messageType, recordId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<UnReadMessageDetailBean>(mContext) {
                    @Override
                    public void onSuccess(UnReadMessageDetailBean unReadMessageDetailBean) {
                        LogUtils.d(TAG, "UnReadMessageDetailBean:　" + unReadMessageDetailBean.toString());
                        // Only the first Apptexts entry is shown. Its time arrives as a string
                        // that is parsed to a long before DateUtil formats it.
                        UnReadMessageDetailBean.Apptexts apptexts = unReadMessageDetailBean.getApptexts().get(0);
                        textTime.setText(DateUtil.timeStampToStr(Long.parseLong(apptexts.getTime())));
                        textTitle.setText(apptexts.getTitle());
                        textContent.setText(apptexts.getContent());
                        // Types other than "7", "8", "6", "10", "11" and "12" match no case and
                        // keep only the three text views set above.
                        switch (messageType) {
                            case "7":    //手术预约通知
                            // Three server keywords change the button, and any other keyword hides
                            // both the row and the button.
                            switch (apptexts.getKeyword()) {
                                case "OperationApply_System_Message_auditing":
                                    layoutButtonAction.setVisibility(View.VISIBLE);
                                    buttonzhifu.setVisibility(View.VISIBLE);
                                    buttonzhifu.setText("去支付");
                                    // Stores the amount and order number from this entry. No
                                    // listener is set in this case, so a tap runs the onCreate pay
                                    // listener, which exists only when shoushuAppleyStatus was
                                    // "1".
                                    Money = apptexts.getShoushuAppMoney();
                                    AppOrderNum = apptexts.getShoushuAppOrderNum();
                                    break;

                                case "OperationApply_System_Message_waitSubmitData":

                                    layoutButtonAction.setVisibility(View.VISIBLE);
                                    buttonzhifu.setVisibility(View.VISIBLE);
                                    // Only the text changes here. A tap runs whatever listener
                                    // onCreate attached, if any.
                                    buttonzhifu.setText("去完善");
                                    break;
                                case "OperationApply_System_Message_payment":
                                    layoutButtonAction.setVisibility(View.VISIBLE);
                                    buttonzhifu.setVisibility(View.VISIBLE);
                                    // Apply status "3" turns the button into a sign action and
                                    // replaces any listener from onCreate. Each tap starts a new
                                    // contract lookup.
                                    if (shoushuAppleyStatus.equals("3")) {
                                        buttonzhifu.setText("去签署");
                                        buttonzhifu.setVisibility(View.VISIBLE);
                                        buttonzhifu.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The contract is looked up by recordId on the io
                                                // scheduler. Errors are shown as a toast with the
                                                // exception message on the main thread.
                                                PatientApi.getInstance().getOperationContractByApplyId(recordId)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .unsubscribeOn(Schedulers.io())
                                                        .subscribe(new Subscriber<OperationContractBean>() {
                                                            @Override
                                                            public void onCompleted() {

                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                Toast.makeText(MessageDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onNext(OperationContractBean operationContractBean) {
                                                                // A null contract starts nothing.
                                                                if (operationContractBean != null) {
                                                                    Intent intent = new Intent(MessageDetailActivity.this, WebViewActivity.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("from", "operate_sign");
                                                                    // currentStatus 0 opens linkSignUrl, and any other
                                                                    // value opens fileDetailUrl. For example,
                                                                    // currentStatus 1 opens the file detail page. Both
                                                                    // pass from "operate_sign" to WebViewActivity.
                                                                    if (operationContractBean.currentStatus == 0) {
                                                                        bundle.putString("url", operationContractBean.linkSignUrl);
                                                                    } else {
                                                                        bundle.putString("url", operationContractBean.fileDetailUrl);
                                                                    }
                                                                    intent.putExtras(bundle);
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        });

                                            }
                                        });
                                    }
                                    // Status "2" hides the row and button again, overriding the
                                    // VISIBLE set at the top of this case. Statuses other than "2"
                                    // and "3" keep the button visible with its earlier text and
                                    // listener.
                                    if (shoushuAppleyStatus.equals("2")) {
                                        layoutButtonAction.setVisibility(View.GONE);
                                        buttonzhifu.setVisibility(View.GONE);
                                    }

                                    break;

                                default:
                                    layoutButtonAction.setVisibility(View.GONE);
                                    buttonzhifu.setVisibility(View.GONE);
                            }
                            break;
                            // The rejected phone booking case makes the button retry through
                            // startNewPhoneConsultant, using this activity as the starter.
                            case "8":  //电话预约未通过

                                buttonzhifu.setVisibility(View.VISIBLE);
                                buttonzhifu.setVisibility(View.VISIBLE);
                                buttonzhifu.setText("重新预约");
                                buttonzhifu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startNewPhoneConsultant(MessageDetailActivity.this);
                                    }
                                });


                                break;
                            // Opens FillInConsultationActivity with no extras. This screen is not
                            // finished, so Back returns here.
                            case "6":   //重新录入详细病情
                                buttonzhifu.setVisibility(View.VISIBLE);
                                buttonzhifu.setText("重新咨询");
                                buttonzhifu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, FillInConsultationActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            // Type "10" only repeats the three text views set above and leaves the
                            // button and guide row untouched.
                            case "10":
                                textTime.setText(DateUtil.timeStampToStr(Long.parseLong(apptexts.getTime())));
                                textTitle.setText(apptexts.getTitle());
                                textContent.setText(apptexts.getContent());
                                break;
                            // Types "11" and "12" behave the same: they show the guide row, and a
                            // tap opens WebViewActivity with from "app_guide" and no url.
                            case "11":
                                textTime.setText(DateUtil.timeStampToStr(Long.parseLong(apptexts.getTime())));
                                textTitle.setText(apptexts.getTitle());
                                textContent.setText(apptexts.getContent());
                                //app指引
                                llNewUserInstroduction.setVisibility(View.VISIBLE);
                                llNewUserInstroduction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("from", "app_guide");
                                        gotoNextActivity(WebViewActivity.class, (bundle));
                                    }
                                });
                                break;
                            case "12":
                                textTime.setText(DateUtil.timeStampToStr(Long.parseLong(apptexts.getTime())));
                                textTitle.setText(apptexts.getTitle());
                                textContent.setText(apptexts.getContent());
                                //app指引
                                llNewUserInstroduction.setVisibility(View.VISIBLE);
                                llNewUserInstroduction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("from", "app_guide");
                                        gotoNextActivity(WebViewActivity.class, (bundle));
                                    }
                                });
                                break;
                        }
                    }

                    // On failure nothing is changed, so the views keep their layout defaults.
                    @Override
                    public void onFailed() {
                    }
                });
    }

    /**
     * Asks whether a phone consultation is already applied. "-3" opens PhoneAskAppliedActivity
     * with the existing record's details. Any other code opens PhoneAskActivity for a new booking.
     * Both paths cache countPrice through setDialprice before starting the next screen. The home
     * tab's phone tile starts the same way.
     */
    public static void startNewPhoneConsultant(final BaseActivity activity) {
        // The method is static and takes any BaseActivity, so another screen can start the same
        // check. The subscriber is bound to that activity, and the reply arrives on the main
        // thread.
        PatientApi.getInstance().isApplyPhoneConsultant()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<CheckNewPhoneConsultantBean>(activity) {
                    @Override
                    public void onSuccess(CheckNewPhoneConsultantBean newPhoneConsultantBean) {
                        // The applied path sends its values as individual Intent extras through
                        // startActivity, including applied = true. The other path sends only the
                        // three prices in a Bundle through gotoNextActivity.
                        if (newPhoneConsultantBean.getIsApplyCode().equals("-3")) {
                            Intent intent = new Intent(activity, PhoneAskAppliedActivity.class);
                            intent.putExtra("applied", true);
                            intent.putExtra("content", newPhoneConsultantBean.getContent());
                            intent.putExtra("recordId", newPhoneConsultantBean.getRecordId());
                            intent.putExtra("redialDeadline", newPhoneConsultantBean.getRedialDeadline());
                            intent.putExtra("normalPrice", newPhoneConsultantBean.getNormalPrice());
                            intent.putExtra("overflowPrice", newPhoneConsultantBean.getOverflowPrice());
                            intent.putExtra("countPrice", newPhoneConsultantBean.getCountPrice());
                            UserDataCacheController.getInstance().setDialprice(newPhoneConsultantBean.getCountPrice());
                            intent.putExtra("applyStatus", newPhoneConsultantBean.getApplyStatus());
                            activity.startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("normalPrice", newPhoneConsultantBean.getNormalPrice());
                            bundle.putString("overflowPrice", newPhoneConsultantBean.getOverflowPrice());
                            bundle.putString("countPrice", newPhoneConsultantBean.getCountPrice());
                            UserDataCacheController.getInstance().setDialprice(newPhoneConsultantBean.getCountPrice());
                            activity.gotoNextActivity(PhoneAskActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }
}
