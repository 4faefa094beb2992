/*
 * Loads one interstitial ad. A HyAdXOpenInteractionAd makes the base request and passes its events
 * on to the caller's listener. When the server answers with third-party SDK entries, each SDK_GDT
 * or SDK_CSJ entry is loaded in parallel through its own SDK. The shared pendingCount and
 * sdkResults track these loads, and when the count reaches zero a fill is reported if any SDK
 * succeeded, otherwise a failure. Per-SDK fill, impression and click URLs are pinged from sdkUrls.
 * Call load() first, then show() after the fill callback, which plays a loaded third-party ad or
 * falls back to the base ad.
 */
package com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorlenex.hyadassemblexopensdk.ReportKeys;
import com.dorlenex.hyadassemblexopensdk.SdkInitFlags;
import com.dorlenex.hyadassemblexopensdk.util.AdLog;
import com.dorlenex.hyadassemblexopensdk.util.AdUtil;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenInteractionListener;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenInteractionAd;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves one ad request: the state below is filled by a single load and is not
 * cleared afterwards.
 */
public class HyAdAssembleXOpenInteraction {

    /**
     * Base ad created once in the constructor; load() always goes through it, and show() falls
     * back to it when no third-party ad is ready.
     */
    private final HyAdXOpenInteractionAd interactionAd;
    private UnifiedInterstitialAD gdtInterstitialAd;
    private TTAdNative ttAdNative;

    /**
     * First ad from the SDK_CSJ load, kept so showLoadedAd can display it; it is assigned before
     * rendering, so a non-null value alone does not mean it rendered.
     */
    private TTNativeExpressAd csjExpressAd = null;
    private InteractionDownloadListener downloadListener;
    /**
     * Keys come from ReportKeys.buildKey(sdk, kind) with kinds FILL_URL, IMP_URL and CLK_URL, so
     * each SDK entry adds three entries; a second entry with the same SDK name overwrites the
     * first.
     */
    private Map<String, ArrayList<String>> sdkUrls = new HashMap<>();
    private Activity activity;
    /**
     * Taken from the multi-SDK callback and passed to the listener on every third-party show,
     * click and close event; until that callback runs it is null.
     */
    private String searchId;
    private HyAdAssembleXOpenInteractionListener listener;
    /**
     * Set only by a successful SDK_CSJ render and never reset; together with gdtReceived it
     * decides whether show() tries the third-party path.
     */
    private boolean csjRendered;
    /**
     * Set only when the SDK_GDT ad is received, and never reset.
     */
    private boolean gdtReceived;
    /**
     * Taken from the SDK_CSJ entry's allUrls and read by the download listener under the keys
     * downloadStartUrls, downloadEndUrls and installEndUrls.
     */
    private HashMap<String, ArrayList<String>> trackingUrls; // 保存事件上报路径映射关系

    /**
     * onDownloadActive fires repeatedly as progress changes, so this flag keeps the download-start
     * URLs to one ping per instance.
     */
    private boolean downloadStarted = false;

    /**
     * Caller hook for app-download progress, mirroring the SDK download callbacks except onIdle;
     * it is only driven for SDK_CSJ ads whose interaction type is 4.
     */
    public interface InteractionDownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName,
                              String appName);

        public void onDownloadPaused(long totalBytes, long currBytes,
                                     String fileName, String appName);

        public void onDownloadFailed(long totalBytes, long currBytes,
                                     String fileName, String appName);

        public void onDownloadFinished(long totalBytes, String fileName,
                                       String appName);

        public void onInstalled(String fileName, String appName);
    }

    /**
     * Number of third-party loads still outstanding; every outcome handler subtracts one, and only
     * the handler that sees zero reports fill or failure.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);  // 待处理的SDK数

    /**
     * Outcome per SDK name, true on success; an SDK that is not initialized, not supported or
     * failed is stored as false.
     */
    private HashMap<String, Boolean> sdkResults = new HashMap<>();
    /**
     * SDK names in the order the server sent them; notifyAdFill and showLoadedAd scan in this
     * order, so earlier entries win when several succeed.
     */
    private String[] sdkNames;

    /**
     * Builds the base ad and registers the multi-SDK callback; no request is made until load() is
     * called.
     */
    public HyAdAssembleXOpenInteraction(
            Activity activity,
            final String adslot, int style, final int width,
            final int height, int imageWidth, int imageHeight, int interactionWidth,
            int interactionHeight,final HyAdAssembleXOpenInteractionListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Every base-ad event is handed to the caller's listener unchanged, each guarded by a null
        // check on the listener.
        interactionAd = new HyAdXOpenInteractionAd(activity, adslot, style, width, height, imageWidth, imageHeight,
                new HyAdXOpenListener() {
                    @Override
                    public void onAdFill(int event_code, String search_id,
                                         View view) {
                        if (listener != null) {
                            listener.onAdFill(event_code, search_id, view);
                        }
                    }

                    @Override
                    public void onAdShow(int event_code, String search_id) {
                        if (listener != null) {
                            listener.onAdShow(event_code, search_id);
                        }
                    }

                    @Override
                    public void onAdClick(int event_code, String search_id) {
                        if (listener != null) {
                            listener.onAdClick(event_code, search_id);
                        }
                    }

                    @Override
                    public void onAdClose(int event_code, String search_id) {
                        if (listener != null) {
                            listener.onAdClose(event_code, search_id);
                        }
                    }

                    @Override
                    public void onAdFailed(int error_code, String msg) {
                        if (listener != null) {
                            listener.onAdFailed(error_code, msg);
                        }
                    }

                    @Override
                    public void onVideoDownloadSuccess(int event_code,
                                                       String search_id) {
                        if (listener != null) {
                            listener.onVideoDownloadSuccess(event_code, search_id);
                        }
                    }

                    @Override
                    public void onVideoDownloadFailed(int event_code,
                                                      String search_id) {
                        if (listener != null) {
                            listener.onVideoDownloadFailed(event_code, search_id);
                        }
                    }

                    @Override
                    public void onVideoPlayStart(int event_code, String search_id) {
                        if (listener != null) {
                            listener.onVideoPlayStart(event_code, search_id);
                        }
                    }

                    @Override
                    public void onVideoPlayEnd(int event_code, String search_id) {
                        if (listener != null) {
                            listener.onVideoPlayEnd(event_code, search_id);
                        }
                    }
                });

        // Runs when the server asks for third-party SDKs; it records tracking URLs and starts one
        // load per supported entry.
        interactionAd.setHyAdXOpenMultiThirdSdkCallback(new HyAdXOpenMultiThirdSdkCallback() {
            @Override
            public void needRequestMultiSdk(int code, String search_id, final ArrayList<HyAdXOpenThirdSdk> multiThirdSdk, String adId) {
                searchId = search_id;
                // The total is set before any load starts, so an early outcome counts down from
                // the full number: with two entries, the first outcome leaves 1 and reports
                // nothing.
                pendingCount.getAndSet(multiThirdSdk.size());  // 记录需要等待处理的sdk数量
                // An empty list leaves the count at 0 and starts nothing, so no fill or failure is
                // reported from this path.
                if (multiThirdSdk.size() > 0) {
                    AdLog.debug("HyAdAssembleXOpenInteraction2",multiThirdSdk.get(0).sdkAdslotId);
                    sdkNames = new String[multiThirdSdk.size()]; // 保存所有返回的SDK名 为异步返回结果逐个判断做准备
                    for (int i = 0; i < multiThirdSdk.size(); i++) {
                        HyAdXOpenThirdSdk thirdSdk = multiThirdSdk.get(i);
                        String sdk = thirdSdk.sdk;
                        sdkNames[i] = sdk; // 保存当前sdk名
                        // Stores the three URL lists under per-SDK keys so that later SDK
                        // callbacks can ping the ones matching their own SDK name.
                        sdkUrls.put(ReportKeys.buildKey(sdk, "FILL_URL"), thirdSdk.fillUrls);
                        sdkUrls.put(ReportKeys.buildKey(sdk, "IMP_URL"), thirdSdk.impUrls);
                        sdkUrls.put(ReportKeys.buildKey(sdk, "CLK_URL"), thirdSdk.clkUrls);

                        switch (sdk) {
                            case "SDK_GDT":
                                // If the SDK was not initialized, the entry is counted as a
                                // failure right away instead of being loaded.
                                if (SdkInitFlags.ylhInit) {
                                    loadGdtAd(activity, thirdSdk.sdkAdslotId, sdk);
                                } else {
                                    //没有初始化
                                    pendingCount.getAndAdd(-1);
                                    sdkResults.put(sdk, false);
                                    if (pendingCount.get() == 0 && !hasSuccessfulSdk()) {
                                        if (listener != null) {
                                            listener.onAdFailed(100, "优量汇SDK未初始化");
                                        }
                                    }
                                }
                                break;

                            case "SDK_CSJ":
                                // Assigned before the init check, so the download-tracking URLs
                                // are set even when this SDK is not loaded.
                                trackingUrls = thirdSdk.allUrls;
                                if (SdkInitFlags.csjInit) {
                                    loadCsjAd(thirdSdk.sdkAdslotId, interactionWidth, interactionHeight, sdk);
                                } else {
                                    //没有初始化
                                    pendingCount.getAndAdd(-1);
                                    sdkResults.put(sdk, false);
                                    if (pendingCount.get() == 0 && !hasSuccessfulSdk()) {
                                        if (listener != null) {
                                            listener.onAdFailed(100, "穿山甲SDK未初始化");
                                        }
                                    }
                                }
                                break;

                            // Any other SDK name counts as a failure; if it is the last
                            // outstanding entry and nothing succeeded, code 101 is reported.
                            default:
                                // 未知的SDK，等待数量减一
                                pendingCount.getAndAdd(-1);
                                sdkResults.put(sdk, false);
                                if (pendingCount.get() == 0 && !hasSuccessfulSdk()) {
                                    if (listener != null) {
                                        listener.onAdFailed(101, "服务端下发的SDK暂不支持");
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads an SDK_GDT interstitial; each outcome callback takes part in the shared count, and the
     * show, click and close callbacks forward to the listener with code 200.
     */
    private void loadGdtAd(Activity activity, String sdkAdslotId, String sdk) {
        gdtInterstitialAd = new UnifiedInterstitialAD(activity, sdkAdslotId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                AdLog.debug("loadYLHSDKInterstitialAd","onADReceive");
                // The fill URLs are pinged as soon as the ad is received, before the count is
                // checked.
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdk, "FILL_URL")));
                gdtReceived = true;
                pendingCount.getAndAdd(-1);
                // Results are keyed by the literal "SDK_GDT"; this method is only called from the
                // SDK_GDT case, so the key matches the names in sdkNames.
                sdkResults.put("SDK_GDT", true);
                AdLog.debug("onRenderSuccess","渲染成功");
                // Only the last outstanding load reports; if SDK_CSJ is still pending, its own
                // callback will call notifyAdFill when it reaches zero.
                if (pendingCount.get() == 0)
                    notifyAdFill();
            }

            @Override
            public void onVideoCached() {
                //视频素材缓存成功，可在此回调后进行广告展示
                AdLog.debug("loadYLHSDKInterstitialAd","onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                AdLog.debug("loadYLHSDKInterstitialAd",error.getErrorMsg());
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_GDT", false);
                // At zero, a failure is reported with code 7406 only if no SDK succeeded;
                // otherwise the earlier success is reported as a fill.
                if (pendingCount.get() == 0 && !hasSuccessfulSdk()) {
                    if (listener != null) {
                        listener.onAdFailed(7406, error.getErrorMsg());
                    }
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onADOpened() {
                AdLog.debug("loadYLHSDKInterstitialAd" ,"onADOpened");
                // The impression URLs are pinged when the ad opens; onADExposure only logs.
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdk, "IMP_URL")));
                if (listener != null) {
                    listener.onAdShow(200, searchId);
                }
            }

            @Override
            public void onADExposure() {
                AdLog.debug("loadYLHSDKInterstitialAd","onADExposure");
            }

            @Override
            public void onADClicked() {
                AdLog.debug("loadYLHSDKInterstitialAd","onADClicked");
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdk, "CLK_URL")));
                if (listener != null) {
                    listener.onAdClick(200, searchId);
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                AdLog.debug("loadYLHSDKInterstitialAd","onADClosed");
                if (listener != null) {
                    listener.onAdClose(200, searchId);
                }
            }
        });
        //加载广告
        gdtInterstitialAd.loadAD();
    }

    //加载穿山甲广告
    private void loadCsjAd(String sdkAdslotId, int expressViewWidth, int expressViewHeight, String sdk) {
        // A new loader is created on every call, bound to the activity passed to the constructor.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Requests a single express interstitial sized to the interactionWidth and
        // interactionHeight given to the constructor.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(sdkAdslotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_CSJ", false);
                if (pendingCount.get() == 0 && !hasSuccessfulSdk()) {
                    if (listener != null) {
                        listener.onAdFailed(7404, "code:" + code + " " + message);
                    }
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The fill URLs are pinged when the load callback arrives, before the list is
                // checked.
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdk, "FILL_URL")));
                if (ads != null && ads.size() != 0) {
                    csjExpressAd = ads.get(0);
                    // The listener is bound before render() so that render success or failure
                    // reaches the shared count; for this SDK, only a rendered ad counts as a
                    // success.
                    bindCsjAd(csjExpressAd, sdk);
                    csjExpressAd.render();
                } else {
                    // No ad counts as a failed SDK_CSJ outcome.
                    pendingCount.getAndAdd(-1);
                    sdkResults.put("SDK_CSJ", false);
                    if (pendingCount.get() == 0 && !hasSuccessfulSdk()) {
                        if (listener != null) {
                            listener.onAdFailed(204, "广告为空");
                        }
                    } else if (pendingCount.get() == 0) {
                        notifyAdFill();
                    }
                }
            }
        });
    }

    /**
     * Connects the SDK_CSJ ad's show, click and close events to the listener, and adds download
     * tracking only for download-type ads.
     */
    private void bindCsjAd(TTNativeExpressAd ad, String sdk) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                if (listener != null) {
                    listener.onAdClose(200, searchId);
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdk, "CLK_URL")));
                if (listener != null) {
                    listener.onAdClick(200, searchId);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // The impression URLs are pinged on each show callback, before the listener is
                // told.
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdk, "IMP_URL")));
                if (listener != null) {
                    listener.onAdShow(200, searchId);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure counts as the SDK_CSJ outcome; at zero it reports code 7404
                // with the SDK's code and message if nothing else succeeded.
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_CSJ", false);
                if (pendingCount.get() == 0 && !hasSuccessfulSdk()) {
                    if (listener != null) {
                        listener.onAdFailed(7404, "code:" + code + " " + msg);
                    }
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The success is recorded before notifyAdFill runs, so the scan over sdkNames
                // finds SDK_CSJ as successful.
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_CSJ", true);
                AdLog.debug("onRenderSuccess","渲染成功");
                csjRendered = true;
                if (pendingCount.get() == 0)
                    notifyAdFill();
            }
        });

        // Only interaction type 4 gets the download listener; other types return here with no
        // download tracking.
        int interactionType = ad.getInteractionType();
        if (interactionType != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                return;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                    // Start URLs come from trackingUrls, which only the SDK_CSJ entry sets.
                    AdUtil.pingUrls(trackingUrls.get("downloadStartUrls")); // 开始下载回调上报
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadActive(totalBytes, currBytes,
                            fileName, appName);
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes,
                                         String fileName, String appName) {

                if (downloadListener != null) {
                    downloadListener.onDownloadPaused(totalBytes, currBytes,
                            fileName, appName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes,
                                         String fileName, String appName) {

                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(totalBytes, currBytes,
                            fileName, appName);
                }
            }

            // The end-of-download URLs are pinged on every finish callback; unlike the start URLs,
            // this has no one-time flag.
            @Override
            public void onDownloadFinished(long totalBytes, String fileName,
                                           String appName) {

                // 结束下载回调上报
                AdUtil.pingUrls(trackingUrls.get("downloadEndUrls"));
                if (downloadListener != null) {
                    downloadListener.onDownloadFinished(totalBytes, fileName,
                            appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {

                // 安装结束回调上报
                AdUtil.pingUrls(trackingUrls.get("installEndUrls"));
                if (downloadListener != null) {
                    downloadListener.onInstalled(fileName, appName);
                }
            }
        });
    }

    /**
     * Starts the base request; the third-party loads only begin when the server's reply triggers
     * the multi-SDK callback.
     */
    public void load() {
        if (interactionAd != null) {
            interactionAd.load();
        }
    }

    /**
     * Returns true if any SDK_CSJ or SDK_GDT entry in sdkNames has a true result; other names are
     * never counted as successes.
     */
    private boolean hasSuccessfulSdk() {
        for (String sdk : sdkNames) {
            if (sdk.equals("SDK_CSJ") && sdkResults.get(sdk)) {
                return true;
            }
            if (sdk.equals("SDK_GDT") && sdkResults.get(sdk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports one fill with a null view, for the first successful SDK in server order; the break
     * keeps a second success from reporting again.
     */
    private void notifyAdFill() {
        if (listener != null) {
            for (String sdk : sdkNames) {
                if (sdk.equals("SDK_CSJ") && sdkResults.get(sdk)) {
                    listener.onAdFill(200, searchId, null);
                    break;
                }
                if (sdk.equals("SDK_GDT") && sdkResults.get(sdk)) {
                    listener.onAdFill(200, searchId, null);
                    break;
                }
            }
        }
    }

    /**
     * The third-party path is tried once either flag is set; otherwise the base ad's own show
     * result is returned, or false if it is missing.
     */
    public boolean show() {
        if (csjRendered||gdtReceived) {
            showLoadedAd();
            return true;
        } else if (interactionAd != null) {
            return interactionAd.show();
        }
        return false;
    }

    /**
     * Shows the first successful SDK in server order: for [SDK_GDT, SDK_CSJ] with both true, the
     * SDK_GDT ad is shown; Boolean.TRUE.equals treats a missing result as false.
     */
    private boolean showLoadedAd() {
        for (String sdk : sdkNames) {
            if (sdk.equals("SDK_CSJ") && Boolean.TRUE.equals(sdkResults.get(sdk))) {
                if (csjExpressAd != null) {
                    csjExpressAd.showInteractionExpressAd(activity);
                    return true;
                }
            } else if (sdk.equals("SDK_GDT") && Boolean.TRUE.equals(sdkResults.get(sdk))) {
                if (gdtInterstitialAd != null) {
                    gdtInterstitialAd.show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the SDK_CSJ download listener reads this, so it must be set before a download begins to
     * receive early progress.
     */
    public void setImageDownloadListener(
            InteractionDownloadListener downloadListener) {
        this.downloadListener = downloadListener;

    }
}
