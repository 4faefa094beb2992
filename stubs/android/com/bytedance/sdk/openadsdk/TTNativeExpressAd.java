/*
 * Stand-in for ByteDance's (CSJ) TTNativeExpressAd (not served): the called members only. render()
 * reports onRenderSuccess with the slot's express size (in dp; the view is that large), or
 * onRenderFail for the slot id Placeholders names for it. The placeholder view reports onAdShow when
 * first attached to a window (and, with a video listener set, onVideoAdStartPlay, then
 * onVideoAdComplete) and onAdClicked when clicked. showInteractionExpressAd shows it over the
 * screen; closing that reports onAdDismiss to an AdInteractionListener. It downloads nothing.
 */
package com.bytedance.sdk.openadsdk;

import adstandin.Placeholders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class TTNativeExpressAd {

    private final View view;
    private final float width;
    private final float height;
    private final boolean renderFails;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        width = slot.expressWidth;
        height = slot.expressHeight;
        renderFails = Placeholders.RENDER_FAIL.equals(slot.codeId);
        view = TTAdSdk.placeholder(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumWidth(Math.round(width * density));
        view.setMinimumHeight(Math.round(height * density));
        Placeholders.watch(view, new Runnable() {
            @Override
            public void run() {
                shown();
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

    private void shown() {
        if (listener != null) {
            listener.onAdShow(view, TTAdSdk.INTERACTION_TYPE);
        }
        final ExpressVideoAdListener video = videoListener;
        if (video != null) {
            video.onVideoAdStartPlay();
            Placeholders.post(new Runnable() {
                @Override
                public void run() {
                    video.onVideoAdComplete();
                }
            }, 0);
        }
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    /** The placeholder plays no video, so there is nothing to interrupt. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdSdk.INTERACTION_TYPE;
    }

    public void render() {
        if (listener != null && renderFails) {
            listener.onRenderFail(view, Placeholders.ERROR_MESSAGE, Placeholders.ERROR_CODE);
        } else if (listener != null) {
            listener.onRenderSuccess(view, width, height);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    public void showInteractionExpressAd(Activity activity) {
        Placeholders.showFullScreen(activity, view, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The interstitial's listener: the express callbacks plus the close. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
