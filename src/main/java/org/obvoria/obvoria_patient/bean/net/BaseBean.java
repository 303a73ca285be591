/*
 * Holds the three values that the other beans here inherit: an error message, an integer return
 * code and a raw data string. Subclasses add their own fields beside these.
 */
package org.obvoria.obvoria_patient.bean.net;

public class BaseBean {
    protected String err_msg;
    /**
     * As an int, the code reads 0 when it was never set, so an unset code cannot be told apart
     * from an explicit 0.
     */
    protected int ret_code;
    protected String data;

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setErr_msg(String exceptionMsg) {
        this.err_msg = exceptionMsg;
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
        return "BaseBean{" +
                "err_msg='" + err_msg + '\'' +
                ", ret_code=" + ret_code +
                ", data='" + data + '\'' +
                '}';
    }
}
