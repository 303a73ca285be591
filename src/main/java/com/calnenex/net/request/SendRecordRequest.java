/*
 * Request posted to /sdk/record/send that describes a recorded file and its user. Every String
 * field starts as "". getParams always emits all eleven keys in a fixed order, including a
 * platform string built from the Android release.
 */
package com.calnenex.net.request;

import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public final class SendRecordRequest extends BaseRequest
{
  public String userId;
  public String fileStartTime;
  public String fileTimeLong;
  public String fileMd5;
  public String deviceSn;
  public String userName;
  public String userAge;
  public String userSex;
  public String notifyUrl;
  public boolean isTestReport;

  public SendRecordRequest()
  {
    this.isTestReport = false;
    this.userId = "";
    this.fileStartTime = "";
    this.fileTimeLong = "";
    this.fileMd5 = "";
    this.deviceSn = "";
    this.userName = "";
    this.userAge = "";
    this.userSex = "";
    this.notifyUrl = "";
  }

  private boolean setRecordInfo(String userId, String fileStartTime, String fileTimeLong, String fileMd5, String deviceSn, boolean isTestReport, String userName, String userAge, String userSex, String notifyUrl)
  {
    this.userId = userId;
    this.fileStartTime = fileStartTime;
    this.fileTimeLong = fileTimeLong;
    this.fileMd5 = fileMd5;
    this.deviceSn = deviceSn;
    this.isTestReport = isTestReport;
    this.userName = userName;
    this.userAge = userAge;
    this.userSex = userSex;
    this.notifyUrl = notifyUrl;
    return true;
  }

  public final String getUrl()
  {
    return "/sdk/record/send";
  }

  public final LinkedHashMap getParams()
  {
    LinkedHashMap params = new LinkedHashMap();
    params.put("user_id", this.userId);
    params.put("notfiy_url", this.notifyUrl);
    params.put("file_start_time", this.fileStartTime);
    params.put("file_time_long", this.fileTimeLong);
    // The boolean is sent as text: true becomes "1" and false becomes "0".
    params.put("is_test_report", this.isTestReport ? "1" : "0");
    params.put("file_md5", this.fileMd5);
    // The release string is spliced in with no separator: on a device reporting release 13 this
    // sends android13(sdk2.0.0).
    params.put("terminal_platform", "android" + Build.VERSION.RELEASE + "(sdk2.0.0)");
    params.put("device_sn", this.deviceSn);
    params.put("user_name", this.userName);
    // TextUtils.isEmpty treats null and "" alike, so an unset age or sex goes out as "0" rather
    // than empty. Other fields pass null straight through if setRecordInfo received it.
    params.put("user_age", TextUtils.isEmpty(this.userAge) ? "0" : this.userAge);
    params.put("user_sex", TextUtils.isEmpty(this.userSex) ? "0" : this.userSex);
    return params;
  }
}
