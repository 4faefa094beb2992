/*
 * Reports the outcome of a report call: code and message, or an error.
 */
package com.dorlenex.hygamexsdk.interfoot;

public interface HyGameXReportListener {
    public void onSuccess(int code, String msg);

    public void onError(int errorCode, String errorMsg);
}
