/*
 * Shows an image-text consultation attachment as a bubble displaying its description; tapping the
 * outer layout opens the consultation form seeded from the attachment.
 */
package com.netease.nim.uikit.session.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.activity.FillInConsultationActivity;
import com.netease.nim.uikit.session.custommessage.TWAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderTw extends MsgViewHolderBase {

    private TextView mTextView;//textview
    private LinearLayout mRl;//跳转外层
    public MsgViewHolderTw(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.yx_listview_im_message_group;
    }

    @Override
    protected void inflateContentView() {
        // The text view is found through the base holder's findViewById helper, the clickable
        // container directly on the inflated view.
        mTextView=(TextView)findViewById(R.id.txt_listview_im_message_group_detail_info);
        mRl=(LinearLayout)view.findViewById(R.id.txt_listview_im_rl);
    }

    @Override
    protected void bindContentView() {
        // The cast requires a TWAttachment or null; only the description is shown, and the other
        // fields are used on tap.
        final TWAttachment attachment = (TWAttachment) message.getAttachment();
        if(attachment!=null){
            mTextView.setText(attachment.getMsgDescription());
        }
        mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes description, wanted help and picture ids; the picture count and record id
                // are not forwarded.
                FillInConsultationActivity.start(context,attachment.getMsgDescription(),attachment.getMsgWantHelp(),attachment.getMsgPicsId());

            }
        });
    }
}
