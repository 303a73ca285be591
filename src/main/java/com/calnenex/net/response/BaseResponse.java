/*
 * Base parser for the server's JSON envelope. ApiClient.execute sets the inherited response and
 * calls process, which reads the data, code, msg and mark entries from the body through resolve.
 * getResponse then turns the HTTP status and the parsed code into a shared ErrInfo, or null.
 * Subclasses take that null as the cue to consult their own code tables.
 */
package com.calnenex.net.response;

import com.calnenex.account.ParseUtils;
import com.calnenex.http.core.ResponseHandler;
import com.calnenex.http.core.ResultResolver;
import com.calnenex.osdk.beans.ErrInfo;

public class BaseResponse extends ResponseHandler
{
  public static final String KEY_CODE = "code";
  public static final String KEY_DATA = "data";
  public static final String KEY_MSG = "msg";
  public static final String KEY_MARK = "mark";
  protected int statusCode;
  protected String data;
  protected String message;
  protected String mark;

  public BaseResponse(ResultResolver resultresolver)
  {
    super(resultresolver);
  }

  private String getData()
  {
    return this.data;
  }

  private String getMessage()
  {
    return this.message;
  }

  private String getMark()
  {
    return this.mark;
  }

  public boolean isValid()
  {
    return 200 == this.statusCode;
  }

  public void process()
  {
    // raw body of the HTTP response
    String responseData = this.response.responseString;
    this.data = resolve("data", responseData);
    // code is read as text and converted by ParseUtils.parseInt. The other three entries stay as
    // strings, and data may hold nested JSON that subclasses resolve again.
    this.statusCode = ParseUtils.parseInt(resolve("code", responseData));
    this.message = resolve("msg", responseData);
    this.mark = resolve("mark", responseData);
  }

  public final int isSuccess()
  {
    return this.statusCode;
  }

  protected final ErrInfo getResponse()
  {
    ErrInfo error;
    // A non-200 HTTP status takes precedence over any body code, giving 10007 with the status
    // appended to the message.
    if (getResponseCode() != 200) {
      error = new ErrInfo(10007, "服务器错误 code:" + getResponseCode());
    }
    else {
      switch (this.statusCode) {
        default:
          // Codes not listed, 200 included, give null. For example, HTTP 200 with body code 901
          // gives ErrInfo 10004, while body code 200 gives null.
          error = null;
          break;
        case 0:
          error = new ErrInfo(10007);
          break;
        case 900:
          error = new ErrInfo(10003);
          break;
        case 901:
          error = new ErrInfo(10004);
          break;
        case 902:
          error = new ErrInfo(10005);
          break;
        case 910:
          error = new ErrInfo(10006);
          break;
        case 950:
          error = new ErrInfo(10002);
          break;

        case 951:
          error = new ErrInfo(10010);
      }
    }
    return error;
  }
  public String toString()
  {
    StringBuilder text = new StringBuilder();
    text.append("[ " + getClass().getSimpleName() + "::");
    text.append(" code:" + this.statusCode + ",");
    text.append(" data:" + this.data + ",");
    text.append(" msg:" + this.message + ",");
    text.append(" mark:" + this.mark);
    text.append(" ]");
    return text.toString();
  }
}
