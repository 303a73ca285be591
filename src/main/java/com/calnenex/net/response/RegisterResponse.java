/*
 * Registration response. process only parses the shared envelope, and getResultText wraps a shared
 * error or maps 903 to 30001 and 904 to 10007.
 */
package com.calnenex.net.response;

import com.calnenex.http.core.ResultResolver;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.RegisterErr;

public final class RegisterResponse extends BaseResponse
{
  private String userId;

  public RegisterResponse(ResultResolver resolver)
  {
    super(resolver);
  }

  private String getUserId()
  {
    return this.userId;
  }

  public final void process()
  {
    super.process();
  }

  public final RegisterErr getResultText()
  {
    ErrInfo err = getResponse();
    RegisterErr error;
    if (err != null)
      error = new RegisterErr(err);
    else
      switch (this.statusCode)
      {
      // Any other code, 200 included, gives 10011 with the code appended to the text.
      default:
        error = new RegisterErr(10011, "未知错误:" + this.statusCode);
        break;

      case 903:
        error = new RegisterErr(30001);
        break;
      case 904:
        error = new RegisterErr(10007, "服务器错误:904");
      }
    return error;
  }

  public final String toString()
  {
    return super.toString() + "==[" + getClass().getSimpleName() + " user_id:" + this.userId + "]";
  }
}
