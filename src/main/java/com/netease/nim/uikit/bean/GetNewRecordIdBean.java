package com.netease.nim.uikit.bean;

/**
 * patient/getUniqueKey.do: a new unique key, used as the id of a consultation's pictures.
 */
public class GetNewRecordIdBean {
    public String uuid;

    public String getUuid() {
        return uuid;
    }
}
