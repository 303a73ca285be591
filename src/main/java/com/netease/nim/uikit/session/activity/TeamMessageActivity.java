/*
 * Opens a team's chat from the team id, doctor name, picture and session kind in its intent, lists
 * the stored messages of that team and appends new ones as the message observer delivers them. The
 * observer and the EventBus subscription are registered at the end of onCreate and removed in
 * onDestroy, so updates arrive only while the screen lives. An UpdateImViewsEvent either closes
 * the screen or reloads the whole list; a PriUpdateViewEvent reloads it only for session kind 1.
 * Sent text goes out through the SDK and the box is cleared.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CommonParameter;
import com.netease.nim.uikit.event.PriUpdateViewEvent;
import com.netease.nim.uikit.event.UpdateImViewsEvent;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat of a team with its doctor: the team's messages, newest last, new ones as they come, and
 * a text box to send from. The header shows the doctor's name and picture.
 */
public class TeamMessageActivity extends AppCompatActivity {

    public static final String EXTRA_TEAM_ID = "teamId";
    public static final String EXTRA_DOCTOR_NAME = "doctorName";
    public static final String EXTRA_HEAD_PIC = "headPicUrl";
    public static final String EXTRA_SESSION_KIND = "sessionKind";

    private String teamId;
    private int sessionKind;
    private RecyclerView messageList;
    private MsgAdapter adapter;
    private EditText input;

    /**
     * Receives incoming messages of all sessions; only messages of this team that are not already
     * listed are appended.
     */
    private final Observer<IMMessage> incoming = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // teamId is set in onCreate before this observer is registered, so it is never null
            // here.
            if (message.getSessionType() != SessionTypeEnum.Team || !teamId.equals(message.getSessionId())) {
                return;
            }
            // a reload after an UpdateImViewsEvent may have listed it already
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Compared by uuid, so a message already shown after a full reload is not listed
                // twice; the scan is linear in the list size.
                if (adapter.getItem(i).getUuid().equals(message.getUuid())) {
                    return;
                }
            }
            adapter.addData(message);
            scrollToLast();
        }
    };

    /**
     * Packs the four values under the EXTRA keys that onCreate reads back.
     */
    public static void start(Activity activity, String teamId, String doctorName, String headPicUrl, int sessionKind) {
        Intent intent = new Intent(activity, TeamMessageActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        intent.putExtra(EXTRA_DOCTOR_NAME, doctorName);
        intent.putExtra(EXTRA_HEAD_PIC, headPicUrl);
        intent.putExtra(EXTRA_SESSION_KIND, sessionKind);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_message_activity);
        // String.valueOf turns a missing team id into the text "null" instead of null, so later
        // equals calls on teamId cannot throw.
        teamId = String.valueOf(getIntent().getStringExtra(EXTRA_TEAM_ID));
        // Defaults to 0, the consultation with the default doctor.
        sessionKind = getIntent().getIntExtra(EXTRA_SESSION_KIND, 0);

        ((TextView) findViewById(R.id.nim_team_doctor_name)).setText(getIntent().getStringExtra(EXTRA_DOCTOR_NAME));
        String headPic = getIntent().getStringExtra(EXTRA_HEAD_PIC);
        if (!TextUtils.isEmpty(headPic)) {
            // The intent carries a path that is resolved against the picture server's base URL.
            Glide.with(this).load(CommonParameter.PIC_URL + headPic)
                    .into((ImageView) findViewById(R.id.nim_team_doctor_head));
        }
        findViewById(R.id.nim_team_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageList = (RecyclerView) findViewById(R.id.nim_team_message_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter();
        messageList.setAdapter(adapter);

        input = (EditText) findViewById(R.id.nim_team_input);
        findViewById(R.id.nim_team_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        loadMessages();
        // true registers the observer; the matching false call in onDestroy removes it.
        NIMClient.getService(MsgService.class).observeMessage(incoming, true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters in the reverse order of registration, before the activity is torn down.
        EventBus.getDefault().unregister(this);
        NIMClient.getService(MsgService.class).observeMessage(incoming, false);
        super.onDestroy();
    }

    private void loadMessages() {
        // Replaces the whole list with the team's stored messages, dropping any appended ones
        // first.
        adapter.setNewData(NIMClient.getService(MsgService.class).queryMessageList(teamId, SessionTypeEnum.Team));
        scrollToLast();
    }

    private void scrollToLast() {
        // Skips the scroll on an empty list, where the last index would be -1.
        if (adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void sendText() {
        // Trimmed, so input of only spaces is not sent.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        NIMClient.getService(MsgService.class)
                .sendMessage(MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, text), false);
        // The box is cleared right after the send call, without waiting for its outcome.
        input.setText("");
    }

    /** A message was sent to a team from another screen; dismiss: the chat is to close. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateImViewsEvent event) {
        // A dismissing event closes the chat; any other reloads the message list.
        if (event.isDissMiss()) {
            finish();
        } else {
            loadMessages();
        }
    }

    /** The private doctor's team changed: its chat shows the team anew. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PriUpdateViewEvent event) {
        // Only the private doctor's chat, session kind 1, reloads on this event.
        if (sessionKind == 1) {
            loadMessages();
        }
    }
}
