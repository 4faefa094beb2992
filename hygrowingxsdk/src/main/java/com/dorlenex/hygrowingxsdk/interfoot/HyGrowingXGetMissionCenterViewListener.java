package com.dorlenex.hygrowingxsdk.interfoot;

import android.view.View;

/**
 * Gets the mission center web view with its URL, or an error code and message.
 */
public interface HyGrowingXGetMissionCenterViewListener {
    void onGetMissionCenterViewSuccess(int code, String mission_center_page_url, View view);

    void onGetMissionCenterViewError(int errorCode, String errMsg);
}
