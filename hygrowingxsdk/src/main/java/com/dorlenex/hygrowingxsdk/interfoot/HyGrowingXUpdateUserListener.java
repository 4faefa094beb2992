package com.dorlenex.hygrowingxsdk.interfoot;

import org.json.JSONObject;

/**
 * Gets the answer to a user update, or an error code and message.
 */
public interface HyGrowingXUpdateUserListener {
    void onUpdateUserSuccess(int code, JSONObject result);

    void onUpDateUserError(int errorCode, String errMsg);
}
