/*
 * Picks a holder class for each message and turns that class into a RecyclerView view type.
 * getItemViewType records each new class in holderClasses, and onCreateViewHolder builds a holder
 * by reflection from the class at that index, passing this adapter to its constructor. RowHolder
 * pairs the inflated row with its holder so onBindViewHolder can hand it the message. A view type
 * exists only after getItemViewType has registered its class.
 */
package com.netease.nim.uikit.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTip;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a session. A custom message is drawn by the holder registered for its attachment
 * class, else by the tip holder; every other message as text.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.RowHolder> {

    /** The view type of a row is the index of its holder class here. */
    private final List<Class<? extends MsgViewHolderBase>> holderClasses =
            new ArrayList<Class<? extends MsgViewHolderBase>>();

    /**
     * The holder inflates the row that RecyclerView keeps, and stays reachable here for binding.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        RowHolder(MsgViewHolderBase holder, ViewGroup parent) {
            super(holder.create(parent));
            this.holder = holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> holderClass = holderClassOf(getItem(position));
        // Example: the first text message finds no entry (-1), so MsgViewHolderText.class is
        // appended as type 0; a later custom message whose holder class is new becomes type 1.
        int type = holderClasses.indexOf(holderClass);
        if (type < 0) {
            holderClasses.add(holderClass);
            type = holderClasses.size() - 1;
        }
        return type;
    }

    private Class<? extends MsgViewHolderBase> holderClassOf(IMMessage message) {
        if (message.getMsgType() != MsgTypeEnum.custom) {
            return MsgViewHolderText.class;
        }
        // A custom message without an attachment skips the registry lookup and falls through to
        // the tip holder.
        Class<? extends MsgViewHolderBase> holderClass = message.getAttachment() == null ? null
                : NimUIKit.getMsgViewHolder(message.getAttachment().getClass());
        if (holderClass == null) {
            holderClass = NimUIKit.getTipMsgViewHolder();
        }
        // MsgViewHolderTip is the last fallback when NimUIKit gives no tip holder either.
        return holderClass != null ? holderClass : MsgViewHolderTip.class;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Every holder class needs a public constructor taking BaseMultiItemFetchLoadAdapter;
            // otherwise getConstructor throws and the row cannot be made.
            MsgViewHolderBase holder = holderClasses.get(viewType)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new RowHolder(holder, parent);
        } catch (Exception e) {
            throw new IllegalStateException("cannot make " + holderClasses.get(viewType), e);
        }
    }

    @Override
    public void onBindViewHolder(RowHolder rowHolder, int position) {
        // One holder serves many rows in turn; bind replaces its message each time.
        rowHolder.holder.bind(getItem(position));
    }
}
