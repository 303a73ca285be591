/*
 * Bottom-anchored, screen-wide dialog that shows the default doctor's name, the per-visit price
 * and the health-bean balance, all read from UserDataCacheController. Its start button opens
 * either HealthBeanInsufficientActivity or the follow-up upload screen, then dismisses the dialog.
 * The Context constructor fills everything once, so later cache changes need a new dialog. Callers
 * should call setVisitTime before the button is tapped, since both routes forward that value and
 * it is otherwise null.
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
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.module.followup.UploadFollowup1Activity;
import org.obvoria.obvoria_patient.module.healthbean.HealthBeanInsufficientActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.DisplayUtils;
import org.obvoria.obvoria_patient.util.StringUtil;

public class UploadFollowupDialog extends Dialog {

    private static final String TAG = UploadFollowupDialog.class.getSimpleName();

    private Activity mActivity;
    private String visitTime;

    private UserDataCacheController userDataCacheController;

    private TextView tvDocName, tvVisitPrice, tvRemain, tvTipRemain, tvStart;
    private int visitPrice;
    private int remainBean;

    public UploadFollowupDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // The cast throws ClassCastException unless the context is an Activity, which both the
        // layout inflation and the startActivity calls rely on.
        this.mActivity = (Activity) context;
        // initView must run first because initData writes into the TextViews that initView looks
        // up.
        initView();
        initData();
    }

    /**
     * Only applies the theme; it inflates no layout and leaves mActivity and the text views unset.
     */
    public UploadFollowupDialog(Context activity, int themeResId) {
        super(activity, themeResId);
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_upload_visit_info, null);
        setContentView(view);

        Window window = this.getWindow();
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
        // 设置显示大小
        window.setLayout(DisplayUtils.getScreenWidthPixels(mActivity),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.MyDialogAnimation);

        tvDocName = (TextView) view.findViewById(R.id.tv_doc_name);
        tvVisitPrice = (TextView) view.findViewById(R.id.tv_visit_price);
        tvRemain = (TextView) view.findViewById(R.id.tv_remain);
        tvTipRemain = (TextView) view.findViewById(R.id.tv_tip_remain);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
    }

    private void initData() {
        userDataCacheController = new UserDataCacheController(mActivity);
        tvDocName.setText(userDataCacheController.getDefaultDoctorName() + " 医生");

        // Long.parseLong throws NumberFormatException if the cached balance is empty or not
        // numeric, and the int cast keeps only the low 32 bits of larger values.
        remainBean = (int) Long.parseLong(userDataCacheController.getCacheHealthPea());
        tvRemain.setText("我的余额：" + remainBean +"健康豆");

        String visitPriceTmp = userDataCacheController.getVisitPrice();
        // With no cached price, visitPrice stays 0, so any balance of zero or more counts as
        // enough.
        if(!StringUtil.isEmpty(visitPriceTmp)){
            visitPrice = Integer.parseInt(visitPriceTmp);
        }
        // The click handler makes the same comparison, and neither field changes after this point,
        // so the label always matches the action; balance 30 with price 50 shows the tip and the
        // recharge label.
        if(remainBean < visitPrice){
            tvTipRemain.setVisibility(View.VISIBLE);
            tvStart.setText("去充值");
        }

        tvVisitPrice.setText(visitPrice+"健康豆/次");

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 余额不足时先去充值，否则进入上传随访
                if(remainBean < visitPrice){
                    MainApplication.visitTimePay = visitTime;
                    // The shortfall is an int widened to double, so the extra must be read as a
                    // double; 50 minus 30 sends 20.0.
                    double data = visitPrice - remainBean;
                    Intent intent = new Intent(mActivity, HealthBeanInsufficientActivity.class);
                    intent.putExtra("from", "followup");
                    intent.putExtra("recharge_count",data);
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, UploadFollowup1Activity.class);
                    intent.putExtra("visitTime", getVisitTime());
                    mActivity.startActivity(intent);
                }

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
