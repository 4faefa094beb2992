/*
 * Stand-in for Kuaishou's KsFeedAd (not served): the called members only. getFeedView gives a
 * placeholder that reports onAdShow when first attached to a window and onAdClicked when clicked.
 * It has no sound and no dislike button.
 */
package com.kwad.sdk.api;

import adstandin.Placeholders;

import android.content.Context;
import android.view.View;

public class KsFeedAd {

    private AdInteractionListener listener;

    KsFeedAd() {
    }

    public void setVideoSoundEnable(boolean enable) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        View view = KsAdSDK.placeholder(context);
        Placeholders.watch(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
