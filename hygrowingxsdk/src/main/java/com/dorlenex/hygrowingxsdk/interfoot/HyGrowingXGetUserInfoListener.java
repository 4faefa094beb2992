package com.dorlenex.hygrowingxsdk.interfoot;

import org.json.JSONObject;

/**
 * Gets the user info answer, or an error code and message.
 */
public interface HyGrowingXGetUserInfoListener {
    void onGetUserInfoSuccess(int code, JSONObject result);

    void onGetUserInfoError(int errorCode, String errMsg);
}
