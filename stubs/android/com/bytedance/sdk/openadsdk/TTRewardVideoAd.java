/*
 * Stand-in for ByteDance's (CSJ) TTRewardVideoAd (not served): the called members only.
 * showRewardVideoAd shows a placeholder over the screen: shown, it reports onAdShow, then
 * onVideoComplete and onRewardVerify (verified, with the slot's reward name; the callers set no
 * amount, so 0); a click reports onAdVideoBarClick; closing it reports onAdClose. It downloads
 * nothing.
 */
package com.bytedance.sdk.openadsdk;

import adstandin.Placeholders;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public class TTRewardVideoAd {

    private final String rewardName;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        View view = TTAdSdk.placeholder(activity);
        Placeholders.watch(view, new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdShow();
                Placeholders.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoComplete();
                        listener.onRewardVerify(true, 0, rewardName);
                    }
                }, 0);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        Placeholders.showFullScreen(activity, view, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
