/*
 * Codes 50001–50013 for sending a file and its report. The last three, 50011–50013, are statuses
 * rather than failures, yet they travel in the same code field. Objects cross a Parcel as code
 * then message and are read back through SendErrCreator.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：SDK发送错误信息
 */

public class SendErr extends ErrInfo implements Parcelable {

    /**********************发送文件**********************/

    public static final int SEND_USER_INFO_EMPTY = 50001; // 用户信息为空

    public static final int SEND_FILE_NOT_EXIST = 50002; // 文件不存在

    public static final int SEND_FILE_READ_ERROR = 50003; // 文件读取错误

    public static final int SEND_FILE_FORMAT_MD5 = 50004; // 文件生成MD5失败

    public static final int SEND_FILE_FORMAT_ERROR = 50005; // 文件格式不正确

    public static final int SEND_FILE_DURATION_LIMIT = 50006; // 文件时长超过1分钟

    public static final int SEND_NOT_SUPPORT_READ_ECG = 50007; // SDK暂不支持读图服务

    public static final int SEND_FILE_UPLOAD_FAIL = 50008; // 文件上传失败

    public static final int SEND_CREATE_REPORT_FAIL = 50009; // 生成诊断信息失败

    public static final int SEND_REPORT_FAIL = 50010; // 发送报告失败

    /**
     * getMsg maps this code to the send-success text, so a SendErr does not by itself mean that
     * something failed; check the code.
     */
    public static final int SEND_SUCCESS = 50011; // 发送成功

    public static final int SEND_NOT_REPLY = 50012; // 已发送未回复

    public static final int SEND_REPLIED = 50013; // 已发送已回复

    public SendErr(int code) {
        super(code);
    }

    public SendErr(int code, String errMsg) {
        super(code, errMsg);
    }

    /**
     * The reads must mirror writeToParcel: int code first, then the string message.
     */
    protected SendErr(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.errMsg = in.readString();
    }

    /**
     * Copies err's code and errMsg, so getMsg gives the same text after the rewrap.
     */
    public SendErr(ErrInfo err) {
        super(err.code, err.errMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(errMsg);
    }

    public static final Creator CREATOR = new SendErrCreator();
}
