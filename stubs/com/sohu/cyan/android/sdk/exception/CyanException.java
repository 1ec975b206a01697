// Stand-in for the Sohu Cyan (Changyan) comments SDK, which no registry serves: the error a request reports.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public static final int NETWORK_ERROR = -1;

    public int error_code;
    public String error_msg;

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.error_code = errorCode;
        this.error_msg = errorMsg;
    }
}
