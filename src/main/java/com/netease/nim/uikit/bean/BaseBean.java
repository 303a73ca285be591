/*
 * Holds a common response envelope: a data payload kept as raw text, an error message and a
 * numeric return code, each with a getter and setter; DocPriceBean and WalletSummaryBean extend
 * it.
 */
package com.netease.nim.uikit.bean;

public class BaseBean {
    protected String data;
    protected String err_msg;
    protected int ret_code;

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setErr_msg(String exceptionMsg) {
        err_msg = exceptionMsg;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public int getRet_code() {
        return ret_code;
    }

    @Override
    public String toString() {
        // Null fields print as the text null instead of failing.
        return "BaseBean{" +
                "err_msg='" + err_msg + '\'' +
                ", ret_code=" + ret_code +
                ", data='" + data + '\'' +
                '}';
    }
}
