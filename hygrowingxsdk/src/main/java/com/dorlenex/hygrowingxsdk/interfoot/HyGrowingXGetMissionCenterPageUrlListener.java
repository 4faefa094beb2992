package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Gets the mission center page URL, or an error code and message.
 */
public interface HyGrowingXGetMissionCenterPageUrlListener {
    void onGetMissionCenterPageUrlSuccess(int code, String mission_center_page_url);

    void onGetMissionCenterPageUrlError(int errorCode, String errMsg);
}
