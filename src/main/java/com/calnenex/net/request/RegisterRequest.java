/*
 * Registration request posted to /sdk/user/register. getParams builds an insertion-ordered map
 * holding each of the nine fields that is not blank, so the server sees only supplied values.
 */
package com.calnenex.net.request;

import com.calnenex.account.StringUtils;

import java.util.LinkedHashMap;

public final class RegisterRequest extends BaseRequest
{
  public String appId;
  public String appSecret;
  public String appPackageName;
  public String userName;
  public String password;
  /**
   * sex and age are the only fields with defaults, so they are sent even when the caller sets
   * nothing: a request with only userName set yields user_name, sex=1, age=0 in that order.
   */
  public String sex = "1";
  public String age = "0";
  public String phone;
  public String email;

  /**
   * Overwrites all nine fields, so passing null or blank for sex or age removes their defaults
   * from the parameters.
   */
  private void setRegistrationInfo(String appId, String appSecret, String appPackageName, String userName, String password, String sex, String age, String phone, String email)
  {
    this.appId = appId;
    this.appSecret = appSecret;
    this.appPackageName = appPackageName;
    this.userName = userName;
    this.password = password;
    this.sex = sex;
    this.age = age;
    this.phone = phone;
    this.email = email;
  }

  public final String getUrl()
  {
    return "/sdk/user/register";
  }

  public final LinkedHashMap getParams()
  {
    LinkedHashMap params = new LinkedHashMap();
    if (!StringUtils.isBlank(this.appId))
      params.put("app_id", this.appId);
    if (!StringUtils.isBlank(this.appSecret))
      params.put("app_secret", this.appSecret);
    if (!StringUtils.isBlank(this.appPackageName))
      params.put("app_package_name", this.appPackageName);
    if (!StringUtils.isBlank(this.userName))
      params.put("user_name", this.userName);
    if (!StringUtils.isBlank(this.password))
      params.put("password", this.password);
    if (!StringUtils.isBlank(this.sex))
      params.put("sex", this.sex);
    if (!StringUtils.isBlank(this.age))
      params.put("age", this.age);
    if (!StringUtils.isBlank(this.phone))
      params.put("phone", this.phone);
    if (!StringUtils.isBlank(this.email))
      params.put("email", this.email);
    return params;
  }
}
