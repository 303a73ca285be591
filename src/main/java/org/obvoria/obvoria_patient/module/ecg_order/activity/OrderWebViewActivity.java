/*
 * Shows a commodity web page and, when the buy view is tapped, fetches the commodity list and
 * hands it to a selection dialog. init loads the page with JavaScript enabled. newBuy runs the
 * request on an IO thread, shows a cancellable progress dialog while it waits, and gets results on
 * the main thread. The request is kept in mSubscription so onDestroy can stop one still in flight
 * once the screen goes away.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.ApiExceptionUtils;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.BaseView;
import org.obvoria.obvoria_patient.base.NewBaseActivity;
import org.obvoria.obvoria_patient.bean.order.ComodityBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.ecg_order.dialog.OrderSelectDialog;
import org.obvoria.obvoria_patient.view.TitleBar;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 心电监测服务购买
 *
 */
public class OrderWebViewActivity extends NewBaseActivity implements BaseView {

    @Bind(R.id.webView)
    WebView mWebView;
    @Bind(R.id.webview_order_new_buy)
    TextView mNewBuy;
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Request started by the most recent newBuy tap; null until the first tap.
     */
    private Subscription mSubscription;

    /**
     * Needs no extras because the page address is fixed in init.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OrderWebViewActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_order_ecg_webview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // JavaScript must be enabled for the loaded page's scripts to run, and network images are
        // explicitly allowed.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        // Loading is asynchronous, so init goes on to set up the title bar while the page is
        // fetched.
        mWebView.loadUrl(CommonParameter.H5_URL + "appH5/commodity/ecg_commodity_index.html");

        initTitleBar();
    }

    /**
     * Only the left image reacts, by closing the screen; the other two callbacks do nothing.
     */
    private void initTitleBar() {
        mTitleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void leftTextClick() {

            }

            @Override
            public void leftImgClick() {
                finish();
            }

            @Override
            public void rightTextClick() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a pending commodity request so its callbacks no longer dismiss or show dialogs for
        // this destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.webview_order_new_buy)
    public void newBuy(View v) {


        // Final so both subscriber callbacks can dismiss it; it is shown before subscribing so it
        // covers the whole request.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("获取中...");
        progressDialog.show();

        // Network work runs on an IO thread and the callbacks come back on the main thread, where
        // the dialog and the fragment manager can be used.
        final Subscription subscription = PatientApi.getInstance()
                .getComodityListBean()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<ComodityBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        // Error reporting is left to ApiExceptionUtils, and no selection dialog
                        // appears.
                        ApiExceptionUtils.getInstance().ApiExceptionControl(e);
                    }

                    @Override
                    public void onNext(List<ComodityBean> comodityBeen) {
                        progressDialog.dismiss();

                        OrderSelectDialog orderSelectDialog = new OrderSelectDialog();
                        Bundle bundle = new Bundle();
                        // The list reaches OrderSelectDialog under the key "data"; its runtime
                        // class must implement Serializable or this cast throws
                        // ClassCastException.
                        bundle.putSerializable("data", (Serializable) comodityBeen);
                        orderSelectDialog.setArguments(bundle);
                        orderSelectDialog.show(getSupportFragmentManager(), "selectDialog");
                    }
                });
        mSubscription = subscription;
        // Backing out of the progress dialog unsubscribes, so a late response no longer opens the
        // selection dialog.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                subscription.unsubscribe();
            }
        });


    }

}
