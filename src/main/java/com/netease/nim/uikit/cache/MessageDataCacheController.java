/*
 * Stores per-message status, type and record id, plus a load flag, in the private
 * SharedPreferences file message_data. Every key except the one setString writes starts with
 * UserDataCacheController.getInstance().getUserId(), so values for different user ids stay apart.
 * Writes use apply(), which updates the in-memory map at once and saves to disk in the background,
 * so a read right after a write sees the new value.
 */
package com.netease.nim.uikit.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.NimUIKit;

/**
 * 消息缓存的sp文件
 *
 */
public class MessageDataCacheController {

    private final static String MESSAGE_DATA = "message_data";
    /**
     * Created lazily on the first getInstance() call with NimUIKit.getContext(), and reused by
     * later calls. The public constructor can still make extra instances that work on the same
     * preferences file.
     */
    private static MessageDataCacheController userDataCacheController = null;
    private final SharedPreferences sharedPreferences;

    public MessageDataCacheController(Context context) {
        this.sharedPreferences = context.getSharedPreferences(MESSAGE_DATA, Context.MODE_PRIVATE);
    }

    public static MessageDataCacheController getInstance() {
        if (userDataCacheController == null) {
            userDataCacheController = new MessageDataCacheController(NimUIKit.getContext());
        }
        return userDataCacheController;
    }

    //存放sp文件的数据
    public void setString(String SpName, String value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(SpName, value);
        edit.apply();
    }

    /**
     * 存放消息的status
     *
     * @param uuid  消息的uuid
     * @param value 消息status的值
     */
    public void setStatusValue(String uuid, int value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(UserDataCacheController.getInstance().getUserId() + uuid, value);
        edit.apply();
    }

    /**
     * 得到消息的status值，不存在时为-100
     *
     * @param uuid 消息标识
     */
    public int getMessageStatus(String uuid) {
        // The key is the user id followed by the uuid; for example, id u1 and uuid m9 read the key
        // u1m9.
        return sharedPreferences.getInt(UserDataCacheController.getInstance().getUserId() + uuid, -100);
    }

    //存放消息的type
    public void setTypeVaule(String uuid, int value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(UserDataCacheController.getInstance().getUserId() + "MessageType" + uuid, value);
        edit.apply();
    }


    //得到消息的type
    public int getTypeValue(String uuid) {
        return sharedPreferences.getInt(UserDataCacheController.getInstance().getUserId() + "MessageType" + uuid, -1);

    }

    //存放当前用户的加载状态
    public void setLoadStatus(boolean isLoad) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The bare user id is the key, so there is one load flag per user id, and the flag reads
        // false when it was never set.
        edit.putBoolean(UserDataCacheController.getInstance().getUserId(), isLoad);
        edit.apply();
    }

    public boolean getLoadStatus() {

        return sharedPreferences.getBoolean(UserDataCacheController.getInstance().getUserId(), false);
    }

    //存放消息的recordId
    public void setRecordId(String mid, int recordId) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(UserDataCacheController.getInstance().getUserId() + "recordId" + mid, recordId);
        edit.apply();
    }

    //得到消息的recordId
    public int getRecordId(String mid) {
        return sharedPreferences.getInt(UserDataCacheController.getInstance().getUserId() + "recordId" + mid, -1);

    }

}
