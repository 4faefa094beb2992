/*
 * Stand-in for Tencent GDT's UnifiedBannerView (not served): the called members only. The view is
 * itself the placeholder. loadAD answers at once, posted to the main looper, with onADReceive or,
 * before GDTADManager.initWith, onNoAD. It reports onADExposure when first attached to a window
 * and onADClicked when clicked; it has no close button.
 */
package com.qq.e.ads.banner2;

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

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;
    private boolean exposed;

    public UnifiedBannerView(Context context, String posId, final UnifiedBannerADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(0xFF1AAD19);
        addView(Placeholders.label(context, "优量汇 广告"), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (GDTADManager.getInstance().isInitialized()) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(new AdError(-1, "GDTADManager.initWith has not been called"));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            listener.onADExposure();
        }
    }
}
