/*
 * Receives withdrawal log entries as a JSON array, or an error code.
 */
package com.dorlenex.hygamexsdk.interfoot;

import org.json.JSONArray;

public interface HyGameXWithdrawLogListener {
    public void onSuccess(int code, JSONArray logs);

    public void onError(int errorCode, String errorMsg);
}
