/*
 * Shows a full-width dialog at the bottom of the screen where the patient picks how to pay for a
 * consultation, with a consultation ticket or with health beans, and then opens
 * FillInConsultationActivity. The constructor inflates and binds the views and wires the click
 * listeners. It then starts two independent requests: the wallet summary (bean balance plus
 * tickets sorted by type) and the doctor's price, which is cached in UserDataCacheController. The
 * shared dataReady flag lets whichever request returns second call initData, so the views are
 * filled only after both requests have answered. The chosen method is kept in mPayMethod and, with
 * the selected ticket's id, is passed as Intent extras; only the "tuwen" type is filled in and
 * acted on.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CommonApiUtil;
import com.netease.nim.uikit.api.PatientApi;
import com.netease.nim.uikit.bean.CustomTicketHoldByPatient;
import com.netease.nim.uikit.bean.DocPriceBean;
import com.netease.nim.uikit.cache.UserDataCacheController;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.log.LogUtils;
import com.netease.nim.uikit.util.DateUtil;
import com.netease.nim.uikit.util.DsiplayUtil;
import com.netease.nim.uikit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 弹窗
 */
public class TuwenDialog extends Dialog{

    private Context mContext;
    private TextView mMoney; //钱包余额数字
    private TextView tvDocName; //专属医生名称
    private TextView tvPaymentRate; //付费比例
    private TextView tvMaximumTime; //最大时长（电话问诊才有）
    private TextView tvConsultantType; //顶部——问诊类别
    private TextView tvNextStep;
    private TextView tvCancel;
    private TextView tvTicketName; //问诊券的名称
    private TextView tvTicketRemain; //问诊券的剩余数量
    private TextView tvAlreadyUsed; //已使用--textView
    private TextView tvConsultantTicket;//（图文 - 问诊券 - ticketName)
    private TextView tvConsultantTip;//（图文 - 问诊券 - tip)
    private RadioButton useTicket;
    private RadioButton usePea;
    private LinearLayout llPopupwindow;
    private LinearLayout llPaymentTicket; //问诊券的item - 布局
    private ImageView ivIconType; //专属医生类型
    private String docId;
    /**
     * Payment choice sent as the "payMethod" extra: 1 means pay by ticket, 0 means pay by health
     * beans; it is set by initData and by the two radio button listeners.
     */
    private int mPayMethod;
    private OnStartClickListener mOnStartClickListener;
    private String TAG = getClass().getSimpleName();
    private String popUpType; //判定是从哪个页面启动的
    /**
     * Handshake between the wallet and price callbacks: the first callback to finish flips it to
     * true, and the second one sees true and runs initData.
     */
    private boolean dataReady = false;
    /**
     * Highest ticket count seen so far among invalid tuwen tickets; because it starts at 0, a
     * ticket with a count of 0 can never become bestInvalidTicket.
     */
    private int ticketRemaining = 0; //存放失效券中的最优值
    /**
     * Stays null until the wallet summary succeeds; the next-step click does nothing while it is
     * still null.
     */
    private Double peaRemaining; //健康豆余额
    private String remainingString = "";
    private CustomTicketHoldByPatient bestInvalidTicket; //失效券中最优值的券
    private List<CustomTicketHoldByPatient> tuwenTicketList = new ArrayList<>();
    private List<CustomTicketHoldByPatient> phoneTicketList = new ArrayList<>();
    /**
     * At most one of this and ticketToBeUseUsage1 is set, because the loop in initData stops at
     * the first valid ticket it finds.
     */
    private CustomTicketHoldByPatient ticketToBeUseUsage0; //第一张要使用的有效券 usage = 0
    private CustomTicketHoldByPatient ticketToBeUseUsage1; //第二张要使用的有效券 usage = 1
    private boolean isEcgTuwenConsult; //判断是否是 ecg 图文的标志
    private String priceType = "0";   //价格的类型，0是图文1是电话
    private String measureId = ""; //ecg 图文测量的 Id
    private String ecgPicUrl = ""; //ecg 图文记录的 图片url
    /**
     * Start of today, fixed when the dialog is built; a ticket whose expiry date is at or before
     * this moment is treated as overdue.
     */
    private Long mToday = DateUtil.getStartOfToday();
    private boolean isOncePrivate;


    public TuwenDialog(@NonNull Context context, String type) {
        // The full-screen theme plus the bottom gravity set in initView make the dialog act as a
        // bottom sheet.
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // initView must run before getDocPrice because getDocPrice switches on popUpType, and
        // initListener needs the views that initView binds.
        initView(context, type);
        initListener();
        //获取钱包余额
        getWalletSummary(context);
        getDocPrice();
    }


    /*
    显示dialog
     */
    private void initView(Context context, String type) {
        popUpType = type;
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_tuwen, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Casts the context to Activity to read the screen width, so callers must pass an
        // Activity.
        dialogWindow.setLayout(DsiplayUtil.getScreenWidthPixels((Activity) context),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.MyDialogAnimation);

        // peaRemaining is still unset at this point; the wallet callback replaces remainingString
        // once the balance arrives.
        remainingString = String.format(Locale.CHINESE, "%f", peaRemaining);
        findViews(view, remainingString);

    }

    /*
    绑定控件
     */
    private void findViews(View view, String remainingString) {
        mMoney = (TextView) view.findViewById(R.id.my_healthPea); //我的健康豆
        tvDocName = (TextView) view.findViewById(R.id.tv_doctor); //专属医生
        tvPaymentRate = (TextView) view.findViewById(R.id.payment_rate); //支付比例
        tvMaximumTime = (TextView) view.findViewById(R.id.maximum_time); //最大时长

        ivIconType = (ImageView) view.findViewById(R.id.icon_type);   //问诊类别图标
        tvConsultantType = (TextView) view.findViewById(R.id.tv_dial_type);   //问诊类别
        tvNextStep = (TextView) view.findViewById(R.id.next_step_text);  //下一步
        tvCancel = (TextView) view.findViewById(R.id.cancel_consultant);   //取消

        llPopupwindow = (LinearLayout) view.findViewById(R.id.ll_popupwindow);
        useTicket = (RadioButton) view.findViewById(R.id.use_ticket);      //使用问诊券
        usePea = (RadioButton) view.findViewById(R.id.use_pea);     //使用健康豆

        tvTicketRemain = (TextView) view.findViewById(R.id.ticket_remain);     //问诊券的剩余数量
        tvAlreadyUsed = (TextView) view.findViewById(R.id.tv_already_used);
        llPaymentTicket = (LinearLayout) view.findViewById(R.id.ll_payment_ticket);  //问诊券的item - 布局
        tvTicketName = (TextView) view.findViewById(R.id.tv_ticket_name);   //问诊券 名字的显示
    }

    /*
        专属医生付费
     */
    public void setOncePrivate(boolean oncePrivate) {
        isOncePrivate = oncePrivate;
    }

    /*
    获取我的钱包
     */
    private void getWalletSummary(@NonNull Context context) {
        CommonApiUtil.getInstance().getWalletSummary(context, new CommonApiUtil.GetWalletSummaryCallback() {
            @Override
            public void onSuccess(String peaNumber, List<CustomTicketHoldByPatient> ticketList) {
                LogUtil.d(TAG, "onSuccess");

                //存放健康豆余额
                peaRemaining = Double.parseDouble(peaNumber);
                // "%f" always prints six decimals, so a balance of 12.5 becomes "12.500000".
                remainingString = String.format(Locale.CHINESE, "%f", peaRemaining);
                //存放问诊券余额
                for (CustomTicketHoldByPatient ticket : ticketList) {
                    // Only tickets not already flagged overdue are checked again; a ticket
                    // expiring exactly at mToday is marked overdue.
                    if (ticket.getOverdue() == null || !ticket.getOverdue()) {
                        ticket.setOverdue(ticket.getTicketExpireDate() <= mToday);
                    }
                    /*
                     * 将问诊券进行筛选，排除无效问诊券
                     * 分类存放 tuwenTicketList、phoneTicketList
                     */
                    if (!ticket.getOverdue() && ticket.getTicketType() != null) {
                        // Type 0 tickets go to the tuwen list and type 1 to the phone list; any
                        // other type, and any ticket with a null type, is dropped.
                        switch (ticket.getTicketType()) {
                            case 0:
                                tuwenTicketList.add(ticket);
                                break;
                            case 1:
                                phoneTicketList.add(ticket);
                                break;
                            default:
                        }
                    }
                }

                // If the price request already finished, the views are filled now; otherwise the
                // price callback will fill them.
                if (dataReady) {
                    initData();
                } else {
                    dataReady = true;
                }

                //显示我的健康豆的余额
                if (!TextUtils.isEmpty(peaNumber)) {
                    mMoney.setText(peaNumber);
                }
            }

            @Override
            public void onFailed() {
                LogUtil.d(TAG, "onFailed");
                Toast.makeText(mContext, "获取钱包信息失败", Toast.LENGTH_SHORT).show();
                // On failure the dialog closes and dataReady never gets its second call, so
                // initData does not run.
                dismiss();
            }
        });
    }

    /*
    获取价格信息
     */
    private void getDocPrice() {
        // "phone_ask" requests the phone price (type "1"); every other type, including "tuwen",
        // requests the text price (type "0"). Both use the default doctor.
        switch (popUpType) {
            case "phone_ask":
                priceType = "1";
                docId = UserDataCacheController.getInstance().getDefaultDoctorId();
                break;
            case "tuwen":
            default:
                priceType = "0";
                docId = UserDataCacheController.getInstance().getDefaultDoctorId();
                break;
        }

        DocPriceBean docPriceBean = new DocPriceBean();
        docPriceBean.token = UserDataCacheController.getInstance().getToken();
        docPriceBean.docId = docId;
        docPriceBean.contactType = priceType;
        PatientApi.getInstance().getPrivateDocPrice("" + priceType, "" + docId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DocPriceBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "getDocPrice onError");
                        Toast.makeText(mContext, "获取价格信息失败", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }

                    @Override
                    public void onNext(DocPriceBean docPriceBean) {
                        LogUtils.d(TAG, "DocPriceBean" + docPriceBean.toString());
                        try {
                            double discount = Double.parseDouble(docPriceBean.discount);
                            int giftAmount = Integer.parseInt(docPriceBean.giftAmount);
                            int healthpea = Integer.parseInt(docPriceBean.healthpea);
                            // The fractional part is cut off: healthpea 50, discount 0.5, gift 3
                            // gives 25.0 + 3 = 28, and healthpea 15, discount 0.5, gift 0 gives
                            // 7.5, which becomes 7.
                            int price = (int) (healthpea * discount + giftAmount);
                            // Stores the computed price under the cache key for its type, which is
                            // where initData and the click handler read it back.
                            switch (priceType) {
                                case "0":
                                    UserDataCacheController.getInstance().setTuwenprice("" + price);
                                    break;
                                case "1":
                                    UserDataCacheController.getInstance().setDialprice("" + price);
                                    break;
                                case "4":
                                case "2":
                                    UserDataCacheController.getInstance().setPrivatedocprice("" + price);
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "getDocPrice", "Exception", docPriceBean.getErr_msg());
                            e.printStackTrace();
                        }
                        // Runs even after a parse failure, so the handshake with the wallet
                        // callback still completes.
                        if (dataReady) {
                            initData();
                        } else {
                            dataReady = true;
                        }
                    }
                });
    }

    /*
    初始化数据部分
    付费比例、专属医生、问诊券
     */
    private void initData() {
        // Only "tuwen" fills in the views; any other type leaves the inflated layout as it is.
        switch (popUpType) {

            case "tuwen":

                tvConsultantType.setText("图文咨询");
                tvDocName.setText(UserDataCacheController.getInstance().getDefaultDoctorName());
                tvPaymentRate.setText(ParseUtil.parseStringToInt(UserDataCacheController.getInstance().getTuwenprice())
                        + "健康豆/次");
                tvMaximumTime.setVisibility(View.GONE);
                ivIconType.setImageResource(R.drawable.icon_tuwenzixun);
                mMoney.setText(remainingString);

                // 1.分别筛选usage=0和1的问诊券，满足条件即可
                // 2.都没有的时候选择 剩余数量最多的失效问诊券
                for (int i = 0; i < tuwenTicketList.size(); i++) {
                    CustomTicketHoldByPatient ticket = tuwenTicketList.get(i);

                    //判断有效的问诊券
                    if (ticket.getValid() == null || ticket.getValid()) {
                        if (ticket.getTicketUsage() == 0) {
                            ticketToBeUseUsage0 = ticket;
                            break;
                        } else {
                            ticketToBeUseUsage1 = ticket;
                            break;
                        }
                    } else {
                        //判断无效问诊券，拿到剩余数量最多的
                        if (ticket.getTicketNum() > ticketRemaining) {
                            ticketRemaining = ticket.getTicketNum();
                            bestInvalidTicket = ticket;
                        }
                    }

                }

                //如果有合适的usage =0 的券，就直接选择
                if (ticketToBeUseUsage0 != null) {
                    useTicket.setChecked(true);
                    mPayMethod = 1;
                    tvTicketName.setText(ticketToBeUseUsage0.getTicketName());
                    tvNextStep.setText("开始咨询");
                    tvTicketRemain.setText("" + ticketToBeUseUsage0.getTicketNum());
                    tvAlreadyUsed.setVisibility(View.INVISIBLE);

                } else if (ticketToBeUseUsage1 != null) {
                    //如果有合适的usage =1 的券，就直接选择
                    useTicket.setChecked(true);
                    mPayMethod = 1;
                    tvTicketName.setText(ticketToBeUseUsage1.getTicketName());
                    tvNextStep.setText("开始咨询");
                    tvTicketRemain.setText("" + ticketToBeUseUsage1.getTicketNum());
                    tvAlreadyUsed.setVisibility(View.INVISIBLE);
                }

                //健康豆比问诊费少
                if (peaRemaining < Integer.parseInt(UserDataCacheController.getInstance().getTuwenprice())) {

                    //如果两张券都没有，但是有失效问诊券
                    // 没有可用问诊券的同时，有剩余数量最多的失效问诊券
                    // “去充值”、问诊券不可选（问诊券名称，数量，已失效）
                    usePea.setEnabled(false);
                    usePea.setChecked(false);
                    // With no valid ticket and only an invalid one, the ticket row is shown but
                    // disabled and marked as used up, and the button switches to "go recharge".
                    if (ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null && bestInvalidTicket != null) {
                        tvNextStep.setText("去充值");
                        useTicket.setChecked(false);
                        useTicket.setEnabled(false);
                        tvTicketName.setText(bestInvalidTicket.getTicketName());
                        tvTicketRemain.setText("" + bestInvalidTicket.getTicketNum());
                        tvAlreadyUsed.setVisibility(View.VISIBLE);
                    } else if (tuwenTicketList.size() == 0) {
                        //如果没有就不显示问诊券信息条，
                        llPaymentTicket.setVisibility(View.INVISIBLE);
                    }

                    String balance = String.format(Locale.CHINESE, "%f",
                            Integer.parseInt(UserDataCacheController.getInstance().getTuwenprice()) - peaRemaining);    //要充值的余额
                    // A red balance tells the user they do not have enough beans.
                    mMoney.setTextColor(mContext.getResources().getColor(R.color.red));

                    //健康豆比问诊费多
                } else {
                    //如果两张券都没有，但是有失效问诊券
                    // 没有可用问诊券的同时，有剩余数量最多的失效问诊券
                    if (ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null && bestInvalidTicket != null) {
                        //显示问诊券  -  不可用的
                        useTicket.setChecked(false);
                        useTicket.setEnabled(false);

                        usePea.setChecked(true);
                        mPayMethod = 0;

                        tvAlreadyUsed.setVisibility(View.VISIBLE);
                        tvTicketName.setText(bestInvalidTicket.getTicketName());
                        // Here ticketRemaining equals bestInvalidTicket's count, because both were
                        // set together in the scan.
                        tvTicketRemain.setText("" + ticketRemaining);
                    }

                    //如果没有就不显示问诊券信息条，
                    if (tuwenTicketList.size() == 0) {
                        usePea.setChecked(true);
                        mPayMethod = 0;
                        llPaymentTicket.setVisibility(View.INVISIBLE);

                    }
                    tvNextStep.setText("开始咨询");
                }


                break;

            default:
                break;


        }

    }


    /*
    初始化那些比较单调的点击事件啥的
     */
    private void initListener() {
        //下一步
        tvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (popUpType) {
                    case "tuwen":
                        // Ignores taps until the wallet summary has arrived.
                        if (peaRemaining == null) {
                            return;
                        }
                        // Blocks the start only when the beans cannot cover the price and no valid
                        // ticket exists; otherwise the consultation form opens.
                        if (peaRemaining < Integer.parseInt(UserDataCacheController.getInstance().getTuwenprice())
                                && ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null) {
                            Toast.makeText(mContext, "请前往充值页面充值", Toast.LENGTH_LONG).show();
                            dismiss();
                            return;
                        }

                        Intent intent = new Intent(mContext, FillInConsultationActivity.class);
                        intent.putExtra("is_see", false);
                        // The ECG extras are added only after setMeasureIdAndPicUrl has been
                        // called.
                        if (isEcgTuwenConsult) {
                            intent.putExtra("from", "ecg");
                            intent.putExtra("measureId", measureId);
                            intent.putExtra("ecgPicUrl", ecgPicUrl);
                            intent.putExtra("payMethod", mPayMethod);
                            // Sends 0 when no valid ticket exists, otherwise the id of the usage 0
                            // ticket, or else the usage 1 ticket. It is sent whatever mPayMethod
                            // is.
                            intent.putExtra("patientTicketId", ((ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null)
                                    ? 0 : ((ticketToBeUseUsage0 == null) ? ticketToBeUseUsage1.getTicketHoldByPatientId() :
                                    ticketToBeUseUsage0.getTicketHoldByPatientId())));

                        } else {
                            intent.putExtra("from", "other");
                            intent.putExtra("payMethod", mPayMethod);
                            intent.putExtra("patientTicketId", ((ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null)
                                    ? 0 : ((ticketToBeUseUsage0 == null) ? ticketToBeUseUsage1.getTicketHoldByPatientId() :
                                    ticketToBeUseUsage0.getTicketHoldByPatientId())));

                        }
                        mContext.startActivity(intent);
                        dismiss();
                }
                // Runs for every type, so any type other than "tuwen" simply closes the dialog.
                dismiss();
            }
        });

        //取消关闭
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //使用问诊券
        useTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the two radio buttons mutually exclusive by hand, in step with mPayMethod.
                mPayMethod = 1;
                useTicket.setChecked(true);
                usePea.setChecked(false);
            }
        });

        //使用健康豆
        usePea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayMethod = 0;
                useTicket.setChecked(false);
                usePea.setChecked(true);
            }
        });

    }


    /*
    为 ecg图文 Consultation 添加 measureId与picUrl
     */
    public void setMeasureIdAndPicUrl(String measureId, String ecgPicUrl) {
        // Must be called before the next-step tap for the ECG measure id and picture URL to reach
        // the consultation form.
        this.measureId = measureId;
        this.ecgPicUrl = ecgPicUrl;
        isEcgTuwenConsult = true;
    }

    public void setOnStartClickListener(OnStartClickListener l) {
        mOnStartClickListener = l;
    }

    public void showPop() {
        // Shows the dialog only if it is not already showing.
        if (!this.isShowing())
            this.show();
    }


    public interface OnStartClickListener {
        void onPrivateDoc();
    }


}
