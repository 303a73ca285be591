package com.calnenex.net.response;

import com.calnenex.http.core.ResultResolver;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.LoginErr;

public final class LoginResponse extends BaseResponse
{
  public String token = "";
  public String userId = "";
  public String userState = "";

  public LoginResponse(ResultResolver paramResultResolver)
  {
    super(paramResultResolver);
  }

  public final void process()
  {
    super.process();
    // Token and user fields are read only when data is non-empty. Otherwise they keep their ""
    // defaults.
    if (!isEmptyResult(this.data))
    {
      this.token = resolve("token", this.data);
      this.userId = resolve("user_id", this.data);
      this.userState = resolve("user_state", this.data);
    }
  }

  /**
   * Shared codes come from getResponse, and only 905 and 906 are login-specific. Any other
   * leftover code, a body code of 200 included, yields 10011 with the code appended.
   */
  public final LoginErr getResultText()
  {
    ErrInfo err = getResponse();
    LoginErr localLoginErr;
    if (err != null)
      localLoginErr = new LoginErr(err);
    else
      switch (this.statusCode)
      {
      default:
        localLoginErr = new LoginErr(10011, "未知错误:" + this.statusCode);
        break;

      case 905:
        localLoginErr = new LoginErr(40001);
        break;
      case 906:
        localLoginErr = new LoginErr(40002);
      }
    return localLoginErr;
  }

  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(super.toString());
    localStringBuilder.append("-[");
    localStringBuilder.append(" token:" + this.token + ",");
    localStringBuilder.append(" user_id:" + this.userId + ",");
    localStringBuilder.append(" user_state:" + this.userState);
    localStringBuilder.append(" ]");
    return localStringBuilder.toString();
  }
}
