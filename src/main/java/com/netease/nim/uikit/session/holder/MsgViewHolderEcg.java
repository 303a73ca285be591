/*
 * Renders an ECG attachment as a chat bubble. inflateContentView looks up four views inside the
 * base holder's view, then bindContentView fills title and content, picks an icon and, for
 * outgoing messages, right alignment and background. Tapping the item opens a detail screen chosen
 * by direction, fed from the same attachment.
 */
package com.netease.nim.uikit.session.holder;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.activity.EcgAnswerDetailActivity;
import com.netease.nim.uikit.session.activity.EcgDetectDetailActivity;
import com.netease.nim.uikit.session.custommessage.EcgAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.util.UIKitLogUtils;

public class MsgViewHolderEcg extends MsgViewHolderBase {

    private TextView tvTitle;
    private ImageView ivType;
    private TextView tvContent;
    private LinearLayout llItem;


    public MsgViewHolderEcg(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }
    @Override
    protected int getContentResId() {
        return R.layout.item_yx_ecg;
    }

    @Override
    protected void inflateContentView() {
        tvTitle = (TextView)view.findViewById(R.id.tv_title_yx_ecg);
        ivType = (ImageView) view.findViewById(R.id.iv_type_item_ecg);
        tvContent = (TextView)view.findViewById(R.id.tv_content_item_ecg);
        llItem = (LinearLayout)view.findViewById(R.id.ll_item_yx_ecg);
    }

    @Override
    protected void bindContentView() {
        // The cast requires an EcgAttachment or null; any other attachment class throws
        // ClassCastException here.
        final EcgAttachment attachment = (EcgAttachment) message.getAttachment();
        UIKitLogUtils.d("EcgAttachment",String.valueOf(attachment));

        if (attachment != null) {
            /**
             * 如果是收到的 left
             * 如果是发出的  right
             */
            tvTitle.setText(attachment.getMsgTitle());
            tvContent.setText(attachment.getMsgContent());

            // Outgoing messages get the ask icon and are pushed to the right with the right-hand
            // background; incoming ones only change the icon here.
            if (!isReceivedMessage()) {
                ivType.setImageResource(R.drawable.yx_ask_ecg);
                setGravity(bodyContainer,Gravity.RIGHT);
                contentContainer.setBackgroundResource(rightWhitebackground());
            } else {
                ivType.setImageResource(R.drawable.yx_answer_ecg);
            }
        }
        // The listener captures the attachment read above, so the click uses the values from this
        // bind.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent: the detection detail screen gets only measureId. Received: the answer
                // detail screen gets the result and advice strings, under extras keyed msgResult
                // and msgAdvice.
                if(!isReceivedMessage()){
                    Intent detectIntent = new Intent(context, EcgDetectDetailActivity.class);
                    detectIntent.putExtra("measureId",attachment.getMeasureId());
                    context.startActivity(detectIntent);
                }else{
                    Intent answerIntent = new Intent(context, EcgAnswerDetailActivity.class);
                    answerIntent.putExtra("msgResult",attachment.getMsgResult());
                    answerIntent.putExtra("msgAdvice",attachment.getMsgAdvice());
                    context.startActivity(answerIntent);
                }
            }
        });
    }

}
