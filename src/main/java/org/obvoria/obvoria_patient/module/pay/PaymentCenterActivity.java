/*
 * Runs the recharge screen, where the user buys health peas by picking one of three price tiers or
 * typing an amount, then pays by Alipay, WeChat or manual bank transfer. onCreate wires the views
 * and starts two async requests: one loads the tier table and its promotion flags, the other loads
 * the user's pea balance. The tier values and flags are kept in fields and in
 * UserDataCacheController; the text watcher, the tile clicks and the confirm button all read them.
 * The confirm button takes the yuan amount back out of the shown text and hands it, with the order
 * extras, to the chosen payment screen.
 */
package org.obvoria.obvoria_patient.module.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.PeaExchageRateBean;
import org.obvoria.obvoria_patient.module.pay.payment.PayWhat;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The three payment CheckBoxes act as one radio group through checkedChangeListener. The three
 * tiles are addressed by index, 0 left, 1 center, 2 right, through the arrays built in onCreate.
 */
@ContentView(R.layout.zhifuzhonxing_zhifu)
public class PaymentCenterActivity extends BaseActionBarActivity implements View.OnClickListener {
    //支付宝支付
    @ViewInject(R.id.cb_alipay)
    private CheckBox zhifubao;

    //微信支付
    @ViewInject(R.id.cb_wxpay)
    private CheckBox weixin_pay;

    //人工转账
    @ViewInject(R.id.cb_bank)
    private CheckBox manual_pay;

    //确认支付
    @ViewInject(R.id.ll_confirm)
    private LinearLayout querenzhifu;

    /**
     * onCreate replaces this with its own instance. It holds the three tiers' promotion flags ("1"
     * means promoted), which setSelect, format and the watcher read back.
     */
    @Inject
    UserDataCacheController userDataCacheController;

    //充值项目中的第一项
    @ViewInject(R.id.pay1)
    private LinearLayout pay1;
    @ViewInject(R.id.pay2)
    private LinearLayout pay2;
    @ViewInject(R.id.pay3)
    private LinearLayout pay3;

    @ViewInject(R.id.icon_promotion_left)
    private ImageView iconPromotionLeft;
    @ViewInject(R.id.icon_promotion_center)
    private ImageView iconPromotionCenter;
    @ViewInject(R.id.icon_promotion_right)
    private ImageView iconPromotionRight;

    @ViewInject(R.id.price_1)
    private TextView price1;
    @ViewInject(R.id.price_2)
    private TextView price2;
    @ViewInject(R.id.price_3)
    private TextView price3;

    @ViewInject(R.id.pea_num_1)
    private TextView peaNum1;
    @ViewInject(R.id.pea_num_2)
    private TextView peaNum2;
    @ViewInject(R.id.pea_num_3)
    private TextView peaNum3;

    @ViewInject(R.id.pea_tag_1)
    private TextView peaTag1;
    @ViewInject(R.id.pea_tag_2)
    private TextView peaTag2;
    @ViewInject(R.id.pea_tag_3)
    private TextView peaTag3;

    @ViewInject(R.id.img_rmb1)
    private ImageView img_rmb1;
    @ViewInject(R.id.img_rmb2)
    private ImageView img_rmb2;
    @ViewInject(R.id.img_rmb3)
    private ImageView img_rmb3;

    /**
     * Filled in onCreate, index-aligned with the tiles, so setSelect and format can loop over
     * them. They stay null until then.
     */
    private LinearLayout[] linearLayouts;
    private TextView[] textViews1;
    private TextView[] textViews2;
    private TextView[] textViews3;
    private ImageView[] imageViews;

    /**
     * Tier thresholds and rates used by the typed-amount watcher and the confirm check. All stay 0
     * until the rate request succeeds, and the confirm button treats rightNumber == 0 as "rates
     * not loaded".
     */
    private double leftNumber;
    private double leftRate;
    private double centerNumber;
    private double centerRate;
    private double rightNumber;
    private double rightRate;
    /**
     * Both come from the launching Intent and are only passed through to the payment screens.
     */
    private String applyid;
    private String shoushuAppOrderNum;

    @ViewInject(R.id.edit_recharge_money)
    private EditText edit_pay;
    @ViewInject(R.id.Money_center)
    private TextView textViewMoney;
    @ViewInject(R.id.Money2)
    private TextView textViewMoney2;
    @ViewInject(R.id.sales_promotion)
    private LinearLayout salesPromotion;
    @ViewInject(R.id.health_pay_mysuffient)
    private TextView health_pay_mysuffient;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextViewCenter("充值");
        // Assigned before any listener or callback that reads promotion flags can run.
        userDataCacheController = new UserDataCacheController(this);
        //返回
        getmRelativeLayoutLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCenterActivity.this.finish();
            }
        });
        // The reply is delivered later on the main thread, so every view and listener below is set
        // up before the tier fields are filled.
        getPeaExchangeRate();
        //默认选择支付宝支付
        zhifubao.setChecked(true);
        // Fills the balance label on its own, independent of the rate request.
        getHealthPeaNumber();
        Intent intent = getIntent();
        applyid = intent.getStringExtra("applyid");
        shoushuAppOrderNum = intent.getStringExtra("shoushuAppOrderNum");
        //选择方式
        zhifubao.setOnCheckedChangeListener(checkedChangeListener);
        weixin_pay.setOnCheckedChangeListener(checkedChangeListener);
        manual_pay.setOnCheckedChangeListener(checkedChangeListener);
        edit_pay.setOnClickListener(this);
        // Set again in the WeChat branch just before that screen is started.
        MainApplication.payWhat = PayWhat.other;
        //确认支付
        querenzhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the rates (request failed or still pending) no amount can be priced.
                if ((zhifubao.isChecked() || weixin_pay.isChecked()) && rightNumber == 0) {
                    showToast("请检查网络是否连接");
                    return;
                }
                //跳转到支付宝支付
                if (zhifubao.isChecked()) {
                    // Wi-Fi or mobile data must be connected or connecting. If neither is, only
                    // the network toast shows.
                    ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                    boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                    if (wifi | internet) {
                        Intent intent = new Intent(PaymentCenterActivity.this, AliPayActivity.class);
                        //中间的价格
                        LogUtils.d(TAG, "textViewMoney.getText().toString() is " + textViewMoney.getText().toString());
                        double money;
                        //输入的价格
                        double edituseMoney = Double.parseDouble(textViewMoney.getText().toString()) / 10;
                        //右边最大价格
                        if (edituseMoney >= rightNumber) {
                            showToast("跳转到支付宝支付");
                            // substring(1) drops the leading "¥". For example, "¥30.00" parses to
                            // 30.0.
                            money = Double.parseDouble(textViewMoney2.getText().toString().substring(1));
                            LogUtils.d(TAG, "money is " + money);
                            // Alipay gets the amount as a two-decimal string, both in the cache
                            // and in the "Money" extra. This screen finishes, so returning leaves
                            // the user where they came from.
                            userDataCacheController.setMoney(String.format(Locale.CHINESE, "%.2f", money));
                            intent.putExtra("Money", String.format(Locale.CHINESE, "%.2f", money));
                            intent.putExtra("applyid", applyid);
                            intent.putExtra("shoushuAppOrderNum", shoushuAppOrderNum);
                            startActivity(intent);
                            finish();
                        } else if (edituseMoney != 0) {
                            showToast("跳转到支付宝支付");
                            money = Double.parseDouble(textViewMoney2.getText().toString().substring(1));
                            LogUtils.d(TAG, "money is " + money);
                            userDataCacheController.setMoney(String.format(Locale.CHINESE, "%.2f", money));
                            intent.putExtra("Money", String.format(Locale.CHINESE, "%.2f", money));
                            intent.putExtra("applyid", applyid);
                            intent.putExtra("shoushuAppOrderNum", shoushuAppOrderNum);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast("请输入要充值的金额");
                        }
                    } else {
                        showToast("请检查网络是否连接");
                    }
                } else if (weixin_pay.isChecked()) {
                    ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                    boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                    if (wifi | internet) {
                        MainApplication.payWhat = PayWhat.other;
                        Intent intent = new Intent(PaymentCenterActivity.this, WxPayActivity.class);
                        double money;
                        double edituseMoney = Double.parseDouble(textViewMoney.getText().toString()) / 10;
                        if (edituseMoney >= rightNumber) {
                            showToast("跳转到微信支付");
                            money = Double.parseDouble(textViewMoney2.getText().toString().substring(1));
                            // Unlike Alipay, WeChat gets "Money" as a double extra, and the cache
                            // gets the double's default string, such as "30.0".
                            userDataCacheController.setMoney(money+"");
                            intent.putExtra("Money", money);
                            intent.putExtra("applyid", applyid);
                            intent.putExtra("shoushuAppOrderNum", shoushuAppOrderNum);
                            startActivity(intent);
                            finish();
                        } else if (edituseMoney != 0) {
                            showToast("跳转到微信支付");
                            money = Double.parseDouble(textViewMoney2.getText().toString().substring(1));
                            userDataCacheController.setMoney(money+"");
                            intent.putExtra("Money", money);
                            intent.putExtra("applyid", applyid);
                            intent.putExtra("shoushuAppOrderNum", shoushuAppOrderNum);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast("请输入要充值的金额");
                        }
                    } else {
                        showToast("请检查网络是否连接");
                    }
                } else if (manual_pay.isChecked()) {
                    // Manual transfer needs no amount or rates. It only offers a dialog that can
                    // open the dialer.
                    new CustomAlertDialog.Builder(baseContext)
                            .setMessage("请拨打客服电话获取账号进行手动转账")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_DIAL only fills the dialer with the number. The user still
                            // has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-0000-0000"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).create().show();
                }
            }
        });
        //添加监听
        pay1.setOnClickListener(this);
        pay2.setOnClickListener(this);
        pay3.setOnClickListener(this);
        // Arrays are built after the tile listeners are set, but before any tile click can be
        // handled, since clicks arrive after onCreate.
        linearLayouts = new LinearLayout[]{pay1, pay2, pay3};
        textViews1 = new TextView[]{price1, price2, price3};
        textViews2 = new TextView[]{peaNum1, peaNum2, peaNum3};
        textViews3 = new TextView[]{peaTag1, peaTag2, peaTag3};
        imageViews = new ImageView[]{img_rmb1, img_rmb2, img_rmb3};

        //限定输入的为数字
        edit_pay.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        //监听输入框变化
        edit_pay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any parse failure is logged and ignored, leaving the field unchanged.
                try {
                    //输入上限为2000
                    LogUtils.d(TAG, "onTextChange(), edit_pay  > 2000");
                    double editCount = 0.0;
                    if (edit_pay.getText() != null && !edit_pay.getText().toString().equals("")) {
                        editCount = Double.parseDouble(edit_pay.getText().toString());
                    }
                    // setText runs this watcher again with "2000", which is no longer above the
                    // cap, so it stops after one extra pass. For example, typing 2500 becomes
                    // 2000.
                    if (editCount > 2000) {
                        edit_pay.setText("2000");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed text clears the tile highlight. An empty field keeps it, which is what
                // lets a tile click empty the field without losing its selection.
                if (!edit_pay.getText().toString().equals("")) {
                    LogUtils.d(TAG, "afterTextChanged(), edit_pay  is  " +
                            edit_pay.getText().toString());
                    format();
                }
                try {
                    double editCount = 0.0;
                    // The field is read again rather than using s, since the cap above may have
                    // replaced the text.
                    String s1 = edit_pay.getText().toString();
                    if (!s1.equals("")) {
                        editCount = Double.parseDouble(s1);
                    }
                    LogUtils.d(TAG, "afterTextChanged(), userDataCacheController.getIspromotion() is " +
                            userDataCacheController.getIspromotion());
                    //低于最小档位时按10倍计算
                    if (editCount < leftNumber) {
                        double rechargeUseMoney = editCount * 10;
                        String useMoneyToShow = String.format(Locale.CHINESE, "%.0f", rechargeUseMoney);
                        textViewMoney.setText(useMoneyToShow);
                        // The yuan label is derived from the rounded pea text, not from editCount.
                        String moneyToSHow = "¥" + String.format(Locale.CHINESE, "%.2f", Double.parseDouble(textViewMoney.getText().toString()) / 10);
                        textViewMoney2.setText(moneyToSHow);
                    }
                    else if (editCount < centerNumber) {
                        double rechargeUseMoney = editCount * leftRate;
                        String useMoneyToShow = String.format(Locale.CHINESE, "%.0f", rechargeUseMoney);
                        textViewMoney.setText(useMoneyToShow);
                        String moneyToSHow = "¥" + String.format(Locale.CHINESE, "%.2f", Double.parseDouble(textViewMoney.getText().toString()) / leftRate);
                        textViewMoney2.setText(moneyToSHow);
                    }
                    else if (editCount < rightNumber) {
                        double rechargeUseMoney = editCount * centerRate;
                        String useMoneyToShow = String.format(Locale.CHINESE, "%.0f", rechargeUseMoney);
                        textViewMoney.setText(useMoneyToShow);
                        String moneyToSHow = "¥" + String.format(Locale.CHINESE, "%.2f", Double.parseDouble(textViewMoney.getText().toString()) / centerRate);
                        textViewMoney2.setText(moneyToSHow);
                        // These two branches only turn the amount red when their tier is promoted.
                        // The black reset comes from the tile-click handler.
                        if (userDataCacheController.getCenterIspromotion().equals("1")) {
                            textViewMoney.setTextColor(getResources().getColor(R.color.red));
                            ((TextView) findViewById(R.id.health_bean_count)).setTextColor(getResources().getColor(R.color.red));
                        }
                    } else {
                        // At or above the right threshold the right rate applies. For example, 150
                        // typed at rate 12 shows 1800 and ¥150.00.
                        double rechargeUseMoney = editCount * rightRate;
                        String useMoneyToShow = String.format(Locale.CHINESE, "%.0f", rechargeUseMoney);
                        textViewMoney.setText(useMoneyToShow);
                        String moneyToSHow = "¥" + String.format(Locale.CHINESE, "%.2f", Double.parseDouble(textViewMoney.getText().toString()) / rightRate);
                        textViewMoney2.setText(moneyToSHow);
                        if (userDataCacheController.getRightIspromotion().equals("1")) {
                            textViewMoney.setTextColor(getResources().getColor(R.color.red));
                            ((TextView) findViewById(R.id.health_bean_count)).setTextColor(getResources().getColor(R.color.red));
                        }
                    }
                    LogUtils.d(TAG, "afterTextChanged(), edit_pay  is  " +
                            edit_pay.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This reads the flags the cache holds when onCreate runs, because the rate reply is
        // processed afterwards. Null flags are treated as not promoted here, unlike the other
        // readers.
        if ((userDataCacheController.getRightIspromotion() != null && userDataCacheController.getRightIspromotion().equals("1")) ||
                (userDataCacheController.getCenterIspromotion() != null && userDataCacheController.getCenterIspromotion().equals("1"))) {
            salesPromotion.setVisibility(View.VISIBLE);
        } else {
            salesPromotion.setVisibility(View.GONE);
        }
    }

    /**
     * Checking one box unchecks the other two, so at most one stays checked. Unchecking fires this
     * listener again with isChecked false, which does nothing. Tapping the checked box itself can
     * leave none checked, and then the confirm button does nothing.
     */
    CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_alipay:
                    if (isChecked) {
                        weixin_pay.setChecked(false);
                        manual_pay.setChecked(false);
                    }
                    break;
                case R.id.cb_wxpay:
                    if (isChecked) {
                        zhifubao.setChecked(false);
                        manual_pay.setChecked(false);
                    }
                    break;
                case R.id.cb_bank:
                    if (isChecked) {
                        zhifubao.setChecked(false);
                        weixin_pay.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    String peaNumber = "";

    @Override
    public void onClick(View v) {
        // The edit field's click clears the tile highlight. A tile click selects that tile and
        // shows its fixed pea count and price.
        switch (v.getId()) {
            case R.id.edit_recharge_money:
                format();
                break;
            // The field is emptied first because setText("") runs the watcher, which writes its
            // own values into textViewMoney. Writing the tile's values afterwards overwrites them.
            // Since the text is empty, the watcher skips format(), so the highlight from setSelect
            // survives.
            case R.id.pay1:
                setSelect(0);
                edit_pay.setText("");
                // Pea count is tier number times rate, rounded. For example, 100 * 10 gives
                // "1000".
                String useMoneyToShow = String.format(Locale.CHINESE, "%.0f", leftPeaNumber * leftExchangeRate);
                textViewMoney.setText(useMoneyToShow);
                textViewMoney.setTextColor(getResources().getColor(R.color.font_black_d));
                ((TextView) findViewById(R.id.health_bean_count)).setTextColor(getResources().getColor(R.color.font_black_d));
                // The label is a plain double concatenation, not formatted. For example, "1000"/10
                // gives "¥100.0", which the confirm handler still parses after dropping "¥".
                textViewMoney2.setText("¥" + Double.parseDouble(textViewMoney.getText().toString()) / leftExchangeRate);
                break;
            case R.id.pay2:
                setSelect(1);
                edit_pay.setText("");
                useMoneyToShow = String.format(Locale.CHINESE, "%.0f", centerPeaNumber * centerExchangeRate);
                textViewMoney.setText(useMoneyToShow);
                // getCenterIspromotion() must already be non-null, so a center tile click before
                // the rates load can throw here.
                if (userDataCacheController.getCenterIspromotion().equals("1")) {
                    textViewMoney.setTextColor(getResources().getColor(R.color.red));
                    ((TextView) findViewById(R.id.health_bean_count)).setTextColor(getResources().getColor(R.color.red));
                } else {
                    textViewMoney.setTextColor(getResources().getColor(R.color.font_black_d));
                    ((TextView) findViewById(R.id.health_bean_count)).setTextColor(getResources().getColor(R.color.font_black_d));
                }
                textViewMoney2.setText("¥" + Double.parseDouble(textViewMoney.getText().toString()) / centerExchangeRate);
                break;
            case R.id.pay3:
                setSelect(2);
                edit_pay.setText("");
                useMoneyToShow = String.format(Locale.CHINESE, "%.0f", rightPeaNumber * rightExchangeRate);
                textViewMoney.setText(useMoneyToShow);
                if (userDataCacheController.getRightIspromotion().equals("1")) {
                    textViewMoney.setTextColor(getResources().getColor(R.color.red));
                    ((TextView) findViewById(R.id.health_bean_count)).setTextColor(getResources().getColor(R.color.red));
                } else {
                    textViewMoney.setTextColor(getResources().getColor(R.color.font_black_d));
                    ((TextView) findViewById(R.id.health_bean_count)).setTextColor(getResources().getColor(R.color.font_black_d));
                }
                textViewMoney2.setText("¥" + Double.parseDouble(textViewMoney.getText().toString()) / rightExchangeRate);
                break;
        }
    }

    /**
     * The chosen tile gets the clicked background, white text and the alternate currency icon.
     * Every other tile gets the plain style, and its pea number and tag turn red when its tier is
     * promoted. The left tile's flag comes from getIspromotion(). The position checks address
     * fixed indices, so each unselected pass repeats the same colours.
     */
    public void setSelect(int position) {
        for (int i = 0; i < linearLayouts.length; i++) {
            if (i == position) {
                linearLayouts[i].setBackground(getResources().getDrawable(R.drawable.rectangle_shape_click));
                textViews1[i].setTextColor(Color.WHITE);
                textViews2[i].setTextColor(Color.WHITE);
                textViews3[i].setTextColor(Color.WHITE);
                imageViews[i].setImageResource(R.drawable.rmb2);
            } else {
                linearLayouts[i].setBackground(getResources().getDrawable(R.drawable.rectangle_shape));
                textViews1[i].setTextColor(getResources().getColor(R.color.pay_bean));
                imageViews[i].setImageResource(R.drawable.rmb);
                // For example, with position 1 and only the right tier promoted, tile 0 gets the
                // default colour and tile 2 gets red. Tile 1 keeps the white set when the loop
                // reached it.
                if (position != 0) {
                    if (userDataCacheController.getIspromotion().equals("1")) {
                        textViews2[0].setTextColor(getResources().getColor(R.color.red));
                        textViews3[0].setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViews2[0].setTextColor(getResources().getColor(R.color.font_black_d));
                        textViews3[0].setTextColor(getResources().getColor(R.color.font_black_d));
                    }
                }
                if (position != 1) {
                    if (userDataCacheController.getCenterIspromotion().equals("1")) {
                        textViews2[1].setTextColor(getResources().getColor(R.color.red));
                        textViews3[1].setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViews2[1].setTextColor(getResources().getColor(R.color.font_black_d));
                        textViews3[1].setTextColor(getResources().getColor(R.color.font_black_d));
                    }
                }
                if (position != 2) {
                    if (userDataCacheController.getRightIspromotion().equals("1")) {
                        textViews2[2].setTextColor(getResources().getColor(R.color.red));
                        textViews3[2].setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViews2[2].setTextColor(getResources().getColor(R.color.font_black_d));
                        textViews3[2].setTextColor(getResources().getColor(R.color.font_black_d));
                    }
                }
            }
        }
    }

    /**
     * Puts all three tiles back in the unselected style without choosing one. The colour rules use
     * fixed indices 0, 1 and 2, so every loop pass applies the same three results. All promotion
     * flags must be non-null.
     */
    public void format() {
        for (int i = 0; i < linearLayouts.length; i++) {
            linearLayouts[i].setBackground(getResources().getDrawable(R.drawable.rectangle_shape));
            textViews1[i].setTextColor(getResources().getColor(R.color.pay_bean));
            imageViews[i].setImageResource(R.drawable.rmb);
            if (userDataCacheController.getIspromotion().equals("1")) {
                textViews2[0].setTextColor(getResources().getColor(R.color.red));
                textViews3[0].setTextColor(getResources().getColor(R.color.red));
            } else {
                textViews2[0].setTextColor(getResources().getColor(R.color.font_black_d));
                textViews3[0].setTextColor(getResources().getColor(R.color.font_black_d));
            }

            if (userDataCacheController.getCenterIspromotion().equals("1")) {
                textViews2[1].setTextColor(getResources().getColor(R.color.red));
                textViews3[1].setTextColor(getResources().getColor(R.color.red));
            } else {
                textViews2[1].setTextColor(getResources().getColor(R.color.font_black_d));
                textViews3[1].setTextColor(getResources().getColor(R.color.font_black_d));
            }

            if (userDataCacheController.getRightIspromotion().equals("1")) {
                textViews2[2].setTextColor(getResources().getColor(R.color.red));
                textViews3[2].setTextColor(getResources().getColor(R.color.red));
            } else {
                textViews2[2].setTextColor(getResources().getColor(R.color.font_black_d));
                textViews3[2].setTextColor(getResources().getColor(R.color.font_black_d));
            }
        }
    }

    /**
     * Tier values as parsed from the rate reply, used by the tile clicks. onSuccess copies the
     * same numbers into leftNumber, leftRate and the rest for the watcher.
     */
    double leftPeaNumber;
    double leftExchangeRate;
    double centerPeaNumber;
    double centerExchangeRate;
    double rightPeaNumber;
    double rightExchangeRate;
    double spareValue;

    /**
     * The request runs on an IO thread and its result is observed on the main thread, so onSuccess
     * may touch views directly.
     */
    public void getPeaExchangeRate() {
        PatientApi.getInstance().getRechargeHealthPeaExchangeRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<PeaExchageRateBean>(mContext) {
                    @Override
                    public void onSuccess(PeaExchageRateBean bean) {
                        LogUtils.d(PaymentCenterActivity.this.TAG, "getPeaExchangeRate()", "onResponse", bean.toString());
                        //按sort交换相邻的档位
                        ArrayList<PeaExchageRateBean.PeaExchageRateBeanSub> exchangeRates = bean.getExchangeRates();
                        if (exchangeRates != null) {
                            PeaExchageRateBean.PeaExchageRateBeanSub one;
                            PeaExchageRateBean.PeaExchageRateBeanSub two;
                            // Repeated passes over neighbouring pairs, swapping any pair whose
                            // numeric sort is larger on the left, order the list by sort. Each sort
                            // must parse as an int.
                            for (int j = 0; j < exchangeRates.size() - 1; j++)
                            for (int i = 0; i < exchangeRates.size() - 1; i++) {
                                one = exchangeRates.get(i);
                                two = exchangeRates.get(i + 1);
                                if (Integer.parseInt(one.getSort()) > Integer.parseInt(two.getSort())) {
                                    PeaExchageRateBean.PeaExchageRateBeanSub temp = one;
                                    exchangeRates.set(i, two);
                                    exchangeRates.set(i + 1, temp);
                                }
                            }
                            // Each tier's number and exchange rate must parse as doubles. The
                            // price label shows the number and the pea label shows number × rate,
                            // rounded.
                            PeaExchageRateBean.PeaExchageRateBeanSub left = exchangeRates.get(0);
                            price1.setText(left.getNumber().toString());
                            price1.setTextColor(getResources().getColor(R.color.pay_bean));
                            leftPeaNumber = Double.parseDouble(left.getNumber().toString());
                            leftExchangeRate = Double.parseDouble(left.getExchangeRate());
                            peaNum1.setText(String.format(Locale.CHINESE, "%.0f", leftPeaNumber * leftExchangeRate));
                            // The flag is stored so that format, setSelect and the tile clicks can
                            // recolour the tile later, since those methods reset the colours set
                            // below.
                            userDataCacheController.setIspromotion(left.getIsPromotion().toString());
                            // Duplicates the tier value into the field the watcher reads.
                            leftNumber = leftPeaNumber;
                            leftRate = leftExchangeRate;
                            if (left.getIsPromotion().toString().equals("1")) {
                                iconPromotionLeft.setVisibility(View.VISIBLE);
                                peaNum1.setTextColor(getResources().getColor(R.color.red));
                                peaTag1.setTextColor(getResources().getColor(R.color.red));
                            } else {
                                iconPromotionLeft.setVisibility(View.GONE);
                            }
                            // Same steps as the left tier.
                            PeaExchageRateBean.PeaExchageRateBeanSub center = exchangeRates.get(1);
                            price2.setText(center.getNumber().toString());
                            price2.setTextColor(getResources().getColor(R.color.pay_bean));
                            centerPeaNumber = Double.parseDouble(center.getNumber().toString());
                            centerExchangeRate = Double.parseDouble(center.getExchangeRate());
                            peaNum2.setText(String.format(Locale.CHINESE, "%.0f", centerPeaNumber * centerExchangeRate));
                            userDataCacheController.setCenterIspromotion(center.getIsPromotion().toString());
                            centerNumber = centerPeaNumber;
                            centerRate = centerExchangeRate;
                            if (center.getIsPromotion().toString().equals("1")) {
                                iconPromotionCenter.setVisibility(View.VISIBLE);
                                peaNum2.setTextColor(getResources().getColor(R.color.red));
                                peaTag2.setTextColor(getResources().getColor(R.color.red));
                            } else {
                                iconPromotionCenter.setVisibility(View.GONE);
                            }
                            // Same steps again. Here number and flag are used as Strings directly,
                            // without toString().
                            PeaExchageRateBean.PeaExchageRateBeanSub right = exchangeRates.get(2);
                            price3.setText(right.getNumber());
                            price3.setTextColor(getResources().getColor(R.color.pay_bean));
                            rightPeaNumber = Double.parseDouble(right.getNumber());
                            rightExchangeRate = Double.parseDouble(right.getExchangeRate());
                            peaNum3.setText(String.format(Locale.CHINESE, "%.0f", rightPeaNumber * rightExchangeRate));
                            // Only a flag equal to "1" shows the promotion icon and red pea text.
                            // Any other value hides the icon.
                            userDataCacheController.setRightIspromotion(right.getIsPromotion());
                            rightNumber = rightPeaNumber;
                            rightRate = rightExchangeRate;
                            if (right.getIsPromotion().equals("1")) {
                                iconPromotionRight.setVisibility(View.VISIBLE);
                                peaNum3.setTextColor(getResources().getColor(R.color.red));
                                peaTag3.setTextColor(getResources().getColor(R.color.red));
                            } else {
                                iconPromotionRight.setVisibility(View.GONE);
                            }
                        }
                    }

                    // On failure every tier field keeps 0. The confirm button then reports a
                    // network problem for Alipay and WeChat, and tile prices divide by a zero
                    // rate.
                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * The balance label is filled asynchronously through CommonApiUtil's callback, independent of
     * the rate request.
     */
    public void getHealthPeaNumber() {
        //获取健豆数量
        CommonApiUtil.getInstance().getHealthPeaNumber(mContext, new CommonApiUtil.Callback() {
            @Override
            public void onSuccess(String peaNumber) {
                // A null or empty answer shows as 0. Otherwise the number is shown rounded to a
                // whole count.
                double peaCount = 0;
                if (peaNumber != null && !peaNumber.equals("")) {
                    peaCount = Double.parseDouble(peaNumber);
                }
                health_pay_mysuffient.setText(String.format(Locale.CHINESE, "%.0f", peaCount));
            }

            @Override
            public void onFailed() {
                // On failure the label falls back to the cached balance string from
                // UserDataCacheController.
                health_pay_mysuffient.setText(userDataCacheController.getCacheHealthPea());
            }
        });
    }
}
