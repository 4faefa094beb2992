package com.dorlenex.hyadxopensdk.interfoot;

import android.view.View;

/**
 * Events of a banner ad; type is the ad's status code and ad_id its search id.
 */
public interface HyAdXOpenBannerListener {
    void onAdClick(int type, String ad_id);

    void onAdClose(int type, String ad_id);

    void onAdFailed(int type, String ad_id);

    void onAdFill(int type, String ad_id, View view);

    void onAdShow(int type, String ad_id);
}
