/*
 * Shows a patient's follow-up visits in a RecyclerView, with a different row layout and action for
 * each visit status. getItemViewType maps the status string to a view type. onCreateViewHolder
 * inflates the matching layout and finds only the views that layout has. onBindViewHolder fills
 * the date and title, then wires the status-specific action. Submitted and replied rows open the
 * follow-up detail screen. Rows awaiting upload check the allowed upload window and either warn or
 * start an upload, and rows marked not uploadable open the upload dialog.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.followup.FollowupDetail2Activity;
import org.obvoria.obvoria_patient.module.followup.UploadFollowup1Activity;
import org.obvoria.obvoria_patient.response.FollowUpBean;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.obvoria.obvoria_patient.view.dialog.UploadFollowupDialog;

public class FollowUpRvAdapter extends RecyclerView.Adapter<FollowUpRvAdapter.ViewHolder> {

    /**
     * The view type values equal the numeric status codes, so onBindViewHolder can switch on the
     * parsed status using these same constants.
     */
    private static final int TYPE_SUBMITTED = 0;
    private static final int TYPE_REPLIED = 1;
    private static final int TYPE_WAIT_UPLOAD = -1;
    private static final int TYPE_NOT_UPLOAD = -2;

    private Context mContext;
    public List<FollowUpBean.VisitInfo> mVisitInfoList;


    /**
     * The raw List is copied into the adapter's own list; its elements must be VisitInfo, or
     * reading them fails with a cast error.
     */
    public FollowUpRvAdapter(Context context, List list) {
        mContext = context;
        mVisitInfoList = new ArrayList<>();
        mVisitInfoList.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Each known type gets its own layout; any other type, including the -3 given to unknown
        // statuses, falls back to the submitted layout.
        switch (viewType) {
            case TYPE_SUBMITTED:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_submitted, parent, false);
                break;
            case TYPE_REPLIED:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_replied, parent, false);
                break;
            case TYPE_WAIT_UPLOAD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_wait_upload, parent, false);
                break;
            case TYPE_NOT_UPLOAD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_not_upload, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_submitted, parent, false);
                break;
        }

        if (view == null) return null;

        ViewHolder holder = new ViewHolder(view);
        // These four views are looked up for every layout; a layout lacking one leaves that field
        // null.
        holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
        holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
        holder.tvDescription = (TextView) view.findViewById(R.id.tv_description);
        holder.llRecoveryItem = (LinearLayout) view.findViewById(R.id.ll_recovery_item);

        // Type-specific views are found only for the layouts that contain them, so the fields for
        // other types stay null and must only be used in their own case.
        switch (viewType) {
            case TYPE_SUBMITTED:
                break;

            case TYPE_REPLIED:
                holder.tvDocReply = (TextView) view.findViewById(R.id.tv_doc_reply);
                break;

            case TYPE_WAIT_UPLOAD:
                holder.tvTip = (TextView) view.findViewById(R.id.tv_tip);
                holder.tvTipFree = (TextView) view.findViewById(R.id.tv_tip_free);
                holder.tvUpload = (TextView) view.findViewById(R.id.tv_upload);
                // The upload button's original background is saved so a recycled holder that was
                // grayed out can get it back once the upload window is open.
                holder.uploadBackground = holder.tvUpload.getBackground();
                break;

            case TYPE_NOT_UPLOAD:
                holder.tvUpload = (TextView) view.findViewById(R.id.tv_upload);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        FollowUpBean.VisitInfo followUpRvBean = mVisitInfoList.get(position);
        String status = followUpRvBean.getStatus();
        switch (status) {
            case "0":
                viewType = TYPE_SUBMITTED;
                break;
            case "1":
                viewType = TYPE_REPLIED;
                break;
            case "-1":
                viewType = TYPE_WAIT_UPLOAD;
                break;
            case "-2":
                viewType = TYPE_NOT_UPLOAD;
                break;
            default:
                // An unknown status yields -3, which matches no layout, so onCreateViewHolder
                // uses the submitted layout for it.
                viewType = -3;
                break;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FollowUpBean.VisitInfo followUpRvBean = mVisitInfoList.get(position);
        final String isCharge = followUpRvBean.getIsCharge();
        LogUtils.d("FollowUpRvAdapter", "ischarge", isCharge);
        String year = followUpRvBean.getYear();
        String month = followUpRvBean.getMonth();
        String day = followUpRvBean.getDay();

        //日期
        String date;
        Calendar calendar = Calendar.getInstance();
        int year1 = calendar.get(Calendar.YEAR);
        // The year is dropped from the label when it equals the current calendar year written as
        // text, so a visit this year shows only month and day.
        if (year.equals("" + year1)) {
            date = month + "月" + day + "日";
        } else {
            date = year + "年" + month + "月" + day + "日";
        }
        holder.tvDate.setText(date);

        //标题
        holder.tvDescription.setText(followUpRvBean.getTitle());


        // The status is parsed again here, so a non-numeric status throws. A numeric status
        // outside the four constants binds only the date and title and sets no click action.
        switch (Integer.parseInt(followUpRvBean.getStatus())) {
            //已提交
            case TYPE_SUBMITTED:
                holder.llRecoveryItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FollowupDetail2Activity.class);
                        intent.putExtra("recordId", followUpRvBean.getRecordId());
                        mContext.startActivity(intent);
                    }
                });
                break;

            //已回复
            case TYPE_REPLIED:
                // The quick and custom doctor replies are joined by a line break, and the same
                // text is passed to the detail screen.
                String docReply = followUpRvBean.getDoctorQuickReply() + "\n" + followUpRvBean.getDoctorCustomReply();
                holder.tvDocReply.setText(docReply);

                holder.llRecoveryItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FollowupDetail2Activity.class);
                        intent.putExtra("docReply", docReply);
                        intent.putExtra("recordId", followUpRvBean.getRecordId());
                        mContext.startActivity(intent);
                    }
                });
                break;

            //待上传
            case TYPE_WAIT_UPLOAD:
                //获取随访日期
                int visitYear = Integer.parseInt(year);
                int visitMonth = Integer.parseInt(month);
                int visitDay = Integer.parseInt(day);

                //访视当天日期
                Date visitDate = DateUtil.convertToDate(visitYear, visitMonth, visitDay);
                //访视前一天的日期
                Date dayBeforeVisit = DateUtil.getLastDay(visitDate);
                //一个月前
                Date oneMonthBeforeVisit = DateUtil.getSameDayOfLastMonth(visitDate);

                //随访前一天和随访当天是免费上传日期
                String dateFreeUpload = DateUtil.convertDate1(dayBeforeVisit) + "和" + DateUtil.convertDate1(visitDate) + "可以免费上传随访";
                //随访自定义的文案提示
                holder.tvTip.setText("请于" + DateUtil.convertDate2(oneMonthBeforeVisit) + "之后上传本次随访");
                //随访自定义的免费文案
                holder.tvTipFree.setText(dateFreeUpload);

                //当前还没到可上传日期
                if (DateUtil.daysBetween(new Date(), oneMonthBeforeVisit) >= 0) {
                    // In this branch the button is grayed and a tap only shows a toast, so no
                    // upload can start before the window opens.
                    holder.tvUpload.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fullround_gray));
                    holder.tvUpload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShortToast("请于指定时间之后上传随访");
                        }
                    });
                } else {
                    // Restores the background saved in onCreateViewHolder, undoing any gray set
                    // when this holder was bound to an earlier row.
                    holder.tvUpload.setBackground(holder.uploadBackground);
                    holder.tvUpload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An isCharge of "0" goes straight to the first upload screen with the
                            // visit time; any other value opens the upload dialog instead.
                            if (isCharge.equals("0")) {
                                Intent intent = new Intent(mContext, UploadFollowup1Activity.class);
                                // The visit is read from the list by the bound position at tap
                                // time, not from the captured bean.
                                intent.putExtra("visitTime", mVisitInfoList.get(position).getVisitTime());
                                mContext.startActivity(intent);
                            } else {
                                UploadFollowupDialog dialog = new UploadFollowupDialog(mContext);
                                dialog.setVisitTime(mVisitInfoList.get(position).getVisitTime());
                                dialog.show();
                            }
                        }
                    });
                }
                break;

            //不可上传
            case TYPE_NOT_UPLOAD:
                // Rows marked not uploadable always go through the upload dialog, with no date
                // check.
                holder.tvUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UploadFollowupDialog dialog = new UploadFollowupDialog(mContext);
                        dialog.setVisitTime(mVisitInfoList.get(position).getVisitTime());
                        dialog.show();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own copy, so the public mVisitInfoList must be changed and then
        // notified for the rows to update.
        return mVisitInfoList.size();
    }

    /**
     * Holds views for all four layouts; which fields are set depends on the view type the holder
     * was created for.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvStatus, tvDocReply, tvDescription, tvTip, tvTipFree, tvUpload;
        LinearLayout llRecoveryItem;
        Drawable uploadBackground;

        public ViewHolder(View v) {
            super(v);
        }

    }
}
