/*
 * Builds and fills one message row in two steps. create inflates the shared item layout, inflates
 * the subclass's content layout into contentContainer and lets inflateContentView find its views.
 * bind stores the message, places the body and sets the bubble background, then calls
 * bindContentView. create must run before bind, since bind uses the containers and subclasses read
 * view, context and message set by these two calls.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One row of the message list: a bubble (contentContainer) in a body (bodyContainer) that sits left
 * for received messages, right for sent ones and in the middle for middle items. Subclasses give
 * the bubble's content.
 */
public abstract class MsgViewHolderBase {

    /**
     * The adapter the holder was made for, handed in by the constructor that MsgAdapter calls by
     * reflection.
     */
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    /**
     * Replaced on every bind.
     */
    protected IMMessage message;
    protected View bodyContainer;
    protected FrameLayout contentContainer;

    protected MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /**
     * Subclasses return true to be centred with no bubble background.
     */
    protected boolean isMiddleItem() {
        return false;
    }

    /** Makes the row under parent. */
    public View create(ViewGroup parent) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        bodyContainer = view.findViewById(R.id.nim_message_item_body);
        contentContainer = (FrameLayout) view.findViewById(R.id.nim_message_item_content);
        // attachToRoot true puts the content inside contentContainer, so inflateContentView can
        // find its views in the row.
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        return view;
    }

    public void bind(IMMessage message) {
        this.message = message;
        if (isMiddleItem()) {
            setGravity(bodyContainer, Gravity.CENTER_HORIZONTAL);
            // Resource 0 clears the background, so a middle item shows no bubble.
            contentContainer.setBackgroundResource(0);
        } else if (isReceivedMessage()) {
            setGravity(bodyContainer, Gravity.LEFT);
            contentContainer.setBackgroundResource(R.drawable.nim_message_left_bg);
        } else {
            setGravity(bodyContainer, Gravity.RIGHT);
            contentContainer.setBackgroundResource(R.drawable.nim_message_right_bg);
        }
        bindContentView();
    }

    protected boolean isReceivedMessage() {
        // Any direction other than In counts as sent, so it goes to the right.
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected void setGravity(View body, int gravity) {
        // The cast holds only while bodyContainer's parent in nim_message_item is a FrameLayout;
        // setting the params again makes the new gravity take effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) body.getLayoutParams();
        params.gravity = gravity;
        body.setLayoutParams(params);
    }

    /** The white bubble of a sent card. */
    protected int rightWhitebackground() {
        return R.drawable.nim_message_right_white_bg;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }
}
