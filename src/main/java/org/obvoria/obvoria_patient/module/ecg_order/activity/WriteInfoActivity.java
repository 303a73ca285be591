/*
 * Collects a shipping address for an ECG order, made of detail text, name, phone and an area
 * picked in SelectCityActivity, and posts it to PatientApi. A start overload launches it with a
 * commodity id and, for editing, an address id; with an address id it fetches that address and
 * fills the form. The chosen area comes back through onActivityResult into cityId and mCityName,
 * which next checks before postData sends everything. On success a new address goes on to
 * SureInfoActivity, while an edit returns the new id to the caller. The back key and the title
 * bar's back image both ask for confirmation before leaving.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.ApiExceptionUtils;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.BaseView;
import org.obvoria.obvoria_patient.base.NewBaseActivity;
import org.obvoria.obvoria_patient.bean.order.AddressBean;
import org.obvoria.obvoria_patient.bean.order.AddressIdBean;
import org.obvoria.obvoria_patient.view.TitleBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WriteInfoActivity extends NewBaseActivity implements BaseView {
    public static final String COMMODITY_ID_EXTRA = "commodityId";
    public static final String ADDRESS_ID_EXTRA = "address_id";
    /**
     * CITY_ID_EXTRA and CITY_NAME_EXTRA are used only as keys in the saved-state bundle, not in
     * launch intents.
     */
    public static final String CITY_ID_EXTRA = "cityId";
    public static final String CITY_NAME_EXTRA = "mCityName";

    @Bind(R.id.order_write_info_edit_city_info)
    EditText mCityInfoEdit;
    @Bind(R.id.order_write_info_edit_name)
    EditText mNameEdit;
    @Bind(R.id.order_write_info_edit_phone)
    EditText mPhoneEdit;
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.order_write_info_txt_city)
    TextView mCityTxt;

    /**
     * Zero means no area chosen yet: next refuses to post while it is 0, and initData treats 0 as
     * meaning the existing address has not been loaded.
     */
    private int cityId = 0;
    private String mCityName = "";

    /**
     * Minus one means no value was passed; mAddressId of -1 puts the screen in new-address mode,
     * anything else in edit mode.
     */
    private int mCommodityId = -1;
    private int mAddressId = -1;

    /**
     * Without an address id the screen stays in new-address mode, so a successful post leads on to
     * SureInfoActivity.
     */
    public static void start(Context context, int commodityId) {
        Intent starter = new Intent(context, WriteInfoActivity.class);
        starter.putExtra(COMMODITY_ID_EXTRA, commodityId);
        context.startActivity(starter);
    }

    /**
     * Starts without a request code, so no result reaches the caller. A caller whose argument is
     * typed as Activity gets the more specific Activity overload instead.
     */
    public static void start(Context context, int commodityId, int addressId) {
        Intent starter = new Intent(context, WriteInfoActivity.class);
        starter.putExtra(ADDRESS_ID_EXTRA, addressId);
        starter.putExtra(COMMODITY_ID_EXTRA, commodityId);
        context.startActivity(starter);
    }

    /**
     * Request code 111; on success the result intent carries the commodity id and the new address
     * id under "areaId".
     */
    public static void start(Activity context, int commodityId, int addressId) {
        Intent starter = new Intent(context, WriteInfoActivity.class);
        starter.putExtra(ADDRESS_ID_EXTRA, addressId);
        starter.putExtra(COMMODITY_ID_EXTRA, commodityId);
        context.startActivityForResult(starter, 111);
    }

    /**
     * All four values are written so that initData can restore the ids and the chosen area after
     * the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(COMMODITY_ID_EXTRA, mCommodityId);
        outState.putInt(CITY_ID_EXTRA, cityId);
        outState.putString(CITY_NAME_EXTRA, mCityName);
        outState.putInt(ADDRESS_ID_EXTRA, mAddressId);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_write_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initTitleBarListener();
        initData(savedInstanceState);
    }

    /**
     * Intent extras are read first and then overwritten by any saved state; getInt falls back to 0
     * only for a missing key, and onSaveInstanceState always writes all four.
     */
    private void initData(Bundle savedInstanceState) {
        mCommodityId = getIntent().getIntExtra(COMMODITY_ID_EXTRA, -1);
        mAddressId = getIntent().getIntExtra(ADDRESS_ID_EXTRA, -1);
        if (savedInstanceState != null) {
            mCommodityId = savedInstanceState.getInt(COMMODITY_ID_EXTRA);
            cityId = savedInstanceState.getInt(CITY_ID_EXTRA);
            mCityName = savedInstanceState.getString(CITY_NAME_EXTRA);
            // The label is set only for a non-empty name, so when no area has been chosen the
            // label keeps its laid-out text.
            if (!TextUtils.isEmpty(mCityName)) {
                mCityTxt.setText(mCityName);
            }
            mAddressId = savedInstanceState.getInt(ADDRESS_ID_EXTRA);
        }
        // Only an existing address not loaded yet (cityId still 0) is fetched, so a recreated form
        // keeps its restored area and fields. Its fields fill the form and replace cityId.
        if (mAddressId != -1 && cityId == 0) {
            loadData();
        }

    }

    /**
     * Fetches on the io scheduler and delivers on the main thread, where the views can be written.
     * Errors go to ApiExceptionUtils and leave the form unchanged.
     */
    private void loadData() {
        PatientApi.getInstance()
                .getShippingAddress(mAddressId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AddressBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiExceptionUtils.getInstance()
                                .ApiExceptionControl(e);
                    }

                    @Override
                    public void onNext(AddressBean addressBean) {
                        if (addressBean != null) {
                            // Taking cityId from the loaded address lets next pass its area check
                            // without the user picking an area again.
                            cityId = addressBean.patientAreaId;
                            mCityName = addressBean.patientArea;
                            mCityInfoEdit.setText(addressBean.addressDetail);
                            mNameEdit.setText(addressBean.patientName);
                            mCityTxt.setText(addressBean.patientArea);
                            mPhoneEdit.setText(addressBean.phoneNum);
                        }
                    }
                });
    }

    /**
     * Only the left image acts, opening the same confirmation dialog as the back key; the two text
     * callbacks do nothing.
     */
    private void initTitleBarListener() {
        mTitleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void leftTextClick() {
            }

            @Override
            public void rightTextClick() {

            }

            @Override
            public void leftImgClick() {
                showDialog();
            }
        });
    }

    /**
     * Checks run in a fixed order: detail, name, phone present, phone exactly 11 characters, area
     * chosen. Only the first failure is shown, as a toast, and nothing is posted; for example, a
     * 10-character phone stops at the length check. Text is not trimmed, so a lone space counts as
     * content.
     */
    @OnClick(R.id.order_write_info_btn_next)
    public void next(View view) {
        String cityInfo = mCityInfoEdit.getText()
                .toString();
        String name = mNameEdit.getText()
                .toString();
        String phone = mPhoneEdit.getText()
                .toString();
        if (TextUtils.isEmpty(cityInfo)) {
            Toast.makeText(this, "详细地址不能为空!", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空!", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "电话不能为空!", Toast.LENGTH_SHORT)
                    .show();
        } else if (phone.length() != 11) {
            Toast.makeText(this, "请输入11位电话!", Toast.LENGTH_SHORT)
                    .show();
        } else if (cityId == 0) {
            Toast.makeText(this, "地区不能为空!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            postData(cityInfo, name, phone);
        }
    }

    /**
     * The server's reply carries the id of the saved address, and that id is what either branch
     * hands on.
     */
    private void postData(String cityInfo, String name, String phone) {
        PatientApi.getInstance()
                .postShippingAddress(cityInfo, cityId, name, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AddressIdBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiExceptionUtils.getInstance()
                                .ApiExceptionControl(e);
                    }

                    @Override
                    public void onNext(AddressIdBean bean) {
                        // A null reply does nothing, so the user stays on the form.
                        if (bean != null) {
                            // New address: continue to confirmation; editing: return the result to the caller
                            if (mAddressId == -1) {
                                SureInfoActivity.start(WriteInfoActivity.this, bean.id, mCommodityId);
                                finish();
                            } else {
                                // The new id goes back under "areaId" together with the commodity
                                // id, so the caller can resume with both.
                                Intent intent = new Intent();
                                intent.putExtra(COMMODITY_ID_EXTRA, mCommodityId);
                                intent.putExtra("areaId", bean.id);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.order_write_info_ll_city)
    public void selectCity(View view) {
        // The picked area arrives later in onActivityResult.
        SelectCityActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any successful result with data replaces the area; a
        // missing "id" extra resets cityId to 0, which next then rejects.
        if (resultCode == Activity.RESULT_OK && data != null) {
            cityId = data.getIntExtra("id", 0);
            mCityName = data.getStringExtra("cityName");
            if (!TextUtils.isEmpty(mCityName)) {
                mCityTxt.setText(mCityName);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Returning true consumes the back key, so the activity finishes only through the dialog's
        // confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public void pageFinish() {
        // In new-address mode the order web page is opened before closing. In edit mode no result
        // is set, so the caller receives RESULT_CANCELED.
        if (mAddressId == -1)
            OrderWebViewActivity.start(this);
        finish();
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("返回将清空信息,确认返回?");
        builder.setTitle("返回");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pageFinish();
            }
        });
        // A null listener lets the negative button simply dismiss the dialog and keep the form.
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }
}
