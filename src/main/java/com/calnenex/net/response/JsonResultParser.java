package com.calnenex.net.response;

import com.calnenex.account.StringUtils;
import com.calnenex.http.core.ResultResolver;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResultParser
  implements ResultResolver
{
  /**
   * Looks up key paramString1 in the JSON text paramString2. It returns "" for a blank key or
   * text, for "[]", for a missing key and for unparsable JSON.
   */
  public final String lookup(String paramString1, String paramString2)
  {
    String str = "";
    if (StringUtils.isBlank(paramString1)) {
      return str;
    }
    if (StringUtils.isBlank(paramString2)) {
      return str;
    }
    if ("[]".equals(paramString2)) {
      return str;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString2);
      if (localJSONObject.has(paramString1)) {
        str = localJSONObject.getString(paramString1);
        return str;
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return str;
  }
}
