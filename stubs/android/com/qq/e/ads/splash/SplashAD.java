/*
 * Stand-in for Tencent GDT's SplashAD (not served): the called members only. fetchAdOnly answers
 * at once, posted to the main looper, with onADLoaded (a placeholder never expires) or, before
 * GDTADManager.initWith, onNoAD. showAd puts a placeholder in the container: shown, it reports
 * onADPresent and onADExposure, then onADTick each second and onADDismissed after SHOW_MILLIS;
 * the skip view (a "跳过" label when none is given) dismisses it at once; a click on the rest
 * reports onADClicked.
 */
package com.qq.e.ads.splash;

import adstandin.Placeholders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    static final long SHOW_MILLIS = 5000;
    static final long TICK_MILLIS = 1000;

    private final View skipView;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ended;

    public SplashAD(Context context, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.skipView = skipView;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (GDTADManager.getInstance().isInitialized()) {
                    listener.onADLoaded(Long.MAX_VALUE);
                } else {
                    listener.onNoAD(new AdError(-1, "GDTADManager.initWith has not been called"));
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        Context context = container.getContext();
        FrameLayout box = Placeholders.view(context, "优量汇 广告", 0xFF1AAD19);
        View skip = skipView;
        if (skip == null) {
            skip = Placeholders.label(context, "跳过");
            box.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
            }
        });
        Placeholders.watch(box, new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                tick(SHOW_MILLIS);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        });
        container.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void tick(final long millisLeft) {
        if (ended) {
            return;
        }
        if (millisLeft <= 0) {
            end();
            return;
        }
        listener.onADTick(millisLeft);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(millisLeft - TICK_MILLIS);
            }
        }, TICK_MILLIS);
    }

    private void end() {
        if (!ended) {
            ended = true;
            listener.onADDismissed();
        }
    }
}
