/*
 * Stand-in for Tencent GDT's UnifiedInterstitialAD (not served): the called members only. loadAD
 * answers at once, posted to the main looper, with onADReceive or, before GDTADManager.initWith,
 * onNoAD. show() puts a placeholder over the screen: shown, it reports onADOpened and
 * onADExposure; a click reports onADClicked; closing it (back) reports onADClosed.
 */
package com.qq.e.ads.interstitial2;

import adstandin.Placeholders;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final Activity activity;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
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

    public void show() {
        View box = Placeholders.view(activity, "优量汇 广告", 0xFF1AAD19);
        Placeholders.watch(box, new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        });
        Placeholders.showFullScreen(activity, box, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClosed();
            }
        });
    }
}
