package org.obvoria.obvoria_patient.bean.net;

/**
 * Reply of getCodeForForgetPassword.
 */
public class ForgetPasswordBean {

}
