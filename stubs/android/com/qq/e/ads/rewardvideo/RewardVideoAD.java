/*
 * Stand-in for Tencent GDT's RewardVideoAD (not served): the called members only. loadAD answers
 * at once, posted to the main looper, with onADLoad and onVideoCached or, before
 * GDTADManager.initWith or for the slot id Placeholders names an error, onError. showAD() puts a
 * placeholder over the screen: shown, it reports onADShow and onADExpose, then onVideoComplete and
 * onReward; a click reports onADClick; closing it (back) reports onADClose.
 */
package com.qq.e.ads.rewardvideo;

import adstandin.Placeholders;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholders.ERROR.equals(posId)) {
                    listener.onError(new AdError(Placeholders.ERROR_CODE, Placeholders.ERROR_MESSAGE));
                } else if (GDTADManager.getInstance().isInitialized()) {
                    listener.onADLoad();
                    listener.onVideoCached();
                } else {
                    listener.onError(new AdError(-1, "GDTADManager.initWith has not been called"));
                }
            }
        });
    }

    public void showAD() {
        View box = Placeholders.view(activity, "优量汇 广告", 0xFF1AAD19);
        Placeholders.watch(box, new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoComplete();
                        listener.onReward();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        });
        Placeholders.showFullScreen(activity, box, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClose();
            }
        });
    }
}
