/*
 * Registration error codes: 30001 for an existing user, plus 30010–30016, which
 * RegisterInfo.checkParams returns. A result of 30010 means every check passed. Unlike its sibling
 * classes, this one is not Parcelable.
 */
package com.calnenex.osdk.beans;

public class RegisterErr extends ErrInfo {

  public RegisterErr(int code) {
    super(code);
  }

  public RegisterErr(int code, String errMsg) {
    super(code, errMsg);
  }

  public static final int REGISTER_USER_EXIST = 30001; // 用户已存在
  /**
   * Only REGISTER_USER_EXIST has text in ErrInfo.getMsg; the 3001x codes give an empty message
   * unless errMsg is set.
   */
  public static final int REGISTER_ERR_NO = 30010; // 无错误发生
  public static final int REGISTER_ERR_USER_NAME = 30011; // 用户名非法
  public static final int REGISTER_ERR_PASSWORD = 30012; // 密码非法
  public static final int REGISTER_ERR_AGE = 30013; // 年龄错误
  public static final int REGISTER_ERR_SEX = 30014; // 性别错误
  public static final int REGISTER_ERR_PHONE = 30015; // 手机号错误
  public static final int REGISTER_ERR_EMAIL = 30016; // 邮箱错误

  public RegisterErr(ErrInfo err) {
    super(err.code, err.errMsg);
  }
}
