package com.dorlenex.hygrowingxopensdk.interfoot;

/**
 * Receives the mission center page URL, or an error code and message.
 */
public interface HyGrowingXOpenGetMissionCenterPageUrlListener
{
    void onGetMissionCenterPageUrlSuccess(
            int code,
            String mission_center_page_url);

    void onGetMissionCenterPageUrlError(
            int errorCode,
            String errMsg);
}
