package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Gets the activity page URL, or an error code and message.
 */
public interface HyGrowingXGetActivityPageUrlListener {
    void onGetActivityPageUrlSuccess(int code, String activity_url);

    void onGetActivityPageUrlError(int errorCode, String errMsg);
}
