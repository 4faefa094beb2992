package com.dorlenex.hygrowingxsdk.interfoot;

import org.json.JSONObject;

/**
 * Gets the answer to a mission status update, or an error code and message.
 */
public interface HyGrowingXUpdateActivityStatusListener {
    void onUpdateActivityStatusSuccess(int code, JSONObject result);

    void onUpdateActivityStatusError(int errorCode, String errMsg);
}
