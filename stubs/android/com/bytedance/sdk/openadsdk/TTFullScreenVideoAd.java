/*
 * Stand-in for ByteDance's (CSJ) TTFullScreenVideoAd (not served): the called members only.
 * showFullScreenVideoAd shows a placeholder over the screen: shown, it reports onAdShow, then
 * onVideoComplete; a click reports onAdVideoBarClick; closing it reports onAdClose. It downloads
 * nothing.
 */
package com.bytedance.sdk.openadsdk;

import adstandin.Placeholders;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, so no download callback ever comes; the real SDK reports a download
     * ad's progress through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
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
                        // Posted right after the show, as no video plays; the real ad reports
                        // completion when its video ends.
                        listener.onVideoComplete();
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

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
