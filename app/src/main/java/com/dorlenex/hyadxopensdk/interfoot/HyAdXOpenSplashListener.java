package com.dorlenex.hyadxopensdk.interfoot;

import android.view.View;

/**
 * Events of a splash ad; type is the ad's status code and ad_id its search id.
 */
public interface HyAdXOpenSplashListener {
    void onAdClick(int type, String ad_id);

    void onAdSkip(int type, String ad_id);

    void onAdFailed(int type, String ad_id);

    void onAdFill(int type, String ad_id, View view);

    void onAdShow(int type, String ad_id);

    void onAdTimeOver(int type, String ad_id);
}
