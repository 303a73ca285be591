/*
 * HttpSender that posts every request, with its params, optional file and headers, through
 * MultipartPoster.post, returning that call's response or exception.
 */
package com.calnenex.net.request;

import com.calnenex.http.core.HttpResponse;
import com.calnenex.http.core.HttpSender;
import com.calnenex.http.request.MultipartPoster;

import java.io.File;
import java.util.LinkedHashMap;

public final class HttpClientImpl
  implements HttpSender
{
  public final HttpResponse send(String url, LinkedHashMap params, File file, LinkedHashMap httpHeaders)
    throws Exception
  {
    return MultipartPoster.post(url, params, file, httpHeaders);
  }
}
