/*
 * Holds the base URL that ApiClient prefixes to every request path; toString prints it labelled
 * msgServerUrl.
 */
package com.calnenex.net.client;

public final class ServerInfo
{
  public String  url                 = null;

  public ServerInfo(String url)
  {
    this.url = url;
  }

  public final String toString()
  {
    StringBuilder text = new StringBuilder();
    text.append("[ServerInfo :: ");
    text.append("msgServerUrl:" + this.url);
    text.append("]");
    return text.toString();
  }
}
