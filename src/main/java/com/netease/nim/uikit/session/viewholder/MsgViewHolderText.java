/*
 * Shows a message's text content in a bubble. inflateContentView finds the text view of
 * nim_message_item_text, and bindContentView hands message.getContent() to MoonUtil, which renders
 * link tags as HTML.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.style.ImageSpan;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.emoji.MoonUtil;

/** A text message, and any message that no other holder draws. */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        // Works only after create has inflated the content layout into the row.
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        MoonUtil.identifyFaceExpressionAndATags(context, bodyTextView, message.getContent(), ImageSpan.ALIGN_BOTTOM);
    }
}
