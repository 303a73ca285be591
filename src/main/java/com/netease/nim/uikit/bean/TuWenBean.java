package com.netease.nim.uikit.bean;

/**
 * tuwen/start.do: the record id of the consultation just started.
 */
public class TuWenBean {
    public String id;

    public String getId() {
        return id;
    }
}
