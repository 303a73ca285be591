/*
 * Shows a custom control message as a tip line in the chat list, using the label found in
 * inflateContentView. inflateContentView must run before bindContentView, because it sets the
 * label that binding writes to. Binding reads the ControlMessage attachment and passes either its
 * content or a fixed fallback string to handleTextNotification.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.custommessage.ControlMessage;
import com.netease.nim.uikit.session.emoji.MoonUtil;

public class MsgViewHolderControlTw extends MsgViewHolderBase {

    protected TextView notificationTextView;

    public MsgViewHolderControlTw(BaseMultiItemFetchLoadAdapter adapter) {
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
        // The cast expects each message bound here to carry a ControlMessage attachment; any other
        // attachment type throws ClassCastException, while a missing attachment reaches the null
        // branch.
        ControlMessage msgAttachment = (ControlMessage) message.getAttachment();
        if (msgAttachment == null) {
            // A null attachment shows the same fallback text as an unknown type. Every path
            // through this method calls handleTextNotification, so the label is rewritten on each
            // bind.
            handleTextNotification("\u672a\u77e5\u901a\u77e5\u63d0\u9192");
            return;
        }
        String content = msgAttachment.getMsgContent();
        // only message type 1 shows its own content
        if (msgAttachment.getMsgType() == 1) {
            handleTextNotification(content);
        } else {
            handleTextNotification("\u672a\u77e5\u901a\u77e5\u63d0\u9192");
        }
    }

    private void handleTextNotification(String text) {
        MoonUtil.identifyFaceExpressionAndATags(context, notificationTextView, text,
                ImageSpan.ALIGN_BOTTOM);
        // LinkMovementMethod makes any clickable spans in the label respond to taps; without it
        // they are drawn but ignore clicks.
        notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
