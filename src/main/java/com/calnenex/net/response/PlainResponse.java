/*
 * Response with no fields of its own; it keeps only the envelope that BaseResponse parses.
 */
package com.calnenex.net.response;

import com.calnenex.http.core.ResultResolver;

public final class PlainResponse extends BaseResponse
{
  public PlainResponse(ResultResolver resolver)
  {
    super(resolver);
  }
}
