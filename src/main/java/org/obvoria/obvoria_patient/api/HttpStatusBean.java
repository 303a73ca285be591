/*
 * Status-only response with a return code and error message, no payload.
 */
package org.obvoria.obvoria_patient.api;

import java.io.Serializable;

public class HttpStatusBean implements Serializable {

    private static final long serialVersionUID = -7478672328087760984L;
    public int ret_code;
    public String err_msg;
}
