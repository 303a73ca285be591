/*
 * Adds an Authorization Bearer header to each request when SessionManager holds a non-blank token
 * at construction time; a token set later is not picked up.
 */
package com.calnenex.net.request;

import com.calnenex.account.SessionManager;
import com.calnenex.account.StringUtils;
import com.calnenex.http.core.RequestData;

public abstract class BaseRequest extends RequestData
{
  public BaseRequest()
  {
    String str = SessionManager.getInstance().getToken();
    if (!StringUtils.isBlank(str))
      headers.put("Authorization", "Bearer " + str);
  }
}
