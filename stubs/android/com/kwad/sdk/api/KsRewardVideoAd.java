/*
 * Stand-in for Kuaishou's KsRewardVideoAd (not served): the called members only. The ad is enabled
 * until it has been shown once. showRewardVideoAd shows a placeholder over the screen: shown, it
 * reports onVideoPlayStart, then onVideoPlayEnd and onRewardVerify; a click reports onAdClicked;
 * closing it reports onPageDismiss. Portrait and landscape look the same.
 */
package com.kwad.sdk.api;

import adstandin.Placeholders;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public class KsRewardVideoAd {

    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        View view = KsAdSDK.placeholder(activity);
        Placeholders.watch(view, new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onVideoPlayStart();
                Placeholders.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoPlayEnd();
                        listener.onRewardVerify();
                    }
                }, 0);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        Placeholders.showFullScreen(activity, view, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onPageDismiss();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
