/*
 * Wraps one feed-video ad request so the caller gets a single listener, whichever source fills it.
 * Events from HyAdXOpenNativeFeedAd are forwarded as they arrive. When that request asks for
 * third-party SDKs, each listed entry is either loaded through the TTAdSdk draw-feed express API
 * (SDK_CSJ, when its init flag is set) or settled at once as not ready. waitCount counts the
 * entries still outstanding, and only when it reaches zero does the code choose between reporting
 * a failure and filling with the rendered express view. The multi-SDK callback writes sdkNames,
 * sdkReady, searchId and the URL maps, which the TTAdSdk callbacks read later, so it must run
 * before any CSJ result arrives.
 */
package com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorlenex.hyadassemblexopensdk.PlayState;
import com.dorlenex.hyadassemblexopensdk.ReportKeys;
import com.dorlenex.hyadassemblexopensdk.SdkInitFlags;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenFeedVideoListener;
import com.dorlenex.hyadassemblexopensdk.util.AdLog;
import com.dorlenex.hyadassemblexopensdk.util.AdUtil;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenNativeFeedAd;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.dorlenex.hyadxopensdk.interfoot.HyIAdXOpenVideoProgressCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HyAdAssembleXOpenFeedVideo {

    /**
     * Only used to create the TTAdNative in loadCsjAd.
     */
    private Context context;

    /**
     * Assigned exactly once by whichever constructor runs; load, onPause, onResume and show all
     * delegate to it.
     */
    private final HyAdXOpenNativeFeedAd nativeFeedAd;
    /**
     * Optional; the download callbacks forward to it only when it is set, while their tracking
     * pings run either way.
     */
    private FeedVideoDownloadListener downloadListener;
    /**
     * Receives events from both the native feed ad and the TTAdSdk ad; every call is null-guarded,
     * so a null listener just drops events.
     */
    private HyAdAssembleXOpenFeedVideoListener listener;

    /**
     * width and height are passed unchanged to the native feed ad but go through AdUtil.dpToPx
     * before being used as the express view size for the CSJ load.
     */
    public HyAdAssembleXOpenFeedVideo(Context context, String adslot, int width, int height, HyAdAssembleXOpenFeedVideoListener feedVideoListener){
        this.context = context;
        this.listener = feedVideoListener;
        // Forwards fill, show, click, failure and video start/end events as they are; close and
        // video download events are received and dropped.
        this.nativeFeedAd = new HyAdXOpenNativeFeedAd(context, adslot, width, height, new HyAdXOpenListener() {
            @Override
            public void onAdFill(int adType, String searchID, View adView) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onAdFill(adType, searchID, adView);
                }
            }

            @Override
            public void onAdShow(int adType, String searchID) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onAdShow(adType, searchID);
                }
            }

            @Override
            public void onAdClick(int adType, String searchID) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onAdClick(adType, searchID);
                }
            }

            @Override
            public void onAdClose(int adType, String searchID) {

            }

            @Override
            public void onAdFailed(int code, String message) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onAdFailed(code, message);
                }
            }

            @Override
            public void onVideoDownloadSuccess(int adType, String searchID) {

            }

            @Override
            public void onVideoDownloadFailed(int adType, String searchID) {

            }

            @Override
            public void onVideoPlayStart(int adType, String searchID) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onVideoPlayStart(adType, searchID);
                }
            }

            @Override
            public void onVideoPlayEnd(int adType, String searchID) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onVideoPlayEnd(adType, searchID);
                }
            }

        });
        // Runs when the native request answers with a list of third-party SDK entries; it resets
        // the settle counter and starts one load per supported entry.
        this.nativeFeedAd.setHyAdXOpenMultiThirdSdkCallback(new HyAdXOpenMultiThirdSdkCallback() {
            @Override
            public void needRequestMultiSdk(int code, String searchId, ArrayList<HyAdXOpenThirdSdk> multiThirdSdk, String adId) {
                // Kept because the TTAdSdk callbacks carry no search id, and every event they
                // forward reuses this one.
                HyAdAssembleXOpenFeedVideo.this.searchId = searchId;
                Log.e("zxwaitcount","third sdk size = "+ multiThirdSdk.size());
                // Set to the entry count before the loop, so each entry must settle exactly once
                // for the count to reach zero; for example, three entries start at 3 and need
                // three decrements.
                waitCount.getAndSet(multiThirdSdk.size());
                // Filled index by index inside the loop; isCsjReady and fillAd later scan it to
                // find SDK_CSJ entries.
                sdkNames = new String[multiThirdSdk.size()];
                for (int i = 0; i < multiThirdSdk.size(); i++) {
                    HyAdXOpenThirdSdk thirdSdk = multiThirdSdk.get(i);
                    String sdkName = thirdSdk.sdk;
                    sdkNames[i] = sdkName;
                    // Keys combine the SDK name with a kind, so the click and show handlers in
                    // loadCsjAd can find this entry's IMP_URL and CLK_URL lists with the same
                    // ReportKeys.buildKey call.
                    sdkUrls.put(ReportKeys.buildKey(sdkName, "FILL_URL"), thirdSdk.fillUrls);
                    sdkUrls.put(ReportKeys.buildKey(sdkName, "IMP_URL"), thirdSdk.impUrls);
                    sdkUrls.put(ReportKeys.buildKey(sdkName, "CLK_URL"), thirdSdk.clkUrls);
                    switch (sdkName) {
                        case "SDK_CSJ":
                            // The download listener reads downloadStartUrls, downloadEndUrls and
                            // installEndUrls from this map; if several SDK_CSJ entries are listed,
                            // the last one's map wins.
                            trackingUrls = thirdSdk.allUrls;
                            sdkInitFailed = false;
                            // loadCsjAd only starts the request, so this entry is settled later in
                            // one of its callbacks rather than here.
                            if (SdkInitFlags.csjInit) {
                                loadCsjAd(thirdSdk.sdkAdslotId, AdUtil.dpToPx(width), AdUtil.dpToPx(height), sdkName);
                            } else {
                                // An SDK_CSJ entry whose SDK was never initialised counts as
                                // settled and not ready straight away.
                                waitCount.getAndAdd(-1);
                                Log.e("zxwaitcount","waitcount -1 = "+waitCount);
                                sdkReady.put(sdkName,false);
                                // Fails with code 100 only if this was the last outstanding entry
                                // and no SDK_CSJ entry is ready. For [SDK_CSJ] alone with the flag
                                // off, the count goes from 1 to 0 and the failure fires; with
                                // another entry still loading, it stays silent.
                                if (waitCount.get() == 0 && !isCsjReady()) {
                                    if (listener != null) {
                                        listener.onAdFailed(100, "\u7a7f\u5c71\u7532SDK\u672a\u521d\u59cb\u5316");
                                    }

                                }
                            }
                            break;
                        default:
                            // Any name other than SDK_CSJ is settled at once as not ready. If it
                            // is the last entry to settle and nothing is ready, code 101 is
                            // reported; otherwise a pending CSJ load can still fill.
                            waitCount.getAndAdd(-1);
                            Log.e("zxwaitcount","waitcount -1 = "+waitCount);
                            sdkReady.put(sdkName,false);
                            if (waitCount.get() == 0 && !isCsjReady()) {
                                if (listener != null) {
                                    listener.onAdFailed(101, "\u670d\u52a1\u7aef\u4e0b\u53d1\u7684SDK\u6682\u4e0d\u652f\u6301");
                                }

                            }

                            break;
                    }
                }
            }
        });
    }

    /**
     * Same wiring as the first constructor, plus fitTabLayout passed to the native ad and a
     * progress callback for native video playback.
     */
    public HyAdAssembleXOpenFeedVideo(Context context, String adslot, int width, int height, boolean fitTabLayout, HyAdAssembleXOpenFeedVideoListener feedVideoListener){
        this.context = context;
        this.listener = feedVideoListener;
        this.nativeFeedAd = new HyAdXOpenNativeFeedAd(context, adslot, width, height, fitTabLayout, new HyAdXOpenListener() {
            @Override
            public void onAdFill(int adType, String searchID, View adView) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onAdFill(adType, searchID, adView);
                }
            }

            @Override
            public void onAdShow(int adType, String searchID) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onAdShow(adType, searchID);
                }
            }

            @Override
            public void onAdClick(int adType, String searchID) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onAdClick(adType, searchID);
                }
            }

            @Override
            public void onAdClose(int adType, String searchID) {

            }

            @Override
            public void onAdFailed(int code, String message) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onAdFailed(code, message);
                }
            }

            @Override
            public void onVideoDownloadSuccess(int adType, String searchID) {

            }

            @Override
            public void onVideoDownloadFailed(int adType, String searchID) {

            }

            @Override
            public void onVideoPlayStart(int adType, String searchID) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onVideoPlayStart(adType, searchID);
                }
            }

            @Override
            public void onVideoPlayEnd(int adType, String searchID) {
                if (HyAdAssembleXOpenFeedVideo.this.listener != null) {
                    HyAdAssembleXOpenFeedVideo.this.listener.onVideoPlayEnd(adType, searchID);
                }
            }

        }, new HyIAdXOpenVideoProgressCallBack() {
            @Override
            public void onProgress(String slotId, long playingDuration, long duration, long perTime, boolean isPlaying) {
                // Progress is forwarded only while the native player reports that it is playing,
                // so paused or stopped ticks never reach the listener.
                if(isPlaying){
                    if(listener != null){
                        listener.onVideoProgressUpdate(playingDuration, duration, perTime);
                    }
                }
            }
        });
        // Same settling logic as the first constructor's multi-SDK callback, with the same codes
        // 100 and 101.
        this.nativeFeedAd.setHyAdXOpenMultiThirdSdkCallback(new HyAdXOpenMultiThirdSdkCallback() {
            @Override
            public void needRequestMultiSdk(int code, String searchId, ArrayList<HyAdXOpenThirdSdk> multiThirdSdk, String adId) {
                HyAdAssembleXOpenFeedVideo.this.searchId = searchId;
                Log.e("zxwaitcount","third sdk size = "+ multiThirdSdk.size());
                waitCount.getAndSet(multiThirdSdk.size());
                sdkNames = new String[multiThirdSdk.size()];
                for (int i = 0; i < multiThirdSdk.size(); i++) {
                    HyAdXOpenThirdSdk thirdSdk = multiThirdSdk.get(i);
                    String sdkName = thirdSdk.sdk;
                    sdkNames[i] = sdkName;
                    sdkUrls.put(ReportKeys.buildKey(sdkName, "FILL_URL"), thirdSdk.fillUrls);
                    sdkUrls.put(ReportKeys.buildKey(sdkName, "IMP_URL"), thirdSdk.impUrls);
                    sdkUrls.put(ReportKeys.buildKey(sdkName, "CLK_URL"), thirdSdk.clkUrls);
                    switch (sdkName) {
                        case "SDK_CSJ":
                            trackingUrls = thirdSdk.allUrls;
                            sdkInitFailed = false;
                            if (SdkInitFlags.csjInit) {
                                loadCsjAd(thirdSdk.sdkAdslotId, AdUtil.dpToPx(width), AdUtil.dpToPx(height), sdkName);
                            } else {
                                waitCount.getAndAdd(-1);
                                Log.e("zxwaitcount","waitcount -1 = "+waitCount);
                                sdkReady.put(sdkName,false);
                                if (waitCount.get() == 0 && !isCsjReady()) {
                                    if (listener != null) {
                                        listener.onAdFailed(100, "\u7a7f\u5c71\u7532SDK\u672a\u521d\u59cb\u5316");
                                    }

                                }
                            }
                            break;
                        default:
                            waitCount.getAndAdd(-1);
                            Log.e("zxwaitcount","waitcount -1 = "+waitCount);
                            sdkReady.put(sdkName,false);
                            if (waitCount.get() == 0 && !isCsjReady()) {
                                if (listener != null) {
                                    listener.onAdFailed(101, "\u670d\u52a1\u7aef\u4e0b\u53d1\u7684SDK\u6682\u4e0d\u652f\u6301");
                                }

                            }

                            break;
                    }
                }
            }
        });
    }

    /**
     * Starts the native request; the multi-SDK callback and any CSJ loads follow from its
     * response.
     */
    public void load(){
        if (nativeFeedAd != null) {
            this.nativeFeedAd.load();
        }
    }

    public void onPause(){
        if (nativeFeedAd != null) {
            this.nativeFeedAd.onPause();
        }
    }

    public void onResume(){
        if (nativeFeedAd != null) {
            this.nativeFeedAd.onResume();
        }
    }

    /**
     * A CSJ ad that has loaded makes this return true without calling the native ad's show, since
     * that view is delivered through onAdFill; otherwise the native ad decides.
     */
    public boolean show(){
        if (adLoaded) {
            return true;
        }
        if (nativeFeedAd != null) {
            return this.nativeFeedAd.show();
        }
        return false;
    }

    /**
     * Delivers the view of the first SDK_CSJ entry marked ready, with adType 200; it returns after
     * that entry even when the ad is null, so at most one fill is sent per call.
     */
    private void fillAd(TTNativeExpressAd ttNativeExpressAd){
        if (listener != null) {
            for (String sdk : sdkNames) {
                if (sdk.equals("SDK_CSJ") && sdkReady.get(sdk)) {
                    if (null != ttNativeExpressAd) {
                        listener.onAdFill(200, searchId, ttNativeExpressAd.getExpressAdView());
                    }
                    return;
                }
            }
        }

    }

    /**
     * True as soon as any SDK_CSJ entry in sdkNames is marked ready; other names are never looked
     * up in sdkReady because equals short-circuits first.
     */
    private boolean isCsjReady() {
        for (String sdk : sdkNames) {
            if (sdk.equals("SDK_CSJ") && sdkReady.get(sdk)) {
                return true;
            }
        }
        return false;
    }

    //穿山甲

    private Map<String, ArrayList<String>> sdkUrls = new HashMap<>();
    /**
     * SDK_CSJ download tracking lists, keyed by names such as downloadStartUrls.
     */
    private HashMap<String, ArrayList<String>> trackingUrls;
    /**
     * Entry names in the order the server listed them.
     */
    private String[] sdkNames;
    private String searchId;
    /**
     * Makes the download-start ping fire once per download run; onIdle clears it.
     */
    private boolean downloadStarted = false;
    /**
     * Entries not yet settled. Each settle decrements it, and every failure or fill decision waits
     * for zero.
     */
    private AtomicInteger waitCount = new AtomicInteger(0);
    private boolean sdkInitFailed;
    /**
     * Per-entry result; true only after a non-empty CSJ load.
     */
    private HashMap<String, Boolean> sdkReady = new HashMap<>();
    /**
     * The last express ad received, used to fill when another entry settles after it has rendered.
     */
    private TTNativeExpressAd expressAd;
    private TTAdNative adNative;
    /**
     * Last playback state reported by the CSJ video listener; progress is forwarded only while it
     * is playing.
     */
    private PlayState playState;
    /**
     * Reported to the listener as perTime; starts at 200 ms and can be replaced by one measured
     * gap between progress ticks.
     */
    private long progressInterval = 200L;
    /**
     * -1 means no tick has been timed yet, and 0 means the one measurement has already been taken.
     */
    private long lastProgressTime = -1L;
    /**
     * Set when a CSJ load returns at least one ad, before it renders; show() reads it.
     */
    private boolean adLoaded;
    /**
     * Set once an SDK_CSJ ad has rendered, so that the entry that settles last fills it.
     */
    private boolean adRendered;

    /**
     * Requests one draw-feed express ad for slot at the given pixel size and settles this entry
     * from whichever callback fires: error, empty list, or ads that are then rendered.
     */
    private void loadCsjAd(String slot, int width, int height, final String sdkName){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();
        // A new TTAdNative is created for each call, from the stored context.
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("AdAssembleOpenFeedVideo", message);
                // The error message is shown to the user as a toast as well as logged.
                AdUtil.showToast(message);
                // An error settles this entry, not ready; a ready SDK_CSJ entry of the same name
                // stays ready.
                waitCount.getAndAdd(-1);
                if (!sdkReady.containsKey(sdkName)) {
                    sdkReady.put(sdkName, false);
                }
                // The second branch covers an ad that has already rendered: with [SDK_CSJ A
                // loaded, SDK_CSJ B pending], A renders while the count is 1, and B's error takes
                // it to 0, so A is filled here.
                if (waitCount.get() == 0 && !isCsjReady() && listener != null) {
                    listener.onAdFailed(code, message);
                } else if (waitCount.get() == 0 && adRendered) {
                    fillAd(expressAd);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result settles this entry, not ready, as an error does.
                if (ads == null || ads.isEmpty()) {
                    AdLog.debug("AdAssembleOpenFeedVideo", " ad is null!");
                    waitCount.getAndAdd(-1);
                    if (!sdkReady.containsKey(sdkName)) {
                        sdkReady.put(sdkName, false);
                    }
                    if (waitCount.get() == 0 && !isCsjReady() && listener != null) {
                        // Code 204 is reported only when this empty result was the last entry to
                        // settle and nothing is ready.
                        listener.onAdFailed(204, "\u5e7f\u544a\u4e3a\u7a7a");
                    } else if (waitCount.get() == 0 && adRendered) {
                        fillAd(expressAd);
                    }
                    return;
                }
                // Set before rendering, so show() already returns true while the express view is
                // still rendering.
                adLoaded = true;
                waitCount.getAndAdd(-1);
                Log.e("zxwaitcount","waitcount -1 = "+waitCount);
                // Marked ready before render() is called, so fillAd from onRenderSuccess finds
                // this entry.
                sdkReady.put(sdkName,true);
                // setAdCount(1) asks for one ad; if more arrive, each gets listeners and is
                // rendered, and expressAd ends up holding the last.
                for (final TTNativeExpressAd ad : ads) {
                    expressAd = ad;
                    ad.setCanInterruptVideoPlay(true);
                    //头条
                    ad.setCanInterruptVideoPlay(true);
                    ad.setDownloadListener(new TTAppDownloadListener() {

                        @Override
                        public void onIdle() {
                            // Resetting here lets a later download run ping downloadStartUrls
                            // again.
                            downloadStarted = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            AdLog.debug("onDownloadActive",""+currBytes);
                            // Pings downloadStartUrls on the first active tick only; later ticks
                            // just forward progress.
                            if (!downloadStarted) {
                                downloadStarted = true;
                                AdUtil.pingUrls(trackingUrls.get("downloadStartUrls"));
                            }
                            if (downloadListener != null) {
                                downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                            }
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                            }
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            // The end and install pings fire on every such callback, with no
                            // one-shot flag.
                            AdUtil.pingUrls(trackingUrls.get("downloadEndUrls"));
                            if (downloadListener != null) {
                                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            AdUtil.pingUrls(trackingUrls.get("installEndUrls"));
                            if (downloadListener != null) {
                                downloadListener.onInstalled(fileName, appName);
                            }
                        }
                    });
                    // Tracks playState and forwards start, progress and completion with adType
                    // 200; load, error and retry events are ignored.
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            if (listener != null) {
                                listener.onVideoPlayStart(200, searchId);
                            }
                            playState = PlayState.playing;
                        }

                        @Override
                        public void onVideoAdPaused() {
                            Log.d("zxCsj", "onVideoAdPaused");
                            playState = PlayState.paused;
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                            Log.d("zxCsj", "onVideoAdContinuePlay");
                            playState = PlayState.playing;
                        }

                        @Override
                        public void onProgressUpdate(long playingDuration, long duration) {
                            // Ticks outside the playing state are not forwarded at all.
                            if (playState == PlayState.playing) {
                                // The first playing tick only records the time; the next one
                                // measures the gap from it.
                                if (lastProgressTime == -1) {
                                    lastProgressTime = System.currentTimeMillis();
                                } else {
                                    if (lastProgressTime != 0) {
                                        long tempPerTime = System.currentTimeMillis() - lastProgressTime;
                                        // The measured gap replaces the interval only if it
                                        // differs by at least 1000 ms either way. From 200 ms, a
                                        // gap of 1250 ms (1050 apart) is adopted, while a gap of
                                        // 900 ms (700 apart) keeps 200.
                                        if (tempPerTime - progressInterval >= 1000 || progressInterval - tempPerTime >= 1000) {
                                            progressInterval = tempPerTime;
                                        }
                                        // Zero stops any further measurement, so the interval is
                                        // measured at most once for this instance.
                                        lastProgressTime = 0;
                                    }
                                }
                                if (listener != null) {
                                    listener.onVideoProgressUpdate(playingDuration, duration, progressInterval);
                                }
                            }
                        }

                        @Override
                        public void onVideoAdComplete() {
                            if (listener != null) {
                                listener.onVideoPlayEnd(200, searchId);
                            }
                            // After completion, progress ticks stop being forwarded until play
                            // resumes.
                            playState = PlayState.completed;
                        }

                        @Override
                        public void onClickRetry() {

                        }
                    });
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // Pings this entry's CLK_URL list before telling the listener, using
                            // the key built in the multi-SDK callback.
                            AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                            if (listener != null) {
                                listener.onAdClick(200, searchId);
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            // Pings this entry's IMP_URL list before forwarding the show event.
                            AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                            if (listener != null) {
                                listener.onAdShow(200, searchId);
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The ad is filled only once every entry has settled. A render that
                            // finishes while other entries are still outstanding is filled by the
                            // entry that settles last.
                            adRendered = true;
                            if (waitCount.get() == 0) {
                                fillAd(ad);
                            }
                        }
                    });
                    // Rendering is asynchronous; the fill happens in onRenderSuccess or, if
                    // entries are still outstanding, from the callback of the entry that settles
                    // last.
                    ad.render();
                }
            }
        });
    }

    public FeedVideoDownloadListener getFeedVideoDownloadListener() {
        return downloadListener;
    }

    /**
     * The download callbacks read this field when each event fires, so a listener set after load
     * still receives later events.
     */
    public void setFeedVideoDownloadListener(FeedVideoDownloadListener feedVideoDownloadListener){
        this.downloadListener = feedVideoDownloadListener;
    }

    /**
     * Mirrors the TTAdSdk download events except idle; each method is called after that event's
     * tracking ping, where there is one.
     */
    public interface FeedVideoDownloadListener{
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);// 下载中

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);// 下载暂停

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);// 下载失败

        void onDownloadFinished(long totalBytes, String fileName, String appName);// 下载完成

        void onInstalled(String fileName, String appName);
    }

}
