/*
 * Response for a record query. process reads record_id, reply_content, reply_time and record_state
 * from the data entry when it is not empty, and getResultText maps codes to a QueryErr.
 */
package com.calnenex.net.response;

import com.calnenex.http.core.ResultResolver;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.QueryErr;

public final class QueryReplyResponse extends BaseResponse
{
  public String recordId = "";
  public String replyContent = "";
  public String replyTime = "";
  public int recordState;

  public QueryReplyResponse(ResultResolver resolver)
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

  private int getRecordState()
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
        this.recordId = resolve("record_id", this.data);
        this.replyContent = resolve("reply_content", this.data);
        this.replyTime = resolve("reply_time", this.data);
        // Parsed last, so if record_state is missing or not a number, Integer.parseInt throws and
        // the exception is printed. The three text fields already read are kept, and recordState
        // keeps its previous value, 0 on a fresh object.
        this.recordState = Integer.parseInt(resolve("record_state", this.data));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public final QueryErr getResultText()
  {
    ErrInfo err = getResponse();
    QueryErr error;
    if (err != null)
      error = new QueryErr(err);
    else
      switch (this.statusCode)
      {
      // Only 917 has its own code, 60002; every other code without a shared error gives 60006.
      default:
        error = new QueryErr(60006);
        break;

      case 917:
        error = new QueryErr(60002);
      }
    return error;
  }
}
