/*
 * A vertical-capable LinearLayout that tells its listener the first time it draws its children
 * while a listener is set.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.dorlenex.hyadxsdk.device.Logger;

public class ImageAdView extends LinearLayout {

    private String TAG = "HyAdXImageAdView";

    private boolean notified = false;
    private ImageAdListener listener;
    public ImageAdView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Notify the listener once, on the first draw.
        if (notified == false && listener != null) {
            // Setting the flag only inside this check means a listener set after earlier draws
            // still fires on the next draw, and never again after that.
            this.notified = true;
            this.listener.onAdShown();
        }
        Logger.log(TAG, "dispatchDraw: ");
    }

    public void setOnAdListener(ImageAdListener listener) {
        this.listener = listener;
    }
    public interface ImageAdListener {
        public void onAdShown();
    }
}
