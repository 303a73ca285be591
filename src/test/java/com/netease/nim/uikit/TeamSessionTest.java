/*
 * Drives a team chat end to end under Robolectric. The IM SDK and NimUIKit are initialised, the
 * custom attachment parser and a view holder for each card type are registered, and three cards
 * are sent to the team. The chat is then opened through the intent that startTeamSession fires,
 * and a typed text is sent. The message list is laid out so that each row can be checked for its
 * card or text, in sending order. Finally, a tap on the ECG card must start the detail activity
 * with the card's measure id.
 */
package com.netease.nim.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.EcgDetectDetailActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.custommessage.ControlMessage;
import com.netease.nim.uikit.session.custommessage.CustomAttachParser;
import com.netease.nim.uikit.session.custommessage.EcgAttachment;
import com.netease.nim.uikit.session.custommessage.TWAttachment;
import com.netease.nim.uikit.session.holder.MsgViewHolderEcg;
import com.netease.nim.uikit.session.holder.MsgViewHolderTw;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderControlTw;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeamSessionTest {

    @Test
    public void teamChatShowsSentTextAndEcgCard() {
        // set up as MainApplication does
        Application app = RuntimeEnvironment.getApplication();
        // The SDK must be initialised with a login before any service call below.
        NIMClient.init(app, new LoginInfo("1001", "token"), new SDKOptions());
        NimUIKit.init(app);
        // Without the parser, custom attachments would not be turned back into these attachment
        // classes.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
        // Each attachment class is mapped to the view holder that draws its row; a class without a
        // mapping would not get its card layout.
        NimUIKit.registerMsgItemViewHolder(ControlMessage.class, MsgViewHolderControlTw.class);
        NimUIKit.registerMsgItemViewHolder(TWAttachment.class, MsgViewHolderTw.class);
        NimUIKit.registerMsgItemViewHolder(EcgAttachment.class, MsgViewHolderEcg.class);

        // cards sent to the team as the app sends them (CommonApiUtil.answerEcg, FillInConsultationActivity)
        send(new EcgAttachment("心电检测报告", "心电图于10:00检测完成", "m7", "a7", "", ""));
        send(new TWAttachment("胸闷怎么办", "活动后胸闷两周", "0", "pics-7", 31));
        send(new ControlMessage("医生已接诊", "0", "1", 1));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // startTeamSession starts the chat through an intent from the given activity; the test
        // takes that intent and builds the chat from it.
        NimUIKit.startTeamSession(from, "team-7", "王医生", "", 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, intent).setup().get();

        ((EditText) chat.findViewById(R.id.nim_team_input)).setText("胸口有点闷");
        // The send button takes the typed text as a fourth message.
        chat.findViewById(R.id.nim_team_send).performClick();
        // Runs the work posted by the send, so the new message reaches the list before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The name passed to startTeamSession shows in the chat's own header.
        assertEquals("王医生", ((TextView) chat.findViewById(R.id.nim_team_doctor_name)).getText().toString());
        assertNull("its own title bar only", chat.getSupportActionBar());
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.nim_team_message_list);
        // The RecyclerView must be measured and laid out before it creates view holders; without
        // this, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Three cards plus the typed text make four rows.
        assertEquals(4, list.getAdapter().getItemCount());
        View cardRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("心电检测报告", ((TextView) cardRow.findViewById(R.id.tv_title_yx_ecg)).getText().toString());
        assertEquals("心电图于10:00检测完成", ((TextView) cardRow.findViewById(R.id.tv_content_item_ecg)).getText().toString());
        View twRow = list.findViewHolderForAdapterPosition(1).itemView;
        // The TW card's row shows the attachment's second argument, the body text.
        assertEquals("活动后胸闷两周", ((TextView) twRow.findViewById(R.id.txt_listview_im_message_group_detail_info))
                .getText().toString());
        View controlRow = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("医生已接诊", ((TextView) controlRow.findViewById(R.id.message_item_notification_label))
                .getText().toString());
        View textRow = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("胸口有点闷",
                ((TextView) textRow.findViewById(R.id.nim_message_item_text_body)).getText().toString());

        // a tap on the patient's own ECG card opens the measurement
        cardRow.findViewById(R.id.ll_item_yx_ecg).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(EcgDetectDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra comes from the EcgAttachment's third argument.
        assertEquals("m7", detail.getStringExtra("measureId"));
    }

    private static void send(MsgAttachment attachment) {
        // Each card becomes a team message addressed to the same team id that the chat opens.
        IMMessage message = MessageBuilder.createCustomMessage("team-7", SessionTypeEnum.Team, attachment);
        message.setAttachment(attachment);
        // Marks the message as sent successfully before it is handed to the message service.
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).sendMessage(message, true);
    }
}
