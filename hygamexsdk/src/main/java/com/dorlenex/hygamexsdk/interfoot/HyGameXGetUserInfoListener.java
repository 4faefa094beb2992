/*
 * Receives the user's info as a JSON object with a code, or an error code and message.
 */
package com.dorlenex.hygamexsdk.interfoot;

import org.json.JSONObject;

public interface HyGameXGetUserInfoListener {
    public void onGetUserInfoSuccess(int code, JSONObject userInfo);

    public void onGetUserInfoError(int errorCode, String errorMsg);
}
