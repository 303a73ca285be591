/*
 * Shows a list of registration items in a RecyclerView, where each item picks its own view type
 * through the shared WriteTypeFactory. That type doubles as a layout resource: onCreateViewHolder
 * inflates it and hands the view back to the factory for a holder. onBindViewHolder then passes
 * the item, its position and the click listener to whichever of five holder classes the holder
 * matches.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.obvoria.obvoria_patient.bean.register.RegisterTypeBean;
import org.obvoria.obvoria_patient.module.loginabout.holder.RightHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SetCardIdHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SetInviteCodeHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SetNameHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SetNickNameHolder;

public class NewRegisterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, not copied, and must be non-null because setList,
     * getItemCount and binding all read it.
     */
    private List<Visitable> mDataList;
    private OnRegisterClickListener mRegisterClickListener;

    public NewRegisterAdapter(List<Visitable> list) {
        this.mDataList = list;
        mTypeFactory = new WriteTypeFactory();
    }

    /**
     * Appends to the existing list rather than replacing it, then redraws every row; calling it
     * twice with the same items shows them twice.
     */
    public void setList(List<Visitable> list) {
        this.mDataList.addAll(list);
        notifyDataSetChanged();
    }

    private final WriteTypeFactory mTypeFactory;


    @Override public int getItemViewType(int position) {
        return mDataList.get(position).type(mTypeFactory);
    }

    /**
     * viewType is the value an item returned from type(), used here directly as the layout id to
     * inflate.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return mTypeFactory.createViewHolder(viewType, v);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The checks are independent ifs, so a holder of none of these five classes is left
        // unbound, and the listener is passed along even while it is still null.
        if(holder instanceof SetNickNameHolder){
            ((SetNickNameHolder)holder).show(mDataList.get(position),position,mRegisterClickListener);
        }
        if(holder instanceof RightHolder){
            ((RightHolder)holder).show(mDataList.get(position),position,mRegisterClickListener);
        }
        if(holder instanceof SetNameHolder){
            ((SetNameHolder)holder).show(mDataList.get(position),position,mRegisterClickListener);
        }
        if(holder instanceof SetCardIdHolder){
            ((SetCardIdHolder)holder).show(mDataList.get(position),position,mRegisterClickListener);
        }

        if(holder instanceof SetInviteCodeHolder){
            ((SetInviteCodeHolder)holder).show(mDataList.get(position),position,mRegisterClickListener);
        }

    }

    @Override public int getItemCount() {
        return mDataList.size();
    }


    public void setOnsRegisterClickListener(OnRegisterClickListener registerClickListener){
        mRegisterClickListener = registerClickListener;
    }


    public interface OnRegisterClickListener{

        void OnItemClick();
        void OnSetNickNameClick(RegisterTypeBean bean,int position,String content);
        void OnSetNameClick(RegisterTypeBean bean,int position,String content);
        void OnSetCardIdClick(RegisterTypeBean bean,int position,String content);
        void OnSetInviteCodeClick(RegisterTypeBean bean,int position,String content);

    }
}
