/*
 * Explains phone-consultation pricing and decides whether the user can book a call. onCreate reads
 * the normal, overflow and per-call prices from extras, caches the per-call price as the dial
 * price, and can open the process section at once. onResume reads the cached health-bean balance
 * each time the screen returns. It switches the button between recharge and booking and sets the
 * tip text. Clicks either open HealthBeanInsufficientActivity with the shortfall, open
 * TelBookingActivity, or toggle the process section.
 */
package org.obvoria.obvoria_patient.module.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.healthbean.HealthBeanInsufficientActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public class PhoneAskActivity extends BaseActionBarActivity {

    @Bind(R.id.tv_docName) TextView tvDocName;//医生姓名
    @Bind(R.id.tv_docName2) TextView tvDocName2;//医生姓名
    @Bind(R.id.tv_helthyBeanCount) TextView tvHelthyBeanCount;//健康豆剩余个数
    @Bind(R.id.tv_tip) TextView tvTip;
    @Bind(R.id.btn_AddBeanOrBooking) Button btnAddBeanOrBooking;//充值或预约按钮
    @Bind(R.id.ll_openOrClose) LinearLayout llOpenOrClose;
    @Bind(R.id.ll_askProcess) LinearLayout llAskProcess;
    @Bind(R.id.tv_oPenOrClose) TextView tvOPenOrClose;
    @Bind(R.id.iv_openOrClose) ImageView ivOpenOrClose;//箭头
    @Bind(R.id.activity_phone_ask) ScrollView activityPhoneAsk;
    @Bind(R.id.tv_normalPrice) TextView tvNormalPrice;//普通价格
    @Bind(R.id.tv_overflowPrice) TextView tvOverflowPrice;
    @Bind(R.id.ll_phoneAsk) LinearLayout llPhoneAsk;

    private boolean isOpen = false;//是否是展开的状态
    /**
     * Per-call price, parsed from the "countPrice" extra; this is the amount a booking deducts.
     */
    private int countPrice;
    /**
     * Set in onResume and read in onClick, so it always reflects the cache as of the last resume.
     */
    private Double remaining;
    /**
     * Filled by the component injection in onCreate, which must run before the first use below.
     */
    @Inject
    UserDataCacheController userDataCacheController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_ask);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String normalPrice = bundle.getString("normalPrice");
        String overflowPrice = bundle.getString("overflowPrice");
        String countPriceStr = bundle.getString("countPrice");

        ((MainApplication) getApplication()).getComponent().inject(this);
        // The cached dial price is what onClick compares the balance against.
        userDataCacheController.setDialprice(countPriceStr);

        //查询价格界面显示
            if( bundle.getString("isViewAsk","false").equals("true") ){
                // With isViewAsk equal to "true" (default "false"), the ll_phoneAsk block is
                // hidden and the process section starts expanded.
                llPhoneAsk.setVisibility(View.GONE);
                ivOpenOrClose.setImageResource(R.mipmap.arrowclose);
                llAskProcess.setVisibility(View.VISIBLE);
                tvOPenOrClose.setText("点击收起");
                isOpen = true;

        }
        // countPrice must be a whole-number string; "12.5" would throw here.
        countPrice = Integer.parseInt(countPriceStr);
        tvNormalPrice.setText(normalPrice+"健康豆/分钟");
        tvOverflowPrice.setText(overflowPrice+"健康豆/分钟");
        setTextViewCenter("电话问诊说明");
        tvDocName.setText(userDataCacheController.getDefaultDoctorName()+" 医生");
        tvDocName2.setText("您正在向"+userDataCacheController.getDefaultDoctorName()+"医生发起电话问诊");
    }

    @Override
    public void onResume() {
        super.onResume();
        //按照缓存的数更新健康豆
        remaining = Double.parseDouble(userDataCacheController.getCacheHealthPea());
        String remainingString = String.format(Locale.CHINESE, "%.0f", remaining);
        tvHelthyBeanCount.setText(remainingString);

        // Example: a balance of 12.6 and a price of 20 show "13" and take this branch.
        if(remaining<countPrice){
            btnAddBeanOrBooking.setText("去充值");
            // Rounded for display: 20 − 12.6 = 7.4 shows "7".
            String diff=String.format(Locale.CHINESE, "%.0f",countPrice-remaining);
            tvTip.setText("您的余额不足，您需要"+diff+"健康豆来发起一次电话问诊");
            tvTip.setTextColor(Color.rgb(255,0,0));
        }else{
            btnAddBeanOrBooking.setText("预约问诊");
            tvTip.setText("确认问诊后，将先扣除您"+countPrice+"健康豆");
        }

    }

    @OnClick({ R.id.btn_AddBeanOrBooking,R.id.ll_openOrClose})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.layout_action_bar_left:/*点击箭头回退*/
                finish();
                break;
            case R.id.btn_AddBeanOrBooking:
                // Example: 12.6 < 20 sends an unrounded 7.4 as recharge_count, which the next
                // screen prints as "7.4".
                if(remaining<Integer.parseInt(userDataCacheController.getDialprice())){
                    //余额过低时的处理
                    double money= ((double)countPrice) - remaining;
                    intent = new Intent(this, HealthBeanInsufficientActivity.class);
                    intent.putExtra("from","phone_ask");
                    intent.putExtra("recharge_count", money);
                    // This screen stays open, so coming back re-runs onResume with the new
                    // balance.
                    startActivity(intent);

                }else{
                    intent = new Intent(this, TelBookingActivity.class);
                    intent.putExtra("applied",false);
                    intent.putExtra("content","");
                    startActivity(intent);
                    // Closed after booking starts, so back from the booking screen skips this
                    // page.
                    finish();
                }

                break;
            case R.id.ll_openOrClose:
                // isOpen tracks the section's state; the arrow and label are swapped together with
                // the visibility.
                if(isOpen){
                    ivOpenOrClose.setImageResource(R.mipmap.arrowopen);
                    llAskProcess.setVisibility(View.GONE);
                    tvOPenOrClose.setText("点击查看全部");
                    isOpen = false;
                }else{
                    ivOpenOrClose.setImageResource(R.mipmap.arrowclose);
                    llAskProcess.setVisibility(View.VISIBLE);
                    tvOPenOrClose.setText("点击收起");
                    isOpen = true;
                }
                break;
            default:
                break;
        }
    }
}
