/*
 * Shows the screen that the WeChat SDK opens after a payment and routes the user on from it.
 * onCreate builds the views and sets the follow-up button from MainApplication.payWhat, then
 * passes the launching intent to IWXAPI.handleIntent, which calls onResp. onResp acts only on the
 * first pay response: success shows the prepay id, and any other code opens a failure screen and
 * closes this one. The prepay id, failure data and pay type are static, so they must be set before
 * WeChat opens a new instance. A sticky PayOperationOrderEvent turns the button into a
 * contract-signing action, and onDestroy resets payWhat to none.
 */
package org.obvoria.obvoria_patient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.CommonApiUtil;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.OperationContractBean;
import org.obvoria.obvoria_patient.bean.order.WechatPayBean;
import org.obvoria.obvoria_patient.event.PayOperationOrderEvent;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderPayFailureActivity;
import org.obvoria.obvoria_patient.module.followup.UploadFollowup1Activity;
import org.obvoria.obvoria_patient.module.pay.PayFailureActivity;
import org.obvoria.obvoria_patient.module.pay.payment.PayWhat;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.view.DialPopupWindow;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 微信返回界面
 */
public class WXPayEntryActivity extends BaseActionBarActivity implements
				IWXAPIEventHandler {

	/**
	 * Kept so the anonymous listeners can pass the activity, because inside them `this` is the
	 * listener.
	 */
	private Activity mActivity = this;
	private IWXAPI api;//微信
	private TextView mProductTxt;
	private TextView pay_wx_time;//微信支付时间
	private LinearLayout ll_success;//微信返回界面
	private TextView tvUploadFollowup;
	/**
	 * Static like mData and mType, so the prepay id that WXPayController sets reaches the screen
	 * that WeChat starts; with it empty, a successful payment shows no order id.
	 */
	private static String prepayId = "";
	/**
	 * 支付失败时传给订单支付失败界面的数据
	 */
	static WechatPayBean mData;
	// 1：weixin，0：其他
	private static int mType = 0;

	/**
	 * The order matters. initView must run before initListener, which needs tvUploadFollowup set.
	 * EventBus registration comes last because a pending sticky event is delivered during
	 * register(), and goToSign touches the button and replaces the listener set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxpay_success);
		initView();
		LogUtils.d(TAG,"measureId/picUrl",MainApplication.measureId+"---"+MainApplication.picUrl);
		initListener();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
		EventBus.getDefault().register(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cleared so the next payment screen does not reuse this purchase's button behaviour.
		MainApplication.payWhat = PayWhat.none;
	}

	private void initListener() {
		tvUploadFollowup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each branch matches one payWhat value that initView made the button visible for.
				// For any other value, a click does nothing.
				if (MainApplication.payWhat == PayWhat.followup) {
					// The follow-up page opens only when a visit time is pending. The value is
					// cleared after use so a later click cannot reuse it.
					if (!StringUtil.isEmpty(MainApplication.visitTimePay)) {
						Intent intent = new Intent(mContext, UploadFollowup1Activity.class);
						intent.putExtra("visitTime", MainApplication.visitTimePay);
						mContext.startActivity(intent);
						MainApplication.visitTimePay = "";
						finish();
					}
				} else if (MainApplication.payWhat == PayWhat.private_doc_once) {
					DialPopupWindow dialPopupWindow = new DialPopupWindow(mContext, "privateDocOnce");
					dialPopupWindow.setOnStartClickListener(new DialPopupWindow.OnStartClickListener() {
						@Override
						public void onPrivateDoc() {
							CommonApiUtil.getInstance().answerEcg(
											mActivity,
											MainApplication.measureId,
											true
							);
						}
					});
					dialPopupWindow.showPop(tvUploadFollowup);
				} else if (MainApplication.payWhat == PayWhat.ecg_tuwen_consult) {
					DialPopupWindow dialPopupWindow = new DialPopupWindow(mContext, "ecg_tuwen");
					dialPopupWindow.setMeasureIdAndPicUrl(
                            MainApplication.measureId,
                            MainApplication.picUrl
					);
					dialPopupWindow.showPop(tvUploadFollowup);
				}
			}
		});
	}

	private void initView() {
		mProductTxt = (TextView) findViewById(R.id.product_id);
		ll_success = (LinearLayout) findViewById(R.id.ll_success);
		pay_wx_time= (TextView) findViewById(R.id.pay_wx_time);
		tvUploadFollowup = (TextView) findViewById(R.id.bt_wxpay_upload_followup);


		LogUtils.d(TAG,"mainapllication.paywhat---3"+MainApplication.payWhat);
		// Only these three payWhat values show the button here, and the text depends on the
		// purchase type. Other values keep the layout's default visibility.
		if(MainApplication.payWhat== PayWhat.followup){
			tvUploadFollowup.setVisibility(View.VISIBLE);
			tvUploadFollowup.setText("上传随访");
		}
		else if(MainApplication.payWhat== PayWhat.private_doc_once || MainApplication.payWhat== PayWhat.ecg_tuwen_consult){
			tvUploadFollowup.setVisibility(View.VISIBLE);
			tvUploadFollowup.setText("解答心电图");
		}

		// The time shown is the device clock when this screen opens, not a time reported by
		// WeChat.
		Date date = new Date();  //得到时间对象
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //创建SimpleDateFormat对象，并规定时间格式
		String payWXTime = formatter.format(date);   //把Date转换为符合上面规定格式的String对象
		pay_wx_time.setText(payWXTime);
	}

	/**
	 * 设置支付方式
	 * @param pay_type
	 */
	public void setType (String pay_type) {

		// The match is exact and case-sensitive: only "weixin" selects 1, and every other string
		// selects 0. The value is static, so it holds for the next instance that WeChat starts.
		if (pay_type.equals("weixin")) {
			mType = 1;
		}else {
			mType = 0;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent()");
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest intent. Because hasCallback is
		// already set, a second pay response arriving here is ignored by onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq()");
	}

	/**
	 * Per instance. Once onResp has run, every later response to this screen returns early,
	 * whatever its type.
	 */
	private boolean hasCallback;

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp()"+"---0");
		if (hasCallback) {
			return;
		}
		hasCallback = true;
		Log.d(TAG, "onResp()"+"---1");
		// The flag above is already set at this point, so a non-pay response also blocks any later
		// pay response on this instance.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case 0:
				showToast("支付成功");

				if (!TextUtils.isEmpty(prepayId)) {
					mProductTxt.setText(prepayId);
				}else
				mProductTxt.setText("");
				break;
			// Error code. With mType 1 the order-failure screen gets mData when it is present;
			// otherwise the generic failure screen opens.
			case -1:
				if (mType == 1) {//微信支付失败
					showToast("支付失败");
					//跳到订单支付失败界面
					Intent intent = new Intent(this, OrderPayFailureActivity.class);
					if (mData !=null) {
						intent.putExtra("wx_data", mData);
					}
					startActivity(intent);
					ll_success.setVisibility(View.GONE);
					finish();
				}
				else{
					showToast("支付失败");
					gotoNextActivity(PayFailureActivity.class);
					ll_success.setVisibility(View.GONE);
					finish();
				}

				break;
			// Covers every other code, including the user-cancel code. Only the non-WeChat branch
			// words its toast as a cancellation.
			default:
				if (mType == 1) {//微信支付失败
					showToast("支付失败");
					//跳到订单支付失败界面
					Intent intent = new Intent(this, OrderPayFailureActivity.class);
					if (mData !=null) {
						intent.putExtra("wx_data", mData);
					}
					startActivity(intent);
					ll_success.setVisibility(View.GONE);
					finish();
				}
				else{
					showToast("用户取消支付");
					gotoNextActivity(PayFailureActivity.class);
					ll_success.setVisibility(View.GONE);
					finish();
				}
				break;
			}
	
		}
		Timber.d("");
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void goToSign(final PayOperationOrderEvent event) {
		// Removing the sticky event stops it from being delivered again to a later instance that
		// registers.
		EventBus.getDefault().removeStickyEvent(event);
		tvUploadFollowup.setVisibility(View.VISIBLE);
		tvUploadFollowup.setText("签署合同");
		tvUploadFollowup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOperationContractByApplyId(event.applyId);
			}
		});
	}

	private void getOperationContractByApplyId( String applyId) {
		Subscriber<OperationContractBean> subscriber = new Subscriber<OperationContractBean>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				Toast.makeText(mContext, "获取合同失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(OperationContractBean operationContractBean) {
				// Only a non-null contract with currentStatus 0 opens the
				// signing page, and the screen closes only then.
				if (operationContractBean != null && operationContractBean.currentStatus == 0) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "operate_sign");
					bundle.putString("url", operationContractBean.linkSignUrl);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					finish();
				}
			}
		};

		// The request runs on the io scheduler and its result is delivered on the main thread, so
		// the subscriber can safely start activities and show toasts. Errors only show a toast and
		// leave the screen open.
		PatientApi.getInstance().getOperationContractByApplyId(applyId)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.unsubscribeOn(Schedulers.io())
						.subscribe(subscriber);
	}
	/**
	 * Writes the static field, so the data reaches whichever instance WeChat starts next.
	 */
	public void setData(WechatPayBean data) {
		WXPayEntryActivity.mData = data;
	}
	public void setPrePayId(String prepayId) {
		this.prepayId = prepayId;
	}
}
