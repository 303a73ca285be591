/*
 * Upload request posted to /sdk/record/upload. It carries summary values as strings plus a file:
 * setFile stores the file in the inherited file field, which ApiClient.execute hands to the sender
 * alongside the fourteen parameters.
 */
package com.calnenex.net.request;

import java.io.File;
import java.util.LinkedHashMap;

public final class UploadRecordRequest extends BaseRequest
{
  public String userId;
  public String averageHeartRate;
  public String normalRange;
  public String abnormalRhythm;
  public String fileId;
  public String fileStartTime;
  public String fileTimeLong;
  public String fileSize;
  public String fileExt;
  public String fileType;
  public String fileMd5;
  public String fileAction;
  public String deviceSn;

  public UploadRecordRequest()
  {
    this.userId = "";
    this.fileId = "";
    this.fileStartTime = "";
    this.fileTimeLong = "";
    this.fileSize = "";
    // fileAction, fileExt and fileType are the only fields with non-empty defaults; every other
    // field starts as "", so its key is still sent, with an empty value.
    this.fileAction = "1";
    this.fileExt = "MED.zip";
    this.fileType = "2";
    this.fileMd5 = "";
    this.averageHeartRate = "";
    this.normalRange = "";
    this.abnormalRhythm = "";
    this.deviceSn = "";
  }

  private void setFile(File file)
  {
    this.file = file;
  }

  public final String getUrl()
  {
    return "/sdk/record/upload";
  }

  public final LinkedHashMap getParams()
  {
    LinkedHashMap params = new LinkedHashMap();
    params.put("user_id", this.userId);
    params.put("average_heart_rate", this.averageHeartRate);
    params.put("normal_range", this.normalRange);
    params.put("abnormal_rhythm", this.abnormalRhythm);
    params.put("file_id", this.fileId);
    params.put("file_start_time", this.fileStartTime);
    params.put("file_time_long", this.fileTimeLong);
    params.put("file_size", this.fileSize);
    params.put("file_ext", this.fileExt);
    params.put("file_type", this.fileType);
    params.put("file_md5", this.fileMd5);
    params.put("file_action", this.fileAction);
    // Unlike SendRecordRequest, the platform here is the bare word android, with no release or SDK
    // suffix.
    params.put("terminal_platform", "android");
    params.put("device_sn", this.deviceSn);
    return params;
  }
}
