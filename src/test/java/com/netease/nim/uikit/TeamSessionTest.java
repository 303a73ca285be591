package com.netease.nim.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.custommessage.CustomAttachParser;
import com.netease.nim.uikit.session.custommessage.EcgAttachment;
import com.netease.nim.uikit.session.holder.MsgViewHolderEcg;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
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
        NIMClient.init(app, new LoginInfo("1001", "token"), new SDKOptions());
        NimUIKit.init(app);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
        NimUIKit.registerMsgItemViewHolder(EcgAttachment.class, MsgViewHolderEcg.class);

        // the ECG report card, sent to the team as the app's CommonApiUtil.answerEcg sends it
        EcgAttachment ecg = new EcgAttachment("心电检测报告", "心电图于10:00检测完成", "m7", "a7", "", "");
        IMMessage card = MessageBuilder.createCustomMessage("team-7", SessionTypeEnum.Team, ecg);
        card.setAttachment(ecg);
        card.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).sendMessage(card, true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NimUIKit.startTeamSession(from, "team-7", "王医生", "", 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, intent).setup().get();

        ((EditText) chat.findViewById(R.id.nim_team_input)).setText("胸口有点闷");
        chat.findViewById(R.id.nim_team_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("王医生", ((TextView) chat.findViewById(R.id.nim_team_doctor_name)).getText().toString());
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.nim_team_message_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View cardRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("心电检测报告", ((TextView) cardRow.findViewById(R.id.tv_title_yx_ecg)).getText().toString());
        assertEquals("心电图于10:00检测完成", ((TextView) cardRow.findViewById(R.id.tv_content_item_ecg)).getText().toString());
        View textRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("胸口有点闷",
                ((TextView) textRow.findViewById(R.id.nim_message_item_text_body)).getText().toString());
    }
}
