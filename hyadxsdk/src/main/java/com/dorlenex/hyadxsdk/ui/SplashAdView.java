/*
 * Tells a listener once that the splash ad has been shown, on the first draw pass after the
 * listener is set, using a one-shot flag checked in dispatchDraw.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.dorlenex.hyadxsdk.device.Logger;

public class SplashAdView extends FrameLayout {

    private String tag = "HyAdXSplashAdView";
    private OnAdListener listener;

    public SplashAdView(Context context) {
        super(context);
    }

    /**
     * Set once the listener has been told, so later draws don't call it again; a draw before any
     * listener is attached doesn't use it up.
     */
    private boolean shown;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!shown && listener != null) {
            shown = true;
            listener.onAdShown();
        }
        Logger.debug(tag, "dispatchDraw: ");
    }

    public void setOnAdListener(OnAdListener listener) {
        this.listener = listener;
    }

    public interface OnAdListener {
        void onAdShown();
    }
}
