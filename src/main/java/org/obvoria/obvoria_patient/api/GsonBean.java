/*
 * Response envelope holding a return code, error message and untyped data payload.
 */
package org.obvoria.obvoria_patient.api;

import java.io.Serializable;

public class GsonBean implements Serializable {
    private static final long serialVersionUID = 2070708278390952471L;
    public int ret_code;
    public String err_msg;
    public Object data;
}
