package com.dorlenex.hygrowingxopensdk.interfoot;

/**
 * Receives the activity page URL, or an error code and message.
 */
public interface HyGrowingXOpenGetActivityPageUrlListener
{
    void onGetActivityPageUrlSuccess(
            int code,
            String activity_url);

    void onGetActivityPageUrlError(
            int errorCode,
            String errMsg);
}
