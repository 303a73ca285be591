/*
 * Login response. After the shared envelope is parsed, process reads token, user_id and user_state
 * from the data entry unless it is empty, in which case the three fields stay "". getResultText
 * maps the result to a LoginErr.
 */
package com.calnenex.net.response;

import com.calnenex.http.core.ResultResolver;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.LoginErr;

public final class LoginResponse extends BaseResponse
{
  public String token = "";
  public String userId = "";
  public String userState = "";

  public LoginResponse(ResultResolver resolver)
  {
    super(resolver);
  }

  public final void process()
  {
    super.process();
    if (!isEmptyResult(this.data))
    {
      this.token = resolve("token", this.data);
      this.userId = resolve("user_id", this.data);
      this.userState = resolve("user_state", this.data);
    }
  }

  public final LoginErr getResultText()
  {
    ErrInfo err = getResponse();
    LoginErr error;
    if (err != null)
      error = new LoginErr(err);
    else
      switch (this.statusCode)
      {
      // Every path returns a LoginErr: a shared error is wrapped, 905 and 906 map to 40001 and
      // 40002, and any other code, 200 included, gives 10011 with the code in its text.
      default:
        error = new LoginErr(10011, "未知错误:" + this.statusCode);
        break;

      case 905:
        error = new LoginErr(40001);
        break;
      case 906:
        error = new LoginErr(40002);
      }
    return error;
  }

  public final String toString()
  {
    StringBuilder text = new StringBuilder();
    text.append(super.toString());
    text.append("-[");
    text.append(" token:" + this.token + ",");
    text.append(" user_id:" + this.userId + ",");
    text.append(" user_state:" + this.userState);
    text.append(" ]");
    return text.toString();
  }
}
