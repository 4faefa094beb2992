/*
 * Stand-in for ByteDance's (CSJ) TTSplashAd (not served): the called members only. Its view is a
 * placeholder with a "跳过" (skip) label; shown, it reports onAdShow and ends itself after
 * SHOW_MILLIS with onAdTimeOver, unless the skip label ends it first with onAdSkip. A click on the
 * rest of it reports onAdClicked. The placeholder downloads nothing.
 */
package com.bytedance.sdk.openadsdk;

import adstandin.Placeholders;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    static final long SHOW_MILLIS = 5000;

    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context) {
        view = TTAdSdk.placeholder(context);
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setPadding(24, 24, 24, 24);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(true);
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        Placeholders.watch(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, TTAdSdk.INTERACTION_TYPE);
                }
                Placeholders.post(new Runnable() {
                    @Override
                    public void run() {
                        end(false);
                    }
                }, SHOW_MILLIS);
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

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdSdk.INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
