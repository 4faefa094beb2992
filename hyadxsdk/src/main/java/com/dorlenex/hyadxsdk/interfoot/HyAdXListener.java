package com.dorlenex.hyadxsdk.interfoot;

import android.view.View;

/**
 * Events of one ad; type is the ad's status code and ad_id its search id.
 */
public interface HyAdXListener {
    void onAdClick(int type, String ad_id);

    void onAdClose(int type, String ad_id);

    void onAdFailed(int type, String ad_id);

    void onAdFill(int type, String ad_id, View view);

    void onAdShow(int type, String ad_id);

    void onVideoPlayStart(int type, String ad_id);

    void onVideoPlayEnd(int type, String ad_id);

    void onVideoDownloadSuccess(int type, String ad_id);

    void onVideoDownloadFailed(int type, String ad_id);
}
