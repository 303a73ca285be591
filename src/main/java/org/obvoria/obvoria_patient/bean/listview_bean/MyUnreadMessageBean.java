/*
 * Holds one message entry: its text, its time, a numeric type, a read flag and several status
 * strings. An instance can be built empty and filled through setters, or built through the second
 * constructor, which fills seven of its ten fields at once. Every setter returns void, so calls
 * cannot be chained.
 */
package org.obvoria.obvoria_patient.bean.listview_bean;

/**
 *         描    述：未读消息Bean
 */
public class MyUnreadMessageBean {
    private String time;
    private String info;
    private String recordId;
    private String shoushuAppleyStatus;
    /**
     * type is an int while msgType is a String. The two are stored independently, and setting one
     * does not change the other.
     */
    private int    type;     //消息类型
    /**
     * The read flag starts false when the no-argument constructor is used.
     */
    private boolean hasSee;  //是否已读
    private String phoneStatus;
    private String tuwenStatus;
    private String status;
    private String msgType;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves every String null, type at 0 and hasSee false until setters run.
     */
    public MyUnreadMessageBean(){

    }

    /**
     * Parameters come in the order info, time, type, shoushuAppleyStatus, hasSee, phoneStatus,
     * tuwenStatus, which differs from the field declaration order. recordId, status and msgType
     * stay null and must be set afterwards.
     */
    public MyUnreadMessageBean(String info, String time, int type, String shoushuAppleyStatus, boolean hasSee, String phoneStatus, String tuwenStatus) {
        this.info = info;
        this.time = time;
        this.type = type;
        this.hasSee = hasSee;
        this.shoushuAppleyStatus = shoushuAppleyStatus;
        this.phoneStatus = phoneStatus;
        this.tuwenStatus = tuwenStatus;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShoushuAppleyStatus() {
        return shoushuAppleyStatus;
    }

    public void setShoushuAppleyStatus(String shoushuAppleyStatus) {
        this.shoushuAppleyStatus = shoushuAppleyStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasSee() {
        return hasSee;
    }

    public void setHasSee(boolean hasSee) {
        this.hasSee = hasSee;
    }

    public String getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(String phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public String getTuwenStatus() {
        return tuwenStatus;
    }

    public void setTuwenStatus(String tuwenStatus) {
        this.tuwenStatus = tuwenStatus;
    }

    @Override
    public String toString() {
        // status is the only field left out of this text.
        return "MyUnreadMessageBean{" +
                "msgType='" + msgType + '\'' +
                ", recordId='" + recordId + '\'' +
                ", info='" + info + '\'' +
                ", time='" + time + '\'' +
                ", shoushuAppleyStatus='" + shoushuAppleyStatus + '\'' +
                ", phoneStatus='" + phoneStatus + '\'' +
                ", tuwenStatus='" + tuwenStatus + '\'' +
                ", type=" + type +
                ", hasSee=" + hasSee +
                '}';
    }
}
