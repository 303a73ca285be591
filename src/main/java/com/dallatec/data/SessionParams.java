package com.dallatec.data;

/**
 * What a recording session is started with: the recorder's id, the directory the files go to,
 * the user and the packed device-info map written into the file header.
 */
public class SessionParams {
    public String deviceMac;
    public String dataDir;
    public long userId;
    public byte[] deviceInfo;
}
