/*
 * Shows a notice centred in the list with no bubble. Because isMiddleItem returns true, the base
 * bind centres the body and clears the background. bindContentView then writes the message
 * content, or a fixed fallback text when there is none.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.emoji.MoonUtil;

/**
 * A notice in the middle of the list: the message's text, or "unknown notice" for a custom message
 * that no holder draws.
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    protected TextView notificationTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_tip;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) view.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        String text = message.getContent();
        // TextUtils.isEmpty covers both null and empty content, so a custom message without text
        // gets the fixed fallback.
        MoonUtil.identifyFaceExpressionAndATags(context, notificationTextView,
                TextUtils.isEmpty(text) ? "\u672a\u77e5\u901a\u77e5\u63d0\u9192" : text, ImageSpan.ALIGN_BOTTOM);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
