package com.calnenex.net.client;

/**
 * Holds the base URL. Request paths start with '/', so the base carries no trailing slash.
 */
public final class ServerInfo
{
  public String  url                 = null;

  public ServerInfo(String url)
  {
    this.url = url;
  }

  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("[ServerInfo :: ");
    localStringBuilder.append("msgServerUrl:" + this.url);
    localStringBuilder.append("]");
    return localStringBuilder.toString();
  }
}
