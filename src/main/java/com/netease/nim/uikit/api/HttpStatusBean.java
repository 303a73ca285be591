/*
 * Serializable holder for a status code and an error message, without a payload.
 */
package com.netease.nim.uikit.api;

import java.io.Serializable;

/**
 * 请求http的返回状态bean
 */

public class HttpStatusBean implements Serializable {
    private static final long serialVersionUID = -7478672328087760984L;
    public int ret_code;
    public String err_msg;

}
