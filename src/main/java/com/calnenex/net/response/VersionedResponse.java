/*
 * Envelope that also requires a version entry. process reads version from data and compares it
 * with SUPPORTED_VERSION. getResponseCode reports 0 when data or version is empty, which makes the
 * inherited getResponse return 10007.
 */
package com.calnenex.net.response;

import com.calnenex.http.core.ResultResolver;

public final class VersionedResponse extends BaseResponse
{
  public static final String SUPPORTED_VERSION = "2.0.0";
  private String version;
  private int versionCompare;

  private VersionedResponse(ResultResolver resolver)
  {
    super(resolver);
    this.version = "";
    this.versionCompare = 0;
  }

  public final boolean isValid()
  {
    return (!isEmptyResult(this.data)) && (!isEmptyResult(this.version)) && (this.versionCompare >= 0);
  }

  public final void process()
  {
    super.process();
    try
    {
      this.version = resolve("version", this.data);
      // String.compareTo works character by character: against 1.9.9 it gives 1, which isValid
      // accepts; against 2.1.0 it gives -1, which isValid rejects.
      this.versionCompare = SUPPORTED_VERSION.compareTo(this.version);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final int getResponseCode()
  {
    if ((isEmptyResult(this.data)) || (isEmptyResult(this.version)))
      return 0;
    return super.getResponseCode();
  }
}
