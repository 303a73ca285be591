/*
 * Lists saved ECG measurements by their measure time in a RecyclerView and opens the detail screen
 * for the tapped one, passing its measureId.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xxxrecylcerview.XXXAdapter;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.EcgHistoryBean;
import org.obvoria.obvoria_patient.module.ecg.EcgHistoryDetailActivity;

public class EcgHistoryAdapter extends XXXAdapter {

    private Context mContext;
    public List<EcgHistoryBean> mHistoryBeen;

    public EcgHistoryAdapter(Context context, List<EcgHistoryBean> historyBeen) {
        mContext = context;
        // Copies the given entries into its own list, so later changes to the caller's list do not
        // reach the adapter; the public mHistoryBeen is what gets counted and bound.
        mHistoryBeen = new ArrayList<>();
        mHistoryBeen.addAll(historyBeen);
    }

    @Override
    public int getRealItemCount() {
        return mHistoryBeen.size();
    }

    @Override
    public RecyclerView.ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the row's root are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ecg_history, null);
        return new MyViewholder(view);
    }

    @Override
    public void onRealBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        EcgHistoryBean bean = mHistoryBeen.get(position);
        MyViewholder viewholder = (MyViewholder) holder;
        viewholder.tvTime.setText(bean.measureTime);

        // The lambda captures this row's bean, so each tap opens the detail for the measurement
        // most recently bound to the row.
        viewholder.rlItem.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, EcgHistoryDetailActivity.class);
            intent.putExtra("measureId", bean.measureId);
            mContext.startActivity(intent);
        });
    }

    public class MyViewholder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private RelativeLayout rlItem;

        public MyViewholder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time_item_ecg_history);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item_ecg_history);
        }

    }


}
