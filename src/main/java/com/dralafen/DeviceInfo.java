/*
 * Keeps a static table mapping the codes T01 to T07 to display labels such as manufacturer, model
 * and operating system. The table is filled once when the class loads.
 */
package com.dralafen;

import java.util.HashMap;

public final class DeviceInfo {

    public final static String CODE_T01 = "T01";
    public final static String CODE_T02 = "T02";
    public final static String CODE_T03 = "T03";
    public final static String CODE_T04 = "T04";
    public final static String CODE_T05 = "T05";
    public final static String CODE_T06 = "T06";
    public final static String CODE_T07 = "T07";
    static HashMap infoMap = null;
    static final String[][] rawEntries = new String[][]{{"T01", "制造商"}, {"T02", "型号"}, {"T03",
            "操作系统"}, {"T04", "操作系统版本号"}, {"T05", "客户端类型"}, {"T06", "客户端版本号"},
            {"T07", "ECG_LIB"}};

    static {
        DeviceInfo.infoMap = new HashMap();
        for (String[] entry : DeviceInfo.rawEntries) {
            infoMap.put(entry[0], entry[1]);
        }
    }

    /**
     * Returns null for a code not in the table, as HashMap.get does.
     */
    private static String lookup(String key) {
        return (String) DeviceInfo.infoMap.get(key);
    }

}
