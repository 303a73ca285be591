/*
 * Login request posted to /sdk/user/login. Its five credential fields start null. getParams sends
 * only those that StringUtils.isBlank does not report as blank, in the fixed order user_name,
 * password, app_id, app_secret, app_package_name.
 */
package com.calnenex.net.request;

import com.calnenex.account.StringUtils;

import java.util.LinkedHashMap;

public final class LoginRequest extends BaseRequest
{
  public String appId;
  public String appSecret;
  public String appPackageName;
  public String userName;
  public String password;

  private void setCredentials(String userName, String password, String appId, String appSecret, String appPackageName)
  {
    this.userName = userName;
    this.password = password;
    this.appId = appId;
    this.appSecret = appSecret;
    this.appPackageName = appPackageName;
  }

  public final String getUrl()
  {
    return "/sdk/user/login";
  }

  public final LinkedHashMap getParams()
  {
    LinkedHashMap params = new LinkedHashMap();
    // A blank field drops its key entirely rather than sending an empty value; for example,
    // setting only userName and password gives a two-entry map.
    if (!StringUtils.isBlank(this.userName))
      params.put("user_name", this.userName);
    if (!StringUtils.isBlank(this.password))
      params.put("password", this.password);
    if (!StringUtils.isBlank(this.appId))
      params.put("app_id", this.appId);
    if (!StringUtils.isBlank(this.appSecret))
      params.put("app_secret", this.appSecret);
    if (!StringUtils.isBlank(this.appPackageName))
      params.put("app_package_name", this.appPackageName);
    return params;
  }
}
