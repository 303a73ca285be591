/*
 * Error object for device data-collection failures, adding codes 20001–20007 to the code and
 * message held by ErrInfo. It crosses a Parcel as an int code followed by a string message.
 * writeToParcel writes them and the Parcel constructor reads them back through CollectErrCreator,
 * so both must keep the same order.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：设备数据采集错误
 */

public class CollectErr extends ErrInfo implements Parcelable{

  public CollectErr(int code) {
    super(code);
  }

  public CollectErr(int code, String errMsg) {
    super(code, errMsg);
  }

  public static final int RECORD_DEVICE_SN_EMPTY = 20001; // 设备序列号为空
  public static final int RECORD_DEVICE_NOT_READY = 20002; // 设备没准备好
  public static final int RECORD_DEVICE_NO_RESPOND = 20003; // 设备未响应
  public static final int RECORD_NOT_SUPPORT_DEVICE = 20004; // 非SDK专属设备
  public static final int RECORD_IS_RUNNING = 20005; //已经开始记录了
  public static final int RECORD_FAIL_PARAMETER = 20006; //记录参数错误
  public static final int RECORD_CONNECT_FAIL = 20007; //连接失败

  /**
   * The super call reads nothing, so all state comes from the two reads here, in the order
   * writeToParcel writes them.
   */
  protected CollectErr(Parcel in) {
    super(in);
    this.code = in.readInt();
    this.errMsg = in.readString();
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

  public static final Creator CREATOR = new CollectErrCreator();
}
