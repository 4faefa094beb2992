package com.dorlenex.hygrowingxsdk.interfoot;

import org.json.JSONObject;

/**
 * Gets the whole answer when its error_code is 0, else the code and message.
 */
public interface HyGrowingXCommonReqApiListener {
    void onCommonReqSuccess(int status, JSONObject response);

    void onCommonReqError(int errorCode, String errMsg);
}
