package org.obvoria.obvoria_patient.api;

/**
 * A reply whose ret_code is not CommonParameter.RET_CODE_SUCCESS: the code and the server's
 * err_msg. -1 means not logged in, -2 an expired login (ApiExceptionUtils, QuitBaseSubscriber).
 */
public class ApiException extends RuntimeException {
    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
