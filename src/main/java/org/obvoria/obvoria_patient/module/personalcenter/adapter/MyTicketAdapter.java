/*
 * Shows a patient's consultation tickets in a RecyclerView, one item_my_ticket row per
 * CustomTicketHoldByPatient. onCreateViewHolder inflates a row and MyViewHolder finds its views
 * once. onBindViewHolder then fills those views from the ticket at that position, choosing the
 * labels, icon and background by ticket type and by whether the ticket is overdue, and attaches
 * the optional OnItemClickListener. The constructor keeps a reference to the caller's list rather
 * than a copy. addData and removeData therefore change that list as well as the rows, and each
 * change must be followed by notify calls so the row positions stay in step with the list.
 */
package org.obvoria.obvoria_patient.module.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.CustomTicketHoldByPatient;
import com.netease.nim.uikit.util.DateUtil;

public class MyTicketAdapter extends RecyclerView.Adapter<MyTicketAdapter.MyViewHolder> {

    private Context mContext;
    private List<CustomTicketHoldByPatient> mDatas;
    private LayoutInflater inflater;

    public interface OnItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }

    /**
     * May be null. If it is null at bind time, onBindViewHolder attaches no click handlers to the
     * row.
     */
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public MyTicketAdapter(Context context, List<CustomTicketHoldByPatient> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        CustomTicketHoldByPatient ticket = mDatas.get(position);
        // A ticket with a null type gets its name and cleared texts, and no listeners.
        if (ticket.getTicketType() != null) {
            // Only types 0 and 1 have cases. Any other non-null type leaves the type, date and
            // remaining texts as the reused row last showed them.
            switch (ticket.getTicketType()) {
                case 0:
                    holder.tvMyTicketType.setText("图文问诊券");
                    // An overdue ticket shows the expired background and icon, and its remaining
                    // count is "0次" whatever getTicketNum holds.
                    if (ticket.getOverdue()) {
                        holder.rlMyTicket.setBackgroundResource(R.drawable.ticket_shape_expire);
                        holder.imgMyTicketType.setImageResource(R.drawable.ticket_tuwen_icon_expire);
                        // An expire value of 0 shows as empty text. Any other value is divided by
                        // 1000 before DateUtil.formatDate and then gets the expiry suffix, so
                        // 1500000000000 is passed as 1500000000.
                        holder.tvMyTicketExpireDate.setText(ticket.getTicketExpireDate() == 0 ? "" : DateUtil.formatDate(ticket.getTicketExpireDate()/1000) + "过期");
                        holder.tvMyTicketRemaining.setText("0次");
                    } else {
                        holder.rlMyTicket.setBackgroundResource(R.drawable.ticket_shape);
                        holder.imgMyTicketType.setImageResource(R.drawable.ticket_tuwen_icon);
                        holder.tvMyTicketExpireDate.setText(ticket.getTicketExpireDate() == 0 ? "" : DateUtil.formatDate(ticket.getTicketExpireDate()/1000) + "过期");
                        holder.tvMyTicketRemaining.setText(ticket.getTicketNum() + "");
                    }
                    break;
                case 1:
                    holder.tvMyTicketType.setText("电话问诊券");
                    // Here the raw value goes straight to java.util.Date, which reads it as
                    // milliseconds since the epoch. It is not checked for 0, so 0 prints the epoch
                    // instant.
                    holder.tvMyTicketExpireDate.setText((new Date(ticket.getTicketExpireDate())).toString());
                    holder.tvMyTicketRemaining.setText("等待计算");
                    if (ticket.getOverdue()) {
                        holder.rlMyTicket.setBackgroundResource(R.drawable.ticket_shape_expire);
                        holder.imgMyTicketType.setImageResource(R.drawable.ticket_tuwen_icon_expire);
                    } else {
                        holder.rlMyTicket.setBackgroundResource(R.drawable.ticket_shape);
                        holder.imgMyTicketType.setImageResource(R.drawable.ticket_tuwen_icon);
                    }
                    break;
            }
            holder.tvMyTicketName.setText(ticket.getTicketName());
            if (mOnItemClickListener != null) {
                // Both handlers capture position as it was at bind time. addData and removeData
                // rebind the shifted rows through notifyItemRangeChanged, which replaces these
                // handlers with ones that hold the new positions.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onLongClick(position);
                        // Returning false leaves the long press unconsumed, so Android may also
                        // deliver onClick when the finger lifts.
                        return false;
                    }
                });
            }
        } else {
            holder.tvMyTicketType.setText("");
            holder.tvMyTicketExpireDate.setText("");
            holder.tvMyTicketRemaining.setText("");
            holder.tvMyTicketName.setText(ticket.getTicketName());
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.item_my_ticket, parent, false);
        return new MyViewHolder(view);
    }

    public void addData(int position) {
        // Inserts a default-constructed ticket whose fields are whatever the bean's no-arg
        // constructor leaves.
        CustomTicketHoldByPatient ticketPatientHasTicket = new CustomTicketHoldByPatient();
        mDatas.add(position,ticketPatientHasTicket);
        //通知数据与界面重新绑定
        notifyItemInserted(position);
        //通知相关位置放生变化，如果不加则索引错乱，
        //常见错误则是删数据是总是删除前面的或者后面的
        notifyItemRangeChanged(position,mDatas.size());
    }

    public void removeData(int position){
        // The list is changed before any notify call, because the adapter reads mDatas for its
        // item count and contents.
        mDatas.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);
        // Example: with 5 tickets, removing position 2 moves the tickets at 3 and 4 to positions 2
        // and 3. Rebinding them makes their click handlers report the new positions.
        notifyItemRangeChanged(position,mDatas.size());
    }

    /**
     * Holds the six row views, found once when the row is inflated, so each bind reuses them
     * instead of searching the view tree.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rlMyTicket;
        TextView tvMyTicketType;
        TextView tvMyTicketExpireDate;
        TextView tvMyTicketRemaining;
        ImageView imgMyTicketType;
        TextView tvMyTicketName;

        public MyViewHolder(View view) {
            super(view);
            rlMyTicket = (LinearLayout) view.findViewById(R.id.rl_my_ticket);
            tvMyTicketType = (TextView) view.findViewById(R.id.tv_my_ticket_type);
            tvMyTicketExpireDate = (TextView) view.findViewById(R.id.tv_my_ticket_expire_date);
            tvMyTicketRemaining = (TextView) view.findViewById(R.id.tv_my_ticket_remaining);
            imgMyTicketType = (ImageView) view.findViewById(R.id.img_my_ticket_type);
            tvMyTicketName = (TextView) view.findViewById(R.id.tv_ticket_name);
        }
    }
}
