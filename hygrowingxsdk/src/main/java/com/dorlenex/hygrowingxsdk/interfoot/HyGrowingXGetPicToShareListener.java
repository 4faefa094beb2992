package com.dorlenex.hygrowingxsdk.interfoot;

import org.json.JSONObject;

/**
 * Gets the share picture info, or an error code and message.
 */
public interface HyGrowingXGetPicToShareListener {
    void onGetPicToShareSuccess(int code, JSONObject share_info);

    void onGetPicToShareError(int errorCode, String errMsg);
}
