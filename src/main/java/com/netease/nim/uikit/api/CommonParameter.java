/*
 * Holds the request parameter names, fixed values, server base addresses and response codes shared
 * by the API code. URL and PIC_URL default to fixed servers. Both read the same system property,
 * so setting it replaces both base addresses at once.
 */
package com.netease.nim.uikit.api;

/**
 * 向服务器请求数据使用的参数
 */

public class CommonParameter {

    /**
     * Keys for the common request parameters; PHONE_TYPE_DATA and APPKEY_DATA below are the fixed
     * values matching two of them.
     */
    public static final String INTERFACE_VERSION = "interfaceVersion";
    public static final String APPKEY = "appKey";
    public static final String PHONE_TYPE = "phoneType";
    public static final String TOKEN = "token";
    public static final String TIMESTAMP = "timestamp";
    public static final String RSASIGN = "rsaSign";
    public static final String PHONE_TYPE_DATA = "1";
    public static final String APPKEY_DATA = "YOUR_APP_KEY";
    //是否是线上的服务器
    public static final boolean IS_ONLINE_SERVER = true;
    //测试服务器
    private static String TEST_SERVER = "https://qa.service.example/patientServer/" ;
    //线上服务器
    private static String ONLINE_SERVER = "https://server.service.example/patientServer/";
    //服务器地址 (the system property obvoria.server.url points it at another server)
    public static String URL = System.getProperty("obvoria.server.url", ONLINE_SERVER);
    //测试图片服务器地址
    private static String PIC_TEST_SERVER = "https://qa.service.example/doctorServer/";
    //线上图片服务器
    private static String PIC_ONLINE_SERVER = "https://server.service.example/patientServer/";
    //图片服务器地址
    public static String PIC_URL = System.getProperty("obvoria.server.url", PIC_ONLINE_SERVER);
    //成功的code
    public static int RET_CODE_SUCCESS = 0;
    //token失效的code
    public static int RET_CODE_UNLOGIN = -1;
    //token过期的code
    public static int RET_CODE_EXPIRED = -2;
}
