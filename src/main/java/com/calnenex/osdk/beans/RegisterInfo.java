/*
 * Holds registration form fields and checks them in a fixed order. checkParams returns the
 * RegisterErr code of the first field that fails, or REGISTER_ERR_NO. Sex defaults to MALE and age
 * to 0, and both defaults pass their checks.
 */
package com.calnenex.osdk.beans;

import com.calnenex.account.StringUtils;

public class RegisterInfo {

  /**
   * Constant false, so every check in checkParams runs; if it were true, each check would be
   * skipped and REGISTER_ERR_NO returned.
   */
  private static final boolean debug = false;

  public static final String MALE = "1"; // 男

  public static final String FAMALE = "2"; // 女

  public String sex = MALE; // 性别

  public String userName; // 用户名

  public String password; // 密码

  /**
   * Accepted range is 0 to 120 inclusive.
   */
  public int age = 0; // 年龄

  public String phone; // 手机号

  public String email; // 邮箱

  /**
   * 检查参数合法性
   *
   * @return 错误码，合法时为 REGISTER_ERR_NO
   */
  public int checkParams() {

    // 用户名非空
    if (debug || (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(userName, false))) {
      // 密码非空
      if (debug || (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(password, false))) {
        // 性别只能是男女
        if (debug || (MALE.equals(sex) || FAMALE.equals(sex))) {
          // 年龄在0～120岁之间
          if (debug || (age >= 0 && age <= 120)) {
            // 手机号可不填，填写时须合法
            if (debug || (StringUtils.isEmpty(phone) || StringUtils.isPhone(phone))) {
              // 邮箱可不填，填写时须合法
              if (debug || (StringUtils.isEmpty(email)
                  || (!StringUtils.isEmpty(email, false) && StringUtils.isEmail(email)))) {
                return RegisterErr.REGISTER_ERR_NO; // 无错误
              } else {
                return RegisterErr.REGISTER_ERR_EMAIL; // 邮箱非法
              }
            } else {
              return RegisterErr.REGISTER_ERR_PHONE; // 手机号非法
            }
          } else {
            // The first failure wins. Example: with a valid name, password and sex and an age of
            // 130, the result is REGISTER_ERR_AGE (30013), whatever phone and email hold.
            return RegisterErr.REGISTER_ERR_AGE; // 年龄非法
          }
        } else {
          // Sex must equal the MALE or FAMALE string exactly; any other value, null included,
          // fails here.
          return RegisterErr.REGISTER_ERR_SEX; // 性别非法
        }
      } else {
        return RegisterErr.REGISTER_ERR_PASSWORD; // 密码非法
      }
    } else {
      return RegisterErr.REGISTER_ERR_USER_NAME; // 用户名非法
    }
  }
}
