/*
 * Adapter that builds one chat row per MessageBean. A bean with a non-empty group id becomes a
 * summary card showing the "describe" message of its group. Any other bean is drawn from its first
 * IM message: the layout is chosen by message type (text, audio, image, or an empty fallback) and
 * the side by message direction. Avatars load through Universal Image Loader as PIC_URL_GET plus a
 * cached picture name. A time header is shown when a row follows the previous one by more than
 * three minutes. The cache controller is injected from the application component in the
 * constructor, before any row is built.
 */
package org.obvoria.obvoria_patient.module.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.util.DateUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.ImageDisplayUtil;
import org.obvoria.obvoria_patient.util.ImageDisplayUtilyunxin;

/**
 * Message列表的适配器
 *
 */
public class IMMessageListAdapter extends ArrayAdapter<MessageBean> {
    private static String TAG = IMMessageListAdapter.class.getSimpleName();
    private static int ID_AVATAR = 1;
    private static int ID_TEXT = 2;

    private Context context;

    private int res;

    @Inject
    UserDataCacheController userDataCacheController;

    private IMMessage message;

    private List<MessageBean> messageBeanList;

    /**
     * The callback is optional; while it is null, rows are built without notifying anyone.
     */
    public void setHiddenCharges(HiddenCharges hiddenCharges) {
        this.hiddenCharges = hiddenCharges;
    }

    private HiddenCharges hiddenCharges;

    public IMMessageListAdapter(Context context, int textViewResourceId,
                                List<MessageBean> objects, Activity activity) {
        super(context, textViewResourceId, objects);
        ((MainApplication) activity.getApplication()).getComponent().inject(this);

        this.context = context;
        this.res = textViewResourceId;
        // The same list reference that ArrayAdapter holds, so positions here match the adapter's
        // items.
        this.messageBeanList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            MessageBean messageBean = messageBeanList.get(position);
        // groupId must be non-null here; an empty string marks a single-message row and anything
        // else marks a grouped card.
        if(!messageBean.getGroupId().equals("")){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_im_message_group,null);
            ImageView avatarLeft = (ImageView) convertView
                    .findViewById(R.id.img_message_listview_item_avatar_right);
            TextView describe = (TextView) convertView.findViewById(R.id.txt_listview_im_message_group_detail_info);
            String content = "";
            String describe1 = "";
            // Takes the first message whose remote extension has MSG_TXT_TYPE equal to "describe";
            // if none matches, both strings stay empty and the label shows just the brackets "【】".
            for(IMMessage im:messageBean.getImMessages()){
                    Map<String,Object> map = im.getRemoteExtension();
                    if(map.get(CommonParameter.MSG_TXT_TYPE).toString().equals("describe")){
                        content = im.getContent();
                        describe1 = map.get(CommonParameter.MSG_DESCRIBE).toString();
                        break;
                    }
            }
            TextView texttv = (TextView) convertView.findViewById(R.id.txt_listview_im_message_group_miaoshu);
            texttv.setText("【"+describe1+"】");
            describe.setText(content);

            ImageLoader anImageLoader = ImageLoader.getInstance();
            // The group card always shows the user's own head picture.
            anImageLoader.displayImage(CommonParameter.PIC_URL_GET + userDataCacheController.getHeadPicture(), avatarLeft,
                    ImageDisplayUtil.getDisplayOptions());
            return convertView;
        }else {
            if(hiddenCharges != null){
                // Runs each time a non-group row is built, so it can fire more than once for the
                // same item as the list redraws.
                hiddenCharges.charge();
            }
            // Only the first message of the bean decides the row's type, side and content.
            IMMessage message = messageBean.getImMessages().get(0);
            if (message.getMsgType() == MsgTypeEnum.text) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_im_text, null);
                TextView texttvRight = (TextView) convertView.findViewById(R.id.txt_message_listview_item_txt_right);
                ImageView avatarLeft = (ImageView) convertView
                        .findViewById(R.id.img_message_listview_item_avatar_right);
                TextView texttvLeft = (TextView) convertView.findViewById(R.id.txt_message_listview_item_txt_left);
                ImageView avatarRight = (ImageView) convertView
                        .findViewById(R.id.img_message_listview_item_avatar_left);
                // Outgoing messages fill the right text and the avatar view named avatarLeft,
                // which is bound to the id ending in _right, with the user's picture; incoming
                // ones fill the left text.
                if (!isReceivedMessage(messageBean.getImMessages().get(0))){
                    texttvRight.setText(message.getContent());
                    texttvLeft.setVisibility(View.GONE);
                    avatarRight.setVisibility(View.GONE);

                    ImageLoader anImageLoader = ImageLoader.getInstance();
                    anImageLoader.displayImage(CommonParameter.PIC_URL_GET + userDataCacheController.getHeadPicture(), avatarLeft,
                            ImageDisplayUtil.getDisplayOptions());
                } else {
                    texttvLeft.setText(message.getContent());
                    texttvRight.setVisibility(View.GONE);
                    avatarLeft.setVisibility(View.GONE);
                }
                // Runs for both directions; for outgoing messages the target view has already been
                // hidden, so the doctor picture is loaded but not seen.
                ImageLoader anImageLoader = ImageLoader.getInstance();
                anImageLoader.displayImage(CommonParameter.PIC_URL_GET + userDataCacheController.getDefaultDoctorHeadPicture(), avatarRight,
                        ImageDisplayUtil.getDisplayOptions());
            }else if(message.getMsgType() == MsgTypeEnum.audio){
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_im_audio,null);
                RelativeLayout yishen = (RelativeLayout) convertView.findViewById(R.id.Yishenyuying);
                RelativeLayout huanzhe = (RelativeLayout) convertView.findViewById(R.id.huanzheyuying);
                TextView txtAudioTime = (TextView) convertView.findViewById(R.id.txt_audio_time);
                TextView txtAudioTime1 = (TextView) convertView.findViewById(R.id.txt_audio_time1);
                RelativeLayout layout_im_audio_yuyin = (RelativeLayout) convertView.findViewById(R.id.layout_im_audio_yuyin);
                RelativeLayout layout_im_audio_yuyin1 = (RelativeLayout) convertView.findViewById(R.id.layout_im_audio_yuyin1);
                AudioAttachment audioAttachment = (AudioAttachment) message.getAttachment();
                ImageView imgIMAudioRight = (ImageView) convertView
                        .findViewById((R.id.img_im_audio_right));
                ImageView avatarRight = (ImageView) convertView
                        .findViewById(R.id.img_message_listview_item_avatar_left45);
                ImageView imgIMAudioLeft = (ImageView) convertView
                        .findViewById(R.id.img_im_audio_left);
                // Both animation backgrounds are set regardless of direction, since only one of
                // the two audio blocks is made visible below.
                imgIMAudioRight.setBackgroundResource(R.drawable.im_animation_right);
                imgIMAudioLeft.setBackgroundResource(R.drawable.im_animation_left);
                ImageView avatarLeft = (ImageView) convertView
                        .findViewById(R.id.img_message_listview_item_avatar_right);
                if(!isReceivedMessage(messageBean.getImMessages().get(0))) {
                    yishen.setVisibility(View.GONE);
                    huanzhe.setVisibility(View.VISIBLE);
                    // Duration is divided by 1000 with integer division, so 4500 is shown as 4"
                    // and anything under 1000 as 0".
                    txtAudioTime1.setText(audioAttachment.getDuration() / 1000 + "\"");
                    ImageLoader anImageLoader = ImageLoader.getInstance();
                    anImageLoader.displayImage(CommonParameter.PIC_URL_GET + userDataCacheController.getHeadPicture(), avatarRight,
                            ImageDisplayUtil.getDisplayOptions());
                } else{
                    yishen.setVisibility(View.VISIBLE);
                    huanzhe.setVisibility(View.GONE);
                    txtAudioTime.setText(audioAttachment.getDuration()/1000 + "\"");
                    ImageLoader anImageLoader = ImageLoader.getInstance();
                    anImageLoader.displayImage(CommonParameter.PIC_URL_GET + userDataCacheController.getDefaultDoctorHeadPicture(), avatarLeft,
                            ImageDisplayUtil.getDisplayOptions());
                }


            }else if(message.getMsgType() == MsgTypeEnum.image){
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_im_image,null);
                ImageView texttvRight = (ImageView) convertView.findViewById(R.id.txt_message_listview_item_txt_rightwe);
                ImageView avatarLeft = (ImageView) convertView
                        .findViewById(R.id.img_message_listview_item_avatar_right);
                ImageView texttvLeft = (ImageView) convertView.findViewById(R.id.txt_message_listview_item_txt_left);
                ImageView avatarRight = (ImageView) convertView
                        .findViewById(R.id.img_message_listview_item_avatar_left);
                ImageAttachment imageAttachment = (ImageAttachment)message.getAttachment();
                // Outgoing images first show the local file path, then Glide loads the remote URL
                // into the same view.
                if (!isReceivedMessage(messageBean.getImMessages().get(0))) {
                    texttvLeft.setVisibility(View.GONE);
                    avatarRight.setVisibility(View.GONE);

                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://"+imageAttachment.getPath(), texttvRight, ImageDisplayUtilyunxin.getDisplayOptions());

                    Glide.with(context).load(imageAttachment.getUrl()).into(texttvRight);

                    ImageLoader anImageLoader = ImageLoader.getInstance();
                    anImageLoader.displayImage(CommonParameter.PIC_URL_GET + userDataCacheController.getHeadPicture(), avatarLeft,
                            ImageDisplayUtil.getDisplayOptions());
                } else {
                    texttvRight.setVisibility(View.GONE);
                    avatarLeft.setVisibility(View.GONE);

                    // Incoming images start from the saved thumbnail path rather than the full
                    // local path.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://"+imageAttachment.getThumbPathForSave(), texttvLeft, ImageDisplayUtilyunxin.getDisplayOptions());

                    Glide.with(context).load(imageAttachment.getUrl()).into(texttvLeft);

                    ImageLoader anImageLoader = ImageLoader.getInstance();
                    anImageLoader.displayImage(CommonParameter.PIC_URL_GET + userDataCacheController.getDefaultDoctorHeadPicture(), avatarRight,
                            ImageDisplayUtil.getDisplayOptions());
                }
            } else {
                // Any other message type reuses the text layout with both bubbles and both avatars
                // hidden, leaving only the time header logic below.
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_im_text, null);
                convertView.findViewById(R.id.txt_message_listview_item_txt_right).setVisibility(View.GONE);
                convertView.findViewById(R.id.txt_message_listview_item_txt_left).setVisibility(View.GONE);
                convertView.findViewById(R.id.img_message_listview_item_avatar_right).setVisibility(View.GONE);
                convertView.findViewById(R.id.img_message_listview_item_avatar_left).setVisibility(View.GONE);
            }

        }
        // Row 0 skips this block, so its interval label keeps whatever the layout defines.
        if(position > 0) {
            TextView tv = (TextView) convertView.findViewById(R.id.txt_im_msg_interval);
            MessageBean lastMessage = messageBeanList.get(position - 1);
            // Times are in milliseconds; with the previous bean at 600000 and this one at 781000
            // the gap is 181000, which exceeds 180000, so the date is shown after dividing by 1000
            // into seconds.
            if (messageBean.getTime() - lastMessage.getTime() > 3 * 60 * 1000) {
                tv.setText(DateUtil.formateDate2(messageBean.getTime() / 1000));
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Returns true for messages from the other party, which are drawn on the left.
     */
    protected boolean isReceivedMessage(IMMessage imMessage) {

        return imMessage.getDirect() == MsgDirectionEnum.In;
    }
    /**
     * Changes the existing layout params in place; the view's params must be
     * FrameLayout.LayoutParams or the cast throws ClassCastException.
     */
    protected final void setGravity(View viewToGravity, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewToGravity.getLayoutParams();
        params.gravity = gravity;
    }
    /**
     * Callback notified from getView whenever a non-group row is built.
     */
    public interface HiddenCharges{
        void charge();
    }

}
