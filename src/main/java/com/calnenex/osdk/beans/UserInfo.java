/*
 * Holds a user's name, password, token, id, state and login time. clear resets every string to
 * empty and loginTime to 0. copy overwrites all six fields from another object, and isEmpty checks
 * only userName.
 */
package com.calnenex.osdk.beans;

/**
 * 类描述：
 * <p>
 * 用户信息的实体
 */

public class UserInfo {

  public String userName = ""; // 用户名

  public String password = "";// 用户密码

  public String token = "";// 用户token

  public String userId = ""; // 用户ID

  public String userState = "";// 用户状态

  public long loginTime;// 用户登录时间


  public void clear() {

    this.userName = "";
    this.password = "";
    this.token = "";
    this.userId = "";
    this.userState = "";
    this.loginTime = 0;
  }

  /**
   * Assigns each field directly from userInfo, which must not be null.
   */
  public void copy(UserInfo userInfo) {
    this.userName = userInfo.userName;
    this.password = userInfo.password;
    this.token = userInfo.token;
    this.userId = userInfo.userId;
    this.userState = userInfo.userState;
    this.loginTime = userInfo.loginTime;
  }

  /**
   * 判断用户名是否为空
   */
  public boolean isEmpty() {

    if (userName.equals("")) {
      return true;
    }

    return false;
  }

  /**
   * Equality looks only at userName. It is true only when o is a UserInfo whose userName is
   * non-null, non-empty and equal to this one's.
   */
  @Override
  public boolean equals(Object o) {
    if(o!=null && o instanceof UserInfo) {
      final UserInfo other = (UserInfo) o;
      if (other.userName != null && !other.userName.equals("")) {
        return other.userName.equals(userName);
      }
    }

    return false;
  }
}
