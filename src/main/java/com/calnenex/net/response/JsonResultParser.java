package com.calnenex.net.response;

import com.calnenex.account.StringUtils;
import com.calnenex.http.core.ResultResolver;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResultParser
  implements ResultResolver
{
  /**
   * Looks up key key in the JSON text json. It returns "" for a blank key or
   * text, for "[]", for a missing key and for unparsable JSON.
   */
  public final String lookup(String key, String json)
  {
    String str = "";
    if (StringUtils.isBlank(key)) {
      return str;
    }
    if (StringUtils.isBlank(json)) {
      return str;
    }
    if ("[]".equals(json)) {
      return str;
    }
    try
    {
      JSONObject object = new JSONObject(json);
      if (object.has(key)) {
        str = object.getString(key);
        return str;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return str;
  }
}
