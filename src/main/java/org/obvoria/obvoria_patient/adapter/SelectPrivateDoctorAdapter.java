/*
 * Lists doctors the patient can take on as a private doctor, one row per DoctorMessageListBean.
 * Each row shows the doctor's name, a sex icon, a recommended badge, a description, the remaining
 * places and a price computed as healthpea × discount + giftAmount. The buy button compares the
 * cached health-bean balance with that row's price. If the balance is too low, a dialog offers to
 * open GoPayActivity. Otherwise openPrivateDoc calls followPrivateDoctor, caches the returned team
 * and doctor ids, and asks whether to start consulting. Both answers log in to NIM through loginYX
 * and refresh the private-doctor record through isOpenPrivateDoc. The price field and the cache
 * controller are shared between row binding, click handlers and network callbacks.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvovia.obvoria_patient.common.utils.BigDecimalCalculate;
import com.netease.nim.uikit.event.UpdateImViewsEvent;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.bean.DoctorMessageListBean;
import org.obvoria.obvoria_patient.bean.OpenPrivateDocBean;
import org.obvoria.obvoria_patient.bean.PrivateDocIsOpenBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.event.TabFragmentRefreshEvent;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.pay.GoPayActivity;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectPrivateDoctorAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, build dialogs and start activities.
	 */
	private Context mContext;
	/**
	 * A null list counts as empty in getCount, but getView reads it without a null check.
	 */
	public List<DoctorMessageListBean> doctorMessageList;
	/**
	 * Replaced with a new instance on every getView call; listeners and callbacks use whichever
	 * instance is current when they run.
	 */
	UserDataCacheController userDataCacheController;
	/**
	 * Shared by all rows: each bind overwrites it, and each buy click resets it to the clicked
	 * row's price.
	 */
	double price;
	/**
	 * Optional host callback; every use checks it for null first.
	 */
	public Finish finish;

	public void setFinish(Finish finish){
		this.finish=finish;
	}

	public SelectPrivateDoctorAdapter(Context context) {
		this.mContext = context;
	}

	public void setDoctorMessageList(
			List<DoctorMessageListBean> doctorMessageList) {
		// The list is stored by reference without copying, and this setter does not refresh the
		// view itself.
		this.doctorMessageList = doctorMessageList;

	}

	@Override
	public int getCount() {
		return doctorMessageList == null ? 0 : doctorMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return doctorMessageList == null ? null : doctorMessageList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		userDataCacheController=new UserDataCacheController(mContext);
		// Rows are inflated and their views looked up only once; a recycled convertView brings its
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_private_doc,
					null);
			holder = new ViewHolder();
			holder.tvItemDocName = (TextView) convertView
					.findViewById(R.id.tv_item_doc_name);
			holder.ivDocSex = (ImageView) convertView
					.findViewById(R.id.iv_docSex);
			holder.tvItemRecommended = (TextView) convertView
					.findViewById(R.id.tv_item_recommended);
			holder.tvCheckDetail = (TextView) convertView
					.findViewById(R.id.tv_check_detail);
			holder.tvCheckDetail.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.tvItemRemainingPlaces = (TextView) convertView
					.findViewById(R.id.tv_item_remaining_places);
			holder.tvItemPrivateDocPrice = (TextView) convertView
					.findViewById(R.id.tv_item_private_doc_price);
			holder.tvItemPurchaseService = (TextView) convertView
					.findViewById(R.id.tv_item_purchase_service);
			holder.tvLine=(TextView)convertView.findViewById(R.id.tv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only "男" and "女" set an icon; any other value leaves whatever image the recycled view
		// already had.
		if (doctorMessageList.get(position).getDoctorSex().equals("男")) {
			holder.ivDocSex.setImageResource(R.mipmap.man_doc);
		} else if(doctorMessageList.get(position).getDoctorSex().equals("女")) {
			holder.ivDocSex.setImageResource(R.mipmap.women_doc);
		}
		holder.tvItemDocName.setText(doctorMessageList.get(position)
				.getDoctorName());
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		holder.tvItemDocName.measure(w, h);
		holder.tvItemDocName.getMeasuredHeight();
		holder.tvItemDocName.getMeasuredWidth();
		// Both branches set the visibility, so a recycled row never keeps the previous row's
		// badge; "0" shows the badge.
		if (doctorMessageList.get(position).getIsRecommend().equals("0")) {
			holder.tvItemRecommended.setVisibility(View.VISIBLE);
		} else {
			holder.tvItemRecommended.setVisibility(View.GONE);
		}
		// The detail link opens WebViewActivity with from=app_guide, whatever the row.
		holder.tvCheckDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle= new Bundle();
				bundle.putString("from","app_guide");
				Intent mIntent = new Intent(mContext, WebViewActivity.class);
				mIntent.putExtras(bundle);
				mContext.startActivity(mIntent);
			}
		});
		holder.tvDescription.setText(doctorMessageList.get(position)
				.getDoctorDescript());
		holder.tvItemRemainingPlaces.setText(doctorMessageList.get(position)
				.getRemainderPatientNum());

		double healthpea;
		double discount;
		double product;
		double giftAmount;
		// Worked example: healthpea "100", discount "0.8", giftAmount "20" give product 80.0 and
		// price 100.0, shown as "100.0". A non-numeric string throws NumberFormatException.
		healthpea = Double.parseDouble(doctorMessageList.get(position)
				.getHealthpea());
		discount = Double.parseDouble(doctorMessageList.get(position)
				.getDiscount());
		product = healthpea * discount;
		giftAmount = Double.parseDouble(doctorMessageList.get(position)
				.getGiftAmount());
		price = BigDecimalCalculate.add(product, giftAmount);
		// Each bound row overwrites the cached price, so until a click it holds the price of the
		// last row bound.
		userDataCacheController.setPrivatedocprice(price+"");
		holder.tvItemPrivateDocPrice.setText(price+"");
		// Captures this row's price, because the shared field changes as other rows are bound.
		final double rowPrice = price;
		holder.tvItemPurchaseService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts the clicked row's price back into the shared field and the cache before the
				// check, so openPrivateDoc snapshots the right value.
				price = rowPrice;
				userDataCacheController.setPrivatedocprice(price+"");
				// A balance below the price opens the recharge prompt; a balance equal or higher
				// goes straight to purchase.
				if (Double.parseDouble(userDataCacheController.getCacheHealthPea()) < price) {
					new CustomAlertDialog.Builder(mContext)
							.setMessage("您的健康豆不足，请先进行充值")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, GoPayActivity.class);
							intent.putExtra("from", "privateDoc");
							mContext.startActivity(intent);
							double giftAmount = Double.parseDouble(doctorMessageList.get(position)
									.getGiftAmount());
							// Recomputes the same row price from this row's captured product and
							// its gift amount, and stores it in the cache again after the pay
							// screen is launched.
							price = BigDecimalCalculate.add(product, giftAmount);
							userDataCacheController.setPrivatedocprice(price+"");
						}
					}).setPositiveTextColor(Color.parseColor("#4bb4ac"))
							.create().show();
				}else {
					openPrivateDoc(doctorMessageList.get(position)
                            .getDoctorId(), doctorMessageList.get(position).getDoctorName());
				}
			}
		});
		return convertView;
	}

	/**
	 * Snapshots the shared price into docPrice before the request, since later binds or clicks can
	 * change the field while the dialog is open. The request runs on the IO scheduler and its
	 * callbacks run on the main thread.
	 */
	private void openPrivateDoc(String privateDoctorId, final String docName) {
		final double docPrice = price;
		PatientApi.getInstance().followPrivateDoctor(privateDoctorId)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new QuitBaseSubscriber<OpenPrivateDocBean>(mContext) {
					@Override
					public void onSuccess(OpenPrivateDocBean openPrivateDocBean) {
						Toast.makeText(mContext, "购买成功", Toast.LENGTH_SHORT).show();
						// Caches the team id and the private doctor id from the purchase response
						// for later screens.
						userDataCacheController.setPrivateteamid(openPrivateDocBean.getTeamId());
						userDataCacheController.setPrivateDocIdOnce(openPrivateDocBean.getPrivateDoctorId());
						AlertDialog.Builder builder = new
								AlertDialog.Builder(mContext);
						builder.setMessage("已绑定" + docName + "医生做为您的私人健康顾问 \n是否现在开始咨询?");
						// "取消" still completes the setup: it logs in to NIM, refreshes the record,
						// finishes the host, posts UpdateImViewsEvent with code 1 and dismiss set,
						// then opens TabActivity.
						builder.setNegativeButton("取消", new DialogInterface
								.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								loginYX();
								isOpenPrivateDoc();
								if (finish!=null){
									finish.finishDocActivity();
								}
								UpdateImViewsEvent updateImViewsEvent = new UpdateImViewsEvent();
								updateImViewsEvent.setCode(1);
								updateImViewsEvent.setDissMiss(true);
								EventBus.getDefault().post(updateImViewsEvent);
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(mContext, TabActivity.class);
								mContext.startActivity(intent);
							}
						});
						builder.setPositiveButton("确定", new DialogInterface
								.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int
									which) {
								// Checks the cached balance again against the price captured
								// before the purchase request.
								if (Double.parseDouble(userDataCacheController.getCacheHealthPea()) < docPrice) {
									new CustomAlertDialog.Builder(mContext)
											.setMessage("您的健康豆不足，请先进行充值")
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.setClass(mContext, GoPayActivity.class);
											intent.putExtra("from", "privateDoc");
											mContext.startActivity(intent);
										}
									}).setPositiveTextColor(Color.parseColor("#4bb4ac"))
											.create().show();
								} else {
									loginYX();
									isOpenPrivateDoc();

									// The refresh event that starts the private doctor is posted
									// only when a host callback is set.
									if (finish!=null) {
										TabFragmentRefreshEvent event=new TabFragmentRefreshEvent();
										event.setStartPrivateDoc(true);
										EventBus.getDefault().post(event);
									}

								}
							}
						});
						// AlertDialog buttons dismiss the dialog, so this also runs after either
						// button, on top of the explicit call in the "取消" branch.
						builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							   if (finish!=null){
								   finish.finishDocActivity();
							   }
							}
						});
						builder.create();
						builder.show();
					}

					@Override
					public void onFailed() {

					}
				});
	}

	/**
	 * Holds the views looked up once per inflated row, stored in the row's tag.
	 */
	public class ViewHolder {
		TextView tvItemDocName;
		ImageView ivDocSex;
		TextView tvItemRecommended;
		TextView tvCheckDetail;
		TextView tvDescription;
		TextView tvItemRemainingPlaces;
		TextView tvItemPrivateDocPrice;
		TextView tvItemPurchaseService;
		TextView tvLine;
	}


	/**
	 * Fetches the current private-doctor status and caches its record id; when the flag is "1" it
	 * only logs the team id.
	 */
	private void isOpenPrivateDoc() {
		PatientApi.getInstance()
				.getFollowPrivateDoctorMessage()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new QuitBaseSubscriber<PrivateDocIsOpenBean>(mContext) {
					@Override
					public void onSuccess(PrivateDocIsOpenBean privateDocIsOpenBean) {
						userDataCacheController.setPrivaterecordid(privateDocIsOpenBean.getRecordId());
						if (privateDocIsOpenBean.getIsOpenPrivateDoctor().equals("1")) {
							LogUtils.d("RxPermissions", "PrivateTeamId" + privateDocIsOpenBean.getTeamId());
						}
					}

					@Override
					public void onFailed() {

					}
				});
	}

	private void loginYX() {

		// The NIM account is the cached user id, and the token is the MD5 of
		// CommonParameter.DREAMFLY followed by that id.
		final String acount = userDataCacheController.getUserId();
		AbortableFuture<LoginInfo> abortableFuture = NIMClient.getService
				(AuthService.class).login(
				new LoginInfo(acount, GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + acount)));
		abortableFuture.setCallback(new RequestCallback() {
			@Override
			public void onSuccess(Object o) {
				// Account and token are cached only after a successful login; failures and
				// exceptions are just logged.
				userDataCacheController.setYunXinAccount(acount);
				userDataCacheController.setYunXinToken(GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + acount));
				LogUtils.d("RxPermissions", "SelectPrivateDoctorAdapter" + "登录成功");
			}

			@Override
			public void onFailed(int i) {
				LogUtils.d("RxPermissions", "loginYX,onFailed|" + i);
			}

			@Override
			public void onException(Throwable throwable) {
				LogUtils.d("RxPermissions", "loginYX,onException|" + "SD");
			}
		});
	}

	/**
	 * Set through setFinish; called when the purchase dialog is dismissed or cancelled.
	 */
	public interface Finish{
		void finishDocActivity();
	}

}
