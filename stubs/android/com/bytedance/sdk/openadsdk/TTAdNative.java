/*
 * Stand-in for ByteDance's (CSJ) TTAdNative (not served): the called members only. Each load
 * answers at once, posted to the main looper, with placeholder ads; before TTAdSdk.init it answers
 * through onError instead. Nothing is fetched, so the splash timeout runs out only for a slot
 * Placeholders names late; its other slot ids make a load answer with no ad, an error or late.
 */
package com.bytedance.sdk.openadsdk;

import adstandin.Placeholders;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        final boolean late = Placeholders.LATE.equals(slot.codeId);
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (late) {
                    // Here only a late slot ever times out, and only once the timeout passed in
                    // has run out; the real SDK fetches over the network and may time out for any
                    // slot.
                    listener.onTimeout();
                } else if (TTAdSdk.started()) {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                } else {
                    listener.onError(TTAdSdk.NOT_STARTED, TTAdSdk.NOT_STARTED_MESSAGE);
                }
            }
        }, late ? timeout : 0);
    }

    public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (TTAdSdk.started()) {
                    listener.onBannerAdLoad(new TTBannerAd(context));
                } else {
                    listener.onError(TTAdSdk.NOT_STARTED, TTAdSdk.NOT_STARTED_MESSAGE);
                }
            }
        }, 0);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.started()) {
                    listener.onError(TTAdSdk.NOT_STARTED, TTAdSdk.NOT_STARTED_MESSAGE);
                    return;
                }
                if (Placeholders.ERROR.equals(slot.codeId)) {
                    listener.onError(Placeholders.ERROR_CODE, Placeholders.ERROR_MESSAGE);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount && !Placeholders.EMPTY.equals(slot.codeId); i++) {
                    ads.add(new TTNativeExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        }, delay(slot));
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (TTAdSdk.started()) {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                    // Cached follows load at once here, with nothing to download; the real SDK
                    // reports it only after the video has been fetched.
                    listener.onFullScreenVideoCached();
                } else {
                    listener.onError(TTAdSdk.NOT_STARTED, TTAdSdk.NOT_STARTED_MESSAGE);
                }
            }
        }, 0);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.started()) {
                    listener.onError(TTAdSdk.NOT_STARTED, TTAdSdk.NOT_STARTED_MESSAGE);
                } else if (Placeholders.ERROR.equals(slot.codeId)) {
                    listener.onError(Placeholders.ERROR_CODE, Placeholders.ERROR_MESSAGE);
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.rewardName));
                    listener.onRewardVideoCached();
                }
            }
        }, delay(slot));
    }

    private static long delay(AdSlot slot) {
        return Placeholders.LATE.equals(slot.codeId) ? Placeholders.LATE_MILLIS : 0;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onBannerAdLoad(TTBannerAd ad);

        void onError(int code, String message);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
