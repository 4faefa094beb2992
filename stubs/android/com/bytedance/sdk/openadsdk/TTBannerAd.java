/*
 * Stand-in for ByteDance's (CSJ) TTBannerAd (not served): the called members only. Its view is a
 * placeholder that reports onAdShow when first attached to a window and onAdClicked when clicked.
 */
package com.bytedance.sdk.openadsdk;

import adstandin.Placeholders;

import android.content.Context;
import android.view.View;

public class TTBannerAd {

    private final View view;
    private AdInteractionListener listener;

    TTBannerAd(Context context) {
        view = TTAdSdk.placeholder(context);
        Placeholders.watch(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, TTAdSdk.INTERACTION_TYPE);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(view, TTAdSdk.INTERACTION_TYPE);
                }
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
