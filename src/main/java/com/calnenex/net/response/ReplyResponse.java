/*
 * Response for a record reply. process copies record_id, reply_content, reply_time and
 * record_state from a non-empty data entry, all kept as text, and getResultText maps the result to
 * a ReplyErr.
 */
package com.calnenex.net.response;

import com.calnenex.http.core.ResultResolver;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.ReplyErr;

public final class ReplyResponse extends BaseResponse
{
  public String recordId = "";
  public String replyContent = "";
  public String replyTime = "";
  private String recordState = "";

  public ReplyResponse(ResultResolver resolver)
  {
    super(resolver);
  }

  private String getReplyContent()
  {
    return this.replyContent;
  }

  private String getReplyTime()
  {
    return this.replyTime;
  }

  private String getRecordId()
  {
    return this.recordId;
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
        // recordState is a String here, so unlike QueryReplyResponse no number parsing can fail;
        // the catch only covers exceptions from resolve.
        this.recordId = resolve("record_id", this.data);
        this.replyContent = resolve("reply_content", this.data);
        this.replyTime = resolve("reply_time", this.data);
        this.recordState = resolve("record_state", this.data);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public final ReplyErr getResultText()
  {
    ErrInfo err = getResponse();
    ReplyErr error;
    if (err != null)
      error = new ReplyErr(err);
    else
      switch (this.statusCode)
      {
      // Codes 917, 923 and 925 map to 70003, 70007 and 70004; 924 and every unlisted code give
      // 70008.
      default:
        error = new ReplyErr(70008);
        break;

      case 917:
        error = new ReplyErr(70003);
        break;
      case 923:
        error = new ReplyErr(70007);
        break;
      case 924:
        error = new ReplyErr(70008);
        break;
      case 925:
        error = new ReplyErr(70004);
      }
    return error;
  }
}
