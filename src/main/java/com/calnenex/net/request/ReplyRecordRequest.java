/*
 * Reply request for a record, posted to /sdk/record/reply with record_id and reply_content. Both
 * fields start as "", so both keys are always present even before setReplyInfo is called.
 */
package com.calnenex.net.request;

import java.util.LinkedHashMap;

public final class ReplyRecordRequest extends BaseRequest
{
  public String recordId;
  public String replyContent;

  public ReplyRecordRequest()
  {
    this.recordId = "";
    this.replyContent = "";
  }

  private boolean setReplyInfo(String recordId, String replyContent)
  {
    this.recordId = recordId;
    this.replyContent = replyContent;
    return true;
  }

  public final String getUrl()
  {
    return "/sdk/record/reply";
  }

  public final LinkedHashMap getParams()
  {
    LinkedHashMap params = new LinkedHashMap();
    params.put("record_id", this.recordId);
    params.put("reply_content", this.replyContent);
    return params;
  }
}
