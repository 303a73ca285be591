/*
 * Chat list item holding one or more IM messages plus the metadata the adapter reads. A non-empty
 * groupId marks a grouped entry, and time is in milliseconds, compared in the adapter against a
 * three-minute gap. It is Serializable so that it can be passed between components.
 */
package org.obvoria.obvoria_patient.module.chat;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageBean implements Serializable {
    private String describe;
    private List<IMMessage> imMessages;
    private String groupId;
    private long time;
    private String txtType;

    /**
     * Defaults to empty strings and an empty mutable list, so addMessage and the adapter's groupId
     * check work straight away; time starts at 0.
     */
    public MessageBean() {
        describe = "";
        groupId = "";
        txtType = "";
        imMessages = new ArrayList<>();
    }

    /**
     * Stores the given list reference itself, so addMessage needs a mutable list; groupId and
     * txtType stay null and time stays 0.
     */
    public MessageBean(String describe, List<IMMessage> imMessages) {
        this.describe = describe;
        this.imMessages = imMessages;
    }

    public void addMessage(IMMessage imMessage) {
        imMessages.add(imMessage);
    }

    public String getDescribe() {

        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns the live list, so changes made by callers change this bean's contents.
     */
    public List<IMMessage> getImMessages() {
        return imMessages;
    }

    public void setImMessages(List<IMMessage> imMessages) {
        this.imMessages = imMessages;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTxtType() {
        return txtType;
    }

    public void setTxtType(String txtType) {
        this.txtType = txtType;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "describe='" + describe + '\'' +
                ", imMessages=" + imMessages +
                ", groupId='" + groupId + '\'' +
                ", time=" + time +
                ", txtType='" + txtType + '\'' +
                '}';
    }
}
