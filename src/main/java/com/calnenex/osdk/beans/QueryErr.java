/*
 * Query error with codes 60001–60006. Objects cross a Parcel as code then message and are read
 * back through QueryErrCreator. The ErrInfo constructor turns a generic error into a QueryErr.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryErr extends ErrInfo implements Parcelable{

  public QueryErr(int code) {
    super(code);
  }

  public QueryErr(int code, String errMsg) {
    super(code, errMsg);
  }

  public static final int QUERY_NO_REPORT_ID = 60001; // 无诊断ID
  public static final int QUERY_NO_REPORT = 60002; // 报告不存在
  public static final int QUERY_NOT_REPLY = 60003; // 已发送未回复
  public static final int QUERY_REPLIED = 60004; // 已发送已回复
  public static final int QUERY_EXPIRED = 60005; // 已过期
  public static final int QUERY_FAILED = 60006; // 查询失败


  /**
   * The reads must mirror writeToParcel's order: int code first, then the string message.
   */
  protected QueryErr(Parcel in) {
    super(in);
    this.code = in.readInt();
    this.errMsg = in.readString();
  }

  /**
   * Keeps err's code and errMsg, so its text is unchanged.
   */
  public QueryErr(ErrInfo err){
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

  public static final Creator CREATOR = new QueryErrCreator();
}
