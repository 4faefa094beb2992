package com.dorlenex.hygrowingxopensdk.interfoot;

import org.json.JSONObject;

/**
 * Receives the share picture info, or an error code and message.
 */
public interface HyGrowingXOpenGetPicToShareListener
{
    void onGetPicToShareSuccess(
            int code,
            JSONObject share_info);

    void onGetPicToShareError(
            int errorCode,
            String errMsg);
}
