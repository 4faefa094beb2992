/*
 * Stand-in for Tencent GDT's AdError (not served): the called member (getErrorMsg) plus the
 * constructor the GDT stand-in ads in the other packages use.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
