/*
 * Response for sending a record. process reads record_id, reply_content, record_state and
 * reply_time from the data entry, skipping them when data is empty or exactly []. getResultText
 * maps codes to a SendErr.
 */
package com.calnenex.net.response;

import com.calnenex.http.core.ResultResolver;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.SendErr;

public final class SendResponse extends BaseResponse
{
  public String recordId = "";
  public String replyTime = "";
  public String replyContent = "";
  private String recordState = "";

  public SendResponse(ResultResolver resolver)
  {
    super(resolver);
  }

  private String getRecordId()
  {
    return this.recordId;
  }

  private String getReplyContent()
  {
    return this.replyContent;
  }

  private String getReplyTime()
  {
    return this.replyTime;
  }

  private String getRecordState()
  {
    return this.recordState;
  }

  public final void process()
  {
    super.process();
    if (!isEmptyResult(this.data))
    {
      try
      {
        // A data value of exactly [] leaves all four fields at "" instead of looking them up.
        if (!"[]".equals(this.data))
        {
          this.recordId = resolve("record_id", this.data);
          this.replyContent = resolve("reply_content", this.data);
          this.recordState = resolve("record_state", this.data);
          this.replyTime = resolve("reply_time", this.data);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public final SendErr getResultText()
  {
    ErrInfo err = getResponse();
    SendErr error;
    if (err != null) {
      error = new SendErr(err);
    }
    else
      switch (this.statusCode)
      {
      // Codes 940 through 944 map in order to 50005 through 50009, and 920 and every unlisted code
      // give 50010. For example, body code 942 with HTTP 200 yields 50007.
      default:
        error = new SendErr(50010);
        break;

      case 940:
        error = new SendErr(50005);
        break;
      case 941:
        error = new SendErr(50006);
        break;
      case 942:
        error = new SendErr(50007);
        break;
      case 943:
        error = new SendErr(50008);
        break;
      case 944:
        error = new SendErr(50009);
        break;
      case 920:
        error = new SendErr(50010);
      }
    return error;
  }
}
