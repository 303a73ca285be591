/*
 * Renders a list of operation-reservation progress entries, one row per item, and wires up the
 * action buttons that each entry's keyword calls for. getView reuses rows through a holder kept in
 * the view tag and fills in the title, content and formatted time. It then styles the first row as
 * the current step, while every other row goes back to the look recorded when the row was
 * inflated. Depending on the keyword, a row can open the payment selection screen or the referral
 * screen for completing data. It can also fetch the contract and open it in a web view for signing
 * or viewing.
 */
package org.obvoria.obvoria_patient.module.patientcase.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.util.DateUtil;

import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.OperationContractBean;
import org.obvoria.obvoria_patient.module.operation_order.OperationOrderPaySelectActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.ReferralActivity;
import org.obvoria.obvoria_patient.module.patientcase.bean.OperationReservationBean;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OperationReservationAdapter extends ArrayAdapter<OperationReservationBean.Apptexts>{

    private Context context;
    /**
     * This is the same list handed to super. getView and the click listeners read it by position.
     */
    private List<OperationReservationBean.Apptexts> unlistsh;



    /**
     * Holds the row's views plus the default drawable, title colors and divider visibility,
     * captured right after inflation. Rows other than the first use these to undo the first-row
     * styling when a recycled view is reused.
     */
    public class ViewHodler {
        ImageView imageView;
        TextView textViewbiaoti;
        TextView textViewleir;
        TextView shijian;
        Button buttonzhifu;
        Button buttonwanshan;
        Button buttonPlay;
        View view;
        Drawable defaultImage;
        ColorStateList defaultTitleColors;
        int defaultDividerVisibility;
    }

    public OperationReservationAdapter(Context context, int textViewResourceId,
                                       List<OperationReservationBean.Apptexts> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.unlistsh = objects;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHodler viewHodler;
        if (view == null) {
            viewHodler = new ViewHodler();
            view = LayoutInflater.from(this.context).inflate(
                    R.layout.operationreservationlayout, null);
            viewHodler.imageView = (ImageView) view
                    .findViewById(R.id.img_operationreservationlayout_line);
            viewHodler.textViewbiaoti = (TextView) view
                    .findViewById(R.id.txt_operationreservationlayout_time);
            viewHodler.textViewleir = (TextView) view
                    .findViewById(R.id.txt_operationreservationlayout_info);
            viewHodler.shijian = (TextView) view
                    .findViewById(R.id.txt_operationreservationlayout_status);
            viewHodler.buttonzhifu = (Button) view
                    .findViewById(R.id.operationreservationlayout_zhifu);
            viewHodler.buttonwanshan = (Button) view
                    .findViewById(R.id.operationreservationlayout_quwansan);
            viewHodler.buttonPlay = (Button) view.findViewById(R.id.operationreservationlayout_paly);
            viewHodler.view = view.findViewById(R.id.img_divider);
            // These are read before any styling is applied, so they are the layout's own values. A
            // view first bound to row 0 and later recycled for row 3 gets them back in the else
            // branch below.
            viewHodler.defaultImage = viewHodler.imageView.getDrawable();
            viewHodler.defaultTitleColors = viewHodler.textViewbiaoti.getTextColors();
            viewHodler.defaultDividerVisibility = viewHodler.view.getVisibility();
            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();
        }
        viewHodler.textViewbiaoti.setText(unlistsh.get(position).getTitle());
        viewHodler.textViewleir.setText(unlistsh.get(position).getContent());
        // Both buttons are hidden on every bind, so a recycled view never keeps the buttons of its
        // previous row. The branches below show them again only on a matching keyword.
        viewHodler.buttonzhifu.setVisibility(View.GONE);
        viewHodler.buttonwanshan.setVisibility(View.GONE);
        // getTime must hold a decimal number string. Long.parseLong throws NumberFormatException
        // on null, empty or non-numeric text.
        viewHodler.shijian.setText(DateUtil.timeStampToStr(Long.parseLong(unlistsh.get(position)
                .getTime())));
        // Only the first entry is styled as the current step, so the pay and complete-data buttons
        // can appear only on that row.
        if (position == 0) {
            viewHodler.view.setVisibility(View.GONE);
            viewHodler.imageView.setImageResource(R.drawable.a);
            viewHodler.textViewbiaoti.setTextColor(context.getResources().getColor(R.color.font_green));
            viewHodler.textViewleir.setTextColor(context.getResources().getColor(R.color.font_black));
            // The amount is captured as a final at bind time, so the pay click passes this row's
            // value to the payment screen together with the apply id.
            final String Money=unlistsh.get(position).getShoushuAppMoney();

            // equals is called on the keyword itself here, so the first entry's keyword must be
            // non-null.
            if (unlistsh.get(position).getKeyword().equals("OperationApply_waitPayment")) {
                final String applyid=unlistsh.get(position).getApplyid();
                viewHodler.buttonzhifu.setVisibility(View.VISIBLE);
                viewHodler.buttonzhifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OperationOrderPaySelectActivity.start(context,Money,applyid);
                    }
                });
            }else {
                // The divider shows on the first row whenever its keyword is not the wait-payment
                // one.
                viewHodler.view.setVisibility(View.VISIBLE);
                viewHodler.buttonzhifu.setVisibility(View.GONE);
            }
            if (unlistsh.get(position).getKeyword().equals("OperationApply_waitSubmitData_keyword")){
                viewHodler.buttonwanshan.setVisibility(View.VISIBLE);
                viewHodler.buttonwanshan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(context, ReferralActivity.class);
                        // The list is read at click time through the captured position. If the
                        // list changes before the click, the id comes from whatever entry then
                        // sits at that position.
                        intent.putExtra("applyid",unlistsh.get(position).getApplyid());
                        context.startActivity(intent);
                    }
                });
            }else {
                viewHodler.buttonwanshan.setVisibility(View.GONE);

            }

        } else {
            // Restores the defaults captured at inflation, so first-row styling does not leak into
            // recycled rows. The content color is always set from a resource instead.
            viewHodler.view.setVisibility(viewHodler.defaultDividerVisibility);
            viewHodler.imageView.setImageDrawable(viewHodler.defaultImage);
            viewHodler.textViewbiaoti.setTextColor(viewHodler.defaultTitleColors);
            viewHodler.textViewleir.setTextColor(context.getResources().getColor(R.color.driver_color));
        }
        String keyWord=unlistsh.get(position).getKeyword();
        //signStatus
        final int linkSignStatus = unlistsh.get(position).getLinkSignStatus();
        // This check applies to every row, not only the first. A null or empty keyword hides the
        // contract button.
        if (!TextUtils.isEmpty(keyWord)&&keyWord.equals("OperationApply_payment")){
            viewHodler.buttonPlay.setVisibility(View.VISIBLE);
            // The label comes from the row's linkSignStatus: 0 gives the sign text, and any other
            // value gives the view text. The URL opened later is chosen from the fetched
            // contract's currentStatus instead.
            if (linkSignStatus == 0) {
                viewHodler.buttonPlay.setText("签署合同");
            } else {
                viewHodler.buttonPlay.setText("查看合同");
            }
            // A row in the payment state never shows the pay button, even on the first row.
            viewHodler.buttonzhifu.setVisibility(View.GONE);
            viewHodler.buttonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every click issues a new request. It runs on the io scheduler, and results
                    // are delivered on the main thread, so the Toast and startActivity calls run
                    // on the UI thread.
                    PatientApi.getInstance().getOperationContractByApplyId(unlistsh.get(position).getApplyid())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(
                            new Subscriber<OperationContractBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure only the throwable's message is shown, as a short
                                    // toast.
                                    Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(OperationContractBean operationContractBean) {
                                    // A null result opens nothing.
                                    if (operationContractBean!=null){
                                        Intent intent=new Intent(context,WebViewActivity.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putString("from","operate_sign");
                                        // A currentStatus of 0 opens linkSignUrl. Any other value,
                                        // for example 1, opens fileDetailUrl. Either way the web
                                        // view receives "operate_sign" as its from value.
                                        if (operationContractBean.currentStatus==0){   //待签署
                                            bundle.putString("url",operationContractBean.linkSignUrl);
                                        }else {     //查看
                                             bundle.putString("url",operationContractBean.fileDetailUrl);
                                        }
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                    );
                }
            });
        }else {
            // Rows with any other keyword hide the contract button, so a recycled row does not
            // keep it.
            viewHodler.buttonPlay.setVisibility(View.GONE);
        }


        return view;
    }
}
