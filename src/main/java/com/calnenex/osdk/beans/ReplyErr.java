/*
 * Reply error with codes 70001–70008. It crosses a Parcel as code then message and is read back
 * through ReplyErrCreator. The ErrInfo constructor rewraps a generic error without changing its
 * code or message.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyErr extends ErrInfo implements Parcelable{

  public ReplyErr(int code) {
    super(code);
  }

  public ReplyErr(int code, String errMsg) {
    super(code, errMsg);
  }

  public static final int REPLY_NO_REPORT_ID = 70001; // 无诊断ID
  public static final int REPLY_NO_CONTENT = 70002; // 无回复内容
  public static final int REPLY_NO_REPORT = 70003; // 报告不存在
  public static final int REPLY_CAN_NOT_REPLY = 70004; // 非测试报告不可回复
  /**
   * This code has no case in ErrInfo.getMsg, so its message is empty unless errMsg is set.
   */
  public static final int REPLY_SUCCESS = 70005; // 回复成功
  public static final int REPLY_REPLIED = 70006; // 报告已被回复
  public static final int REPLY_EXPIRED = 70007; // 已过期
  public static final int REPLY_FAILED = 70008; // 回复失败

  /**
   * The reads must mirror writeToParcel's order: code, then message.
   */
  protected ReplyErr(Parcel in) {
    super(in);
    this.code = in.readInt();
    this.errMsg = in.readString();
  }

  public ReplyErr(ErrInfo err){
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

  public static final Creator CREATOR = new ReplyErrCreator();
}
