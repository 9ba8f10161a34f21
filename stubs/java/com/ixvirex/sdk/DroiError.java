// Stand-in for the cloud backend SDK's error: OK or a code with a message.
package com.ixvirex.sdk;

public class DroiError {
    public static final int OK = 0;
    public static final int INVALID_PARAMETER = 1;
    public static final int NOT_FOUND = 2;
    public static final int STORAGE_ERROR = 3;

    private int code;
    private String message;

    public DroiError() {
        this(OK, null);
    }

    public DroiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isOk() {
        return code == OK;
    }

    public int getCode() {
        return code;
    }

    /** Takes over another error's code and message (the synchronous calls fill the caller's error). */
    public void copy(DroiError other) {
        code = other.code;
        message = other.message;
    }

    @Override
    public String toString() {
        return isOk() ? "DroiError{OK}" : "DroiError{code=" + code + ", message=" + message + "}";
    }
}
