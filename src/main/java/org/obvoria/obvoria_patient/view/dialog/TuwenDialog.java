/*
 * Bottom dialog where a patient picks ticket or health-pea payment for a consultation, then goes
 * on to recharge or to the consultation form. The constructor starts a wallet request and a price
 * request side by side. Each callback stores its result (usable tickets split by type, or a price
 * cached per price type) and flips the shared dataReady flag, so whichever returns second calls
 * initData to fill the views. initData picks a ticket and a default payment method, and the
 * next-step listener reads those same fields to choose the next screen. The ECG setter and the
 * start listener must be set before the user taps next step.
 */
package org.obvoria.obvoria_patient.view.dialog;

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

import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.CustomTicketHoldByPatient;
import org.obvoria.obvoria_patient.bean.DocPriceBean;
import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity;
import org.obvoria.obvoria_patient.module.pay.GoPayActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import com.netease.nim.uikit.util.DateUtil;
import org.obvoria.obvoria_patient.util.DisplayUtils;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ParseUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TuwenDialog extends Dialog {

    private Context mContext;
    private TextView tvNextStep, tvCancel, tvDocName, tvConsultantType, tvMaximumTime, tvPaymentRate;
    private ImageView ivIconType;
    private OnStartClickListener mOnStartClickListener;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Handshake flag between the two requests: the first callback to finish only sets it, and the
     * second sees it set and runs initData, so views are filled once both results exist.
     */
    private boolean dataReady = false;
    private String popUpType;
    private LinearLayout llPopupwindow;
    private RadioButton useTicket,usePea;
    private TextView tvTicketRemain;
    private TextView tvAlreadyUsed;
    /**
     * Largest ticketNum seen among invalid tickets during the scan in initData; it starts at 0, so
     * an invalid ticket with a count of 0 never becomes bestInvalidTicket.
     */
    private int ticketRemaining = 0;
    /**
     * Filled by the wallet callback with tickets that are not overdue and have ticket type 0;
     * phoneTicketList takes type 1 the same way.
     */
    private List<CustomTicketHoldByPatient> tuwenTicketList = new ArrayList<>();
    private List<CustomTicketHoldByPatient> phoneTicketList = new ArrayList<>();
    /**
     * The scan in initData stops at the first valid ticket and stores it here or in
     * ticketToBeUseUsage1 by its usage, so one call sets at most one of the two.
     */
    private CustomTicketHoldByPatient ticketToBeUseUsage0;
    private CustomTicketHoldByPatient ticketToBeUseUsage1;
    private CustomTicketHoldByPatient bestInvalidTicket;
    /**
     * 1 means pay with a ticket and 0 means pay with health peas, as set by the radio listeners;
     * it stays 0 until something sets it.
     */
    private int mPayMethod;
    private LinearLayout llPaymentTicket;
    /**
     * Price category sent with the price request and used to pick which cached price to update:
     * "0" for text consult, "1" for phone, "2" or "4" for private doctor.
     */
    private String priceType = "0";
    private String measureId = "";
    private String ecgPicUrl = "";
    private boolean isEcgTuwenConsult;
    /**
     * 总个人健康豆
     */
    private Double peaRemaining;
    private TextView mMoney;
    private String docId;
    private TextView tvTicketName;
    /**
     * Start of today, taken once when the dialog is built, and used as the cutoff for marking
     * tickets overdue.
     */
    private Long mToday = DateUtil.getStartOfToday();
    private boolean isOncePrivate;

    /**
     * Starts two requests whose callbacks both go through the dataReady handshake. If either
     * request fails, initData never runs and the dialog is dismissed.
     */
    public TuwenDialog(@NonNull Context context, String type) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // The views must exist before initListener attaches to them, and getDocPrice reads
        // popUpType, which initView stores.
        initView(context, type);
        initListener();
        getWalletSummary(context);
        getDocPrice();
    }


    private void initView(@NonNull final Context context, final String type) {
        popUpType = type;
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tuwen, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The context is cast to Activity to read the screen width, so the dialog must be built
        // with an Activity context.
        window.setLayout(DisplayUtils.getScreenWidthPixels((Activity) context), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.MyDialogAnimation);
        String remainingString = String.format(Locale.CHINESE, "%.0f", peaRemaining);
        findViews(view, remainingString);
    }

    private void findViews(View view, String remainingString) {
        mMoney = (TextView) view.findViewById(R.id.my_healthPea);
        tvDocName = (TextView) view.findViewById(R.id.tv_doctor);
        tvPaymentRate = (TextView) view.findViewById(R.id.payment_rate);
        tvMaximumTime = (TextView) view.findViewById(R.id.maximum_time);
        ivIconType = (ImageView) view.findViewById(R.id.icon_type);
        tvConsultantType = (TextView) view.findViewById(R.id.tv_dial_type);
        tvNextStep = (TextView) view.findViewById(R.id.next_step_text);
        tvCancel = (TextView) view.findViewById(R.id.cancel_consultant);
        llPopupwindow = (LinearLayout) view.findViewById(R.id.ll_popupwindow);
        useTicket = (RadioButton) view.findViewById(R.id.use_ticket);
        usePea = (RadioButton) view.findViewById(R.id.use_pea);
        tvTicketRemain = (TextView) view.findViewById(R.id.ticket_remain);
        tvAlreadyUsed = (TextView) view.findViewById(R.id.tv_already_used);
        llPaymentTicket = (LinearLayout) view.findViewById(R.id.ll_payment_ticket);
        tvTicketName = (TextView) view.findViewById(R.id.tv_ticket_name);
    }

    public void setOncePrivate(boolean oncePrivate){
        this.isOncePrivate = oncePrivate;
    }


    /**
     * The callback parses the balance, sorts the usable tickets into the two lists, then takes
     * part in the dataReady handshake; on failure the dialog closes and initData is never reached.
     */
    private void getWalletSummary(@NonNull Context context) {
        CommonApiUtil.getInstance().getWalletSummary(context, new CommonApiUtil.GetWalletSummaryCallback() {
            @Override
            public void onSuccess(String peaNumber, List<CustomTicketHoldByPatient> ticketList) {
                LogUtil.d(TAG, "onSuccess");

                peaRemaining = Double.parseDouble(peaNumber);

                for (CustomTicketHoldByPatient ticket : ticketList) {

                    // A ticket already flagged overdue keeps that flag, and any other ticket is
                    // re-checked against today. For example, one whose expiry date equals mToday
                    // counts as overdue because of <=.
                    if (ticket.getOverdue()==null||ticket.getOverdue()==false) {
                        ticket.setOverdue(ticket.getTicketExpireDate() <= mToday);
                    }
                    // Tickets that are overdue, have no type, or have a type other than 0 or 1 go
                    // into neither list.
                    if (ticket.getOverdue()== false&&ticket.getTicketType()!=null) {
                        switch (ticket.getTicketType()) {
                            case 0:
                                tuwenTicketList.add(ticket);
                                break;
                            case 1:
                                phoneTicketList.add(ticket);
                                break;
                        }
                    }

                }
                // Same handshake as in getDocPrice: only the second of the two callbacks runs
                // initData.
                if (dataReady) {
                    initData();
                } else {
                    dataReady = true;
                }
                if (!TextUtils.isEmpty(peaNumber)) {
                    mMoney.setText(peaNumber);
                }

            }
            @Override
            public void onFailed() {
                LogUtil.d(TAG, "onFailed");
                dismiss();
            }
        });
    }
    /**
     * Maps popUpType to a price category and the doctor id to query. "tuwen", "ecg_tuwen" and any
     * unknown type all fall to category "0" with the default doctor, and privateDoc uses category
     * "4" only if isOncePrivate is already true when this runs.
     */
    private void getDocPrice() {
        switch (popUpType) {
            case "phone_ask":
                priceType = "1";
                docId = UserDataCacheController.getInstance().getDefaultDoctorId();
                break;
            case "privateDoc":
                if (isOncePrivate) {
                    priceType = "4";
                    docId = UserDataCacheController.getInstance().getPrivaterecordid();
                } else {
                priceType = "2";
                docId = UserDataCacheController.getInstance().getPrivateDocIdOnce();
                }
                break;
            case "tuwen":
            case "ecg_tuwen":
            default:
                priceType = "0";
                docId =UserDataCacheController.getInstance().getDefaultDoctorId();
                break;
        }
        DocPriceBean docPriceBean = new DocPriceBean();
        docPriceBean.setToken(UserDataCacheController.getInstance().getToken());
        docPriceBean.setDocId(docId);
        docPriceBean.setContactType(priceType);

        // The request runs on the io scheduler, and results come back on the main thread so onNext
        // can touch views through initData.
        PatientApi.getInstance().getPrivateDocPrice(priceType + "", docId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DocPriceBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "getDocPrice onError");
                        dismiss();
                    }
                    @Override
                    public void onNext(DocPriceBean docPriceBean) {
                        LogUtils.d(TAG, "DocPriceBean" + docPriceBean.toString());
                        try {
                            double discount = Double.parseDouble(docPriceBean.getDiscount());
                            int giftAmount = Integer.parseInt(docPriceBean.getGiftAmount());
                            int healthpea = Integer.parseInt(docPriceBean.getHealthpea());
                            // The price is healthpea times discount plus giftAmount, cut to an
                            // int: healthpea 99, discount 0.5 and gift 0 give (int) 49.5 = 49.
                            int price = (int) (healthpea * discount + giftAmount);
                            switch (priceType) {
                                case "0":
                                    UserDataCacheController.getInstance().setTuwenprice(price + "");
                                    break;
                                case "1":
                                    UserDataCacheController.getInstance().setDialprice(price + "");
                                    break;
                                case "4":
                                case "2":
                                    UserDataCacheController.getInstance().setPrivatedocprice(price + "");
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "getDocPrice", "Exception", docPriceBean.getErr_msg());
                            e.printStackTrace();
                        }
                        if (dataReady) {
                            initData();
                        } else {
                            dataReady = true;
                        }
                    }
                });
    }

    /**
     * Fills the views for the current popUpType once both wallet and price data are in. The
     * text-consult branch chooses a ticket and payment method from tuwenTicketList and the
     * balance; the phone branch fills nothing.
     */
    private void initData() {
        switch (popUpType) {
            case "ecg_tuwen":
            case "tuwen":

                /*图文服务*/
                tvConsultantType.setText("图文咨询");
                tvDocName.setText(UserDataCacheController.getInstance().getDefaultDoctorName());
                tvPaymentRate.setText(ParseUtil.parseStringToInt(UserDataCacheController.getInstance().getTuwenprice()) + "健康豆/次");
                tvMaximumTime.setVisibility(View.GONE);
                ivIconType.setImageResource(R.drawable.icon_tuwenzixun);
                mMoney.setText(peaRemaining + "");

                // Invalid tickets met before the first valid one compete for bestInvalidTicket by
                // count. For example, invalid counts 2, 5, 3 followed by a valid ticket leave
                // bestInvalidTicket as the count-5 one, ticketRemaining 5, and the valid ticket
                // chosen.
                for (int i = 0; i < tuwenTicketList.size(); i++) {
                    CustomTicketHoldByPatient ticket = tuwenTicketList.get(i);
                    if (ticket.getValid()==null||ticket.getValid()==true) {

                        if (ticket.getTicketUsage() == 0) {
                            ticketToBeUseUsage0 = ticket;
                        } else {
                            ticketToBeUseUsage1 = ticket;
                        }
                        break;
                    }else {
                        if (ticket.getTicketNum() > ticketRemaining) {
                            ticketRemaining = ticket.getTicketNum();
                            bestInvalidTicket = ticket;
                        }
                    }
                }
                // A usage-0 ticket is preferred when choosing the display. Either found ticket
                // preselects ticket payment and hides the "already used" mark.
                if (ticketToBeUseUsage0 != null) {
                    useTicket.setChecked(true);
                    mPayMethod = 1;
                    tvTicketName.setText(ticketToBeUseUsage0.getTicketName());
                    tvNextStep.setText("开始咨询");
                    tvTicketRemain.setText(ticketToBeUseUsage0.getTicketNum() + "");
                    tvAlreadyUsed.setVisibility(View.INVISIBLE);
                } else if (ticketToBeUseUsage1 != null) {
                    useTicket.setChecked(true);
                    mPayMethod = 1;
                    tvTicketName.setText(ticketToBeUseUsage1.getTicketName());
                    tvNextStep.setText("开始咨询");
                    tvTicketRemain.setText(ticketToBeUseUsage1.getTicketNum() + "");
                    tvAlreadyUsed.setVisibility(View.INVISIBLE);
                }
                // The cached text price goes through Integer.parseInt here, so it must be numeric
                // text or this throws. When the balance falls short, pea payment is disabled.
                if (peaRemaining < Integer.parseInt(UserDataCacheController.getInstance().getTuwenprice())) {
                    usePea.setEnabled(false);
                    usePea.setChecked(false);
                    // With only invalid tickets and too few peas, nothing can pay: the ticket
                    // option is disabled, the best invalid ticket is shown as used, and the button
                    // turns into recharge.
                    if (ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null && bestInvalidTicket != null) {
                        tvNextStep.setText("去充值");
                        useTicket.setChecked(false);
                        useTicket.setEnabled(false);
                        tvTicketName.setText(bestInvalidTicket.getTicketName());
                        tvTicketRemain.setText(bestInvalidTicket.getTicketNum() + "");
                        tvAlreadyUsed.setVisibility(View.VISIBLE);
                    }
                    // With no text tickets at all, the ticket row is hidden, not just disabled.
                    if (tuwenTicketList.size() == 0) {
                        llPaymentTicket.setVisibility(View.INVISIBLE);
                    }
                    String remainingString = String.format(Locale.CHINESE, "%.0f", (Double.valueOf(Integer.parseInt(UserDataCacheController.getInstance().getTuwenprice())) - peaRemaining));
                    mMoney.setTextColor(mContext.getResources().getColor(R.color.red));
                } else {
                    // The balance covers the price but no ticket is valid, so pea payment is
                    // forced and the best invalid ticket is shown as used, with its count taken
                    // from ticketRemaining.
                    if (ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null && bestInvalidTicket != null) {
                        useTicket.setChecked(false);
                        useTicket.setEnabled(false);
                        usePea.setChecked(true);
                        mPayMethod = 0;
                        tvAlreadyUsed.setVisibility(View.VISIBLE);
                        tvTicketName.setText(bestInvalidTicket.getTicketName());
                        tvTicketRemain.setText(ticketRemaining + "");

                    }
                    // No tickets at all: pea payment is chosen and the ticket row hidden.
                    if (tuwenTicketList.size() == 0) {
                        usePea.setChecked(true);
                        mPayMethod = 0;
                        llPaymentTicket.setVisibility(View.INVISIBLE);
                    }
                    tvNextStep.setText("开始咨询");

                }
                break;
            // Phone consult leaves the views as they were inflated.
            case "phone_ask": /*快速问诊*/
                break;
            case "privateDoc":
                tvConsultantType.setText("私人顾问");
                tvDocName.setText(UserDataCacheController.getInstance().getDefaultDoctorName());
                int privateDocPrice=ParseUtil.parseStringToInt(UserDataCacheController.getInstance().getPrivatedocprice());
                tvPaymentRate.setText(privateDocPrice+"健康豆/次");
                tvMaximumTime.setVisibility(View.GONE);
                ivIconType.setImageResource(R.drawable.icon_tuwenzixun);
                    // The private-doctor branch only compares the balance against the cached price
                    // to pick the button text, with no ticket handling.
                    if (peaRemaining<privateDocPrice) {
                        tvNextStep.setText("去充值");
                        String remainingString = String.format(Locale.CHINESE, "%.0f", (privateDocPrice - peaRemaining));
                    }
                    else {
                        tvNextStep.setText("开始咨询");
                    }
                break;
            default:
                break;
        }
    }


    /**
     * Wires next-step, cancel and the two payment radios. Next-step reads the state initData left
     * behind and routes to recharge, the consultation form or the private-doctor callback.
     */
    private void initListener() {
        tvNextStep.setOnClickListener(view -> {
            switch (popUpType) {
                case "ecg_tuwen":
                case "tuwen":
                    // Before the wallet answers there is no balance to check.
                    if (peaRemaining == null) {
                        return;
                    }
                    if (peaRemaining < Integer.parseInt(UserDataCacheController.getInstance().getTuwenprice()) && ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null) {
                        int privatePrice = Integer.parseInt(UserDataCacheController.getInstance().getTuwenprice());
                        Intent intent = new Intent(mContext, GoPayActivity.class);
                        intent.putExtra("from", popUpType);
                        // recharge_count is the shortfall as a double: price 30 with balance 12.0
                        // sends 18.0.
                        intent.putExtra("recharge_count", privatePrice - peaRemaining);
                        mContext.startActivity(intent);
                        dismiss();
                    } else {
                        Intent intent = new Intent(mContext, FillInConsultationActivity.class);
                        // This follows the flag set by setMeasureIdAndPicUrl, not popUpType, so an
                        // "ecg_tuwen" dialog without that setter goes out as "other".
                        if(isEcgTuwenConsult){
                            intent.putExtra("from", "ecg");
                            intent.putExtra("measureId",measureId);
                            intent.putExtra("ecgPicUrl",ecgPicUrl);
                            intent.putExtra("payMethod", mPayMethod);
                            // The usage-0 ticket's id is sent if present, otherwise the usage-1
                            // ticket's, and 0 when no valid ticket was found.
                            intent.putExtra("patientTicketId", ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null ? 0 : ticketToBeUseUsage0 == null ? ticketToBeUseUsage1.getTicketHoldByPatientId() : ticketToBeUseUsage0.getTicketHoldByPatientId());
                        }else {
                            intent.putExtra("from", "other");
                            intent.putExtra("payMethod", mPayMethod);
                            intent.putExtra("patientTicketId", ticketToBeUseUsage0 == null && ticketToBeUseUsage1 == null ? 0 : ticketToBeUseUsage0 == null ? ticketToBeUseUsage1.getTicketHoldByPatientId() : ticketToBeUseUsage0.getTicketHoldByPatientId());
                        }
                        mContext.startActivity(intent);
                        dismiss();
                    }
                // The text-consult cases have no break, so after their own dismiss they run on
                // into this dismiss as well.
                case "phone_ask":
                default:
                    this.dismiss();
                    break;
                case "privateDoc":
                    int privateDocPrice = ParseUtil.parseStringToInt(UserDataCacheController.getInstance().getPrivatedocprice());
                    // Before the wallet answers, both branches are skipped and the dialog only
                    // closes. With enough peas the listener, if set, starts the private consult.
                    if (peaRemaining != null && peaRemaining < privateDocPrice) {
                        Intent intent = new Intent(mContext, GoPayActivity.class);
                        intent.putExtra("from", popUpType);
                        intent.putExtra("recharge_count", privateDocPrice - peaRemaining);
                        mContext.startActivity(intent);
                    } else if (peaRemaining != null && mOnStartClickListener != null) {
                        mOnStartClickListener.onPrivateDoc();
                    }
                    this.dismiss();
                    break;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuwenDialog.this.dismiss();
            }
        });
        // The radios are set by hand as a pair, keeping mPayMethod in step with which one is
        // checked.
        useTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayMethod = 1;
                useTicket.setChecked(true);
                usePea.setChecked(false);
            }
        });
        usePea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayMethod = 0;
                useTicket.setChecked(false);
                usePea.setChecked(true);
            }
        });
    }

    /**
     * 设置测量id和心电图图片的url
     */
    public void setMeasureIdAndPicUrl(String measureId, String ecgPicUrl) {
        // Turns on the ECG route in the next-step listener, which then adds these two values to
        // the form intent.
        this.measureId = measureId;
        this.ecgPicUrl = ecgPicUrl;
        this.isEcgTuwenConsult = true;
    }

    public void setOnStartClickListener(OnStartClickListener onStartClickListener) {
        mOnStartClickListener = onStartClickListener;
    }





    /**
     * Guards against calling show on a dialog that is already visible.
     */
    public void showPop() {
        if (!this.isShowing()) {
            this.show();
        }
    }

    /**
     * Called when a private-doctor consult can start because the balance covers the price.
     */
    public interface OnStartClickListener {
        void onPrivateDoc();
    }


}
