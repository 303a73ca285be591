/*
 * Shows a full-width sheet at the bottom of the screen to start a paid ECG consult, with the
 * doctor's name and avatar, the visit price and the user's health-bean balance. The price and
 * balance come from UserDataCacheController. The three-argument constructor builds the views and
 * then fills them. The start button either opens HealthBeanInsufficientActivity with the shortfall
 * or opens UploadFollowup1Activity with the visit time, and then dismisses the sheet. setVisitTime
 * should be called before the tap, because visitTime is read only when the button is tapped.
 */
package org.obvoria.obvoria_patient.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.followup.UploadFollowup1Activity;
import org.obvoria.obvoria_patient.module.healthbean.HealthBeanInsufficientActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.DisplayUtils;
import org.obvoria.obvoria_patient.util.StringUtil;

public class EcgConsultDialog extends Dialog {

    private static final String TAG = EcgConsultDialog.class.getSimpleName();

    /**
     * Taken from the constructor's context by a cast, so that context must be an Activity or the
     * constructor throws ClassCastException.
     */
    private Activity mActivity;
    private String mDocHeadPicUrl;
    private String mDocName;
    /**
     * Stays 0 when no price is cached, and then any balance passes the balance check.
     */
    private int visitPrice;
    private int remainBean;

    private UserDataCacheController userDataCacheController;

    private TextView tvDocName;
    private TextView tvVisitPrice;
    private TextView tvRemain;
    private TextView tvStart;
    private TextView tvTipRemain;
    private ImageView ivHeadPic;

    private String visitTime;


    //构造函数
    public EcgConsultDialog(Context context, int themeResId) {
        // Applies only the theme; the views, the data and the start-button handler are set up only
        // by the other constructor.
        super(context, themeResId);
    }

    public EcgConsultDialog(Context context, String mDocHeadPicUrl, String mDocName) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mActivity = (Activity)context;
        this.mDocHeadPicUrl = mDocHeadPicUrl;
        this.mDocName = mDocName;
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_ecg_consult, null);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        // Width is the screen width in pixels and height wraps the content, so with BOTTOM gravity
        // the sheet spans the full width.
        window.setLayout(DisplayUtils.getScreenWidthPixels(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.MyDialogAnimation);

        tvDocName = (TextView) view.findViewById(R.id.tv_doc_name);
        tvVisitPrice = (TextView) view.findViewById(R.id.tv_visit_price);
        tvRemain = (TextView) view.findViewById(R.id.tv_remain);
        tvTipRemain = (TextView) view.findViewById(R.id.tv_tip_remain);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        ivHeadPic = (ImageView) view.findViewById(R.id.iv_head_dialog_ecg_consult);
    }

    private void initData() {
        userDataCacheController = new UserDataCacheController(mActivity);

        tvDocName.setText(mDocName + " 医生");
        // The avatar address is the PIC_URL_GET prefix followed by the path the caller passed in.
        Glide.with(mActivity).load(CommonParameter.PIC_URL_GET + mDocHeadPicUrl).into(ivHeadPic);

        // The cached balance is parsed as an int; a non-numeric or null value throws.
        remainBean  = Integer.parseInt(userDataCacheController.getCacheHealthPea());
        tvRemain.setText("我的余额：" + remainBean + "健康豆");

        String visitPriceTmp = userDataCacheController.getVisitPrice();
        if (!StringUtil.isEmpty(visitPriceTmp)) {
            visitPrice = Integer.parseInt(visitPriceTmp);
        }

        // E.g. balance 30 and price 50: the shortage tip is shown and the start button is
        // relabelled as a recharge button.
        if (remainBean < visitPrice) {
            tvTipRemain.setVisibility(View.VISIBLE);
            tvStart.setText("去充值");
        }
        tvVisitPrice.setText(visitPrice + "健康豆/次");

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remainBean < visitPrice) {
                    // The visit time goes to the recharge flow through this static field, not
                    // through the intent.
                    MainApplication.visitTimePay = visitTime;
                    Intent intent = new Intent(mActivity, HealthBeanInsufficientActivity.class);
                    intent.putExtra("from", "followup");
                    // The shortfall is sent as a double, e.g. 50 - 30 gives 20.0.
                    intent.putExtra("recharge_count", (double) (visitPrice - remainBean));
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, UploadFollowup1Activity.class);
                    intent.putExtra("visitTime", getVisitTime());
                    mActivity.startActivity(intent);
                }
                // Dismissed on both branches, once the next activity has been started.
                dismiss();
            }
        });
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }
}
