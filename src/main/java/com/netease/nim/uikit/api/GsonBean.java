/*
 * Serializable holder for a status code, an untyped payload and an error message.
 */
package com.netease.nim.uikit.api;

import java.io.Serializable;

public class GsonBean implements Serializable {
    private static final long serialVersionUID = 2070708278390952471L;
    public int ret_code;
    public Object data;
    public String err_msg;
}
