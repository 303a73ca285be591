/*
 * Login error with codes 40001–40002. It crosses a Parcel as code then message through
 * LoginErrCreator, and it can be built from any ErrInfo by copying that object's code and message.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginErr extends ErrInfo implements Parcelable{

  public LoginErr(int code) {
    super(code);
  }

  public LoginErr(int code, String errMsg) {
    super(code, errMsg);
  }

  public static final int LOGIN_ACCOUNT_PWD_MISMATCH = 40001;// 用户名或密码错误
  public static final int LOGIN_USER_NOT_EXIST = 40002;// 用户不存在;

  protected LoginErr(Parcel in) {
    super(in);
    this.code = in.readInt();
    this.errMsg = in.readString();
  }

  /**
   * Copies code and errMsg, so getMsg on the result gives the same text as getMsg on err.
   */
  public LoginErr(ErrInfo err){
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

  public static final Creator CREATOR = new LoginErrCreator();

}
