/*
 * Shows a ledger of health-bean changes, one row per log entry, with a label chosen from the
 * entry's whereabouts code, a formatted time and the signed amount. setConsumerDetailsList
 * replaces the list and refreshes the ListView at once. getView then converts each entry's string
 * fields to numbers to pick the label, format the date and color the amount.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.ConsumerDetailsBean;

public class ConsumerDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<ConsumerDetailsBean.HealthPeaLogs> consumerDetailsList;

    public ConsumerDetailsAdapter(Context context) {
        this.context = context;
    }

    public void setConsumerDetailsList(List<ConsumerDetailsBean.HealthPeaLogs> consumerDetailsList) {
        this.consumerDetailsList = consumerDetailsList;
        // Refreshing here means callers need no separate notifyDataSetChanged after supplying
        // data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return consumerDetailsList == null ? 0 : consumerDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, not an entry, while no list has been set.
        return consumerDetailsList == null ? null : consumerDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in a ViewHolder tag for reuse.
        if (convertView == null) {
            convertView = convertView.inflate(context, R.layout.consumer_details_adapter, null);
            holder = new ViewHolder();
            holder.tv_consumer = (TextView) convertView.findViewById(R.id.tv_consumer);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The whereabouts code picks the label. 0 and 1 add beans (recharge, system gift) and
        // negative codes are kinds of spending. Any other code clears the label.
        // A non-numeric code throws NumberFormatException.
        int where = Integer.parseInt(consumerDetailsList.get(position).getWhereabouts());
        if (where == 0) {
            holder.tv_consumer.setText("充值");
        } else if (where == -1) {
            holder.tv_consumer.setText("手术预约");
        } else if (where == -2) {
            holder.tv_consumer.setText("图文问诊");
        } else if (where == -3) {
            holder.tv_consumer.setText("电话问诊");
        } else if (where == -4) {
            holder.tv_consumer.setText("开通私人医生");
        } else if (where == -5) {
            holder.tv_consumer.setText("上传随访");
        } else if (where == 1) {
            holder.tv_consumer.setText("系统赠送");
        } else if (where == -7) {
            holder.tv_consumer.setText("一次私人医生");
        } else {
            holder.tv_consumer.setText("");
        }

        // The time field holds seconds, possibly fractional, so it is multiplied by 1000 to get
        // milliseconds. For example, "1.5" becomes 1500.0, which the formatter reads as 1500 ms. A
        // new formatter is made per row and uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(1000 * (Double.parseDouble(consumerDetailsList.get(position).getTime()))).toString();
        holder.tv_time.setText(time);
        // The amount text is shown as received with the bean unit appended, so its sign comes from
        // the data.
        holder.tv_count.setText(consumerDetailsList.get(position).getNumber() + "健康豆");
        // The amount is parsed again as a float only to pick a color. Positive and negative values
        // get different colors. Zero sets none, so the view keeps the color it already had.
        float d = Float.parseFloat(consumerDetailsList.get(position).getNumber());
        if (d > 0) {
            holder.tv_count.setTextColor(Color.parseColor("#4BB4AC"));
        } else if (d < 0) {
            holder.tv_count.setTextColor(Color.parseColor("#f86257"));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_consumer;
        TextView tv_count;
        TextView tv_time;
    }


}
