/*
 * Request for one record by id, posted to /sdk/record/get. recordId starts as "", so the record_id
 * parameter is always sent.
 */
package com.calnenex.net.request;

import java.util.LinkedHashMap;

public final class GetRecordRequest extends BaseRequest
{
  public String recordId;

  public GetRecordRequest()
  {
    this.recordId = "";
  }

  private boolean setRecordId(String recordId)
  {
    this.recordId = recordId;
    return true;
  }

  public final String getUrl()
  {
    return "/sdk/record/get";
  }

  public final LinkedHashMap getParams()
  {
    LinkedHashMap params = new LinkedHashMap();
    params.put("record_id", this.recordId);
    return params;
  }
}
