/*
 * A FrameLayout that reports to its listener the first time it draws its children while a listener
 * is set.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.dorlenex.hyadxsdk.device.Logger;

public class BannerAdView extends FrameLayout {

    private String TAG = "HyAdXBannerAdView";

    private boolean notified = false;
    private BannerAdListener listener;
    public BannerAdView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Notify the listener once, on the first draw.
        if (notified == false && listener != null) {
            // The flag is only set once a listener exists, so a listener attached after earlier
            // draws still fires on the next draw, but only that once.
            this.notified = true;
            this.listener.onAdShown();
        }
        Logger.log(TAG, "dispatchDraw: ");
    }

    public void setOnAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public interface BannerAdListener {
        public void onAdShown();
    }
}
