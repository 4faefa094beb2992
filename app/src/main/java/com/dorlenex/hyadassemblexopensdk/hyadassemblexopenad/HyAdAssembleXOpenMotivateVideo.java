/*
 * Runs a rewarded-video request through HyAdXOpenMotivateVideoAd and forwards that ad's events to
 * the host listener. When the request instead returns a list of third-party SDK entries, it starts
 * one rewarded-video load per entry. It stores each entry's fill, impression and click URL lists
 * and pings them when the matching SDK callback fires. pendingCount counts the loads still
 * outstanding and sdkResults records each outcome, so the callback that brings the count to zero
 * sends one fill or one failure to the host. show() then plays the first loaded ad in the server's
 * order, or falls back to the wrapped ad; load() has to run before show() can find anything.
 */
package com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dorlenex.hyadassemblexopensdk.ReportKeys;
import com.dorlenex.hyadassemblexopensdk.SdkInitFlags;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenMotivateVideoListener;
import com.dorlenex.hyadassemblexopensdk.util.AdLog;
import com.dorlenex.hyadassemblexopensdk.util.AdUtil;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenMotivateVideoAd;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 激励视频广告
 */
public class HyAdAssembleXOpenMotivateVideo {
    /**
     * When true, the CSJ AdSlot also carries an express view size. It is read only when a CSJ load
     * is built, so setmIsExpress must be called before that load starts.
     */
    private boolean isExpress;

    /**
     * Used for the first request and as the fallback in show() when no third-party ad has loaded.
     */
    private final HyAdXOpenMotivateVideoAd ad;
    private Activity activity;
    private HyAdAssembleXOpenMotivateVideoListener listener;

    /**
     * Copied from the multi-SDK callback and passed in every event this class raises for a
     * third-party ad. It is null until that callback runs.
     */
    private String searchId;
    /**
     * Entry names in the server's order. showReadyAd, hasReadyAd and notifyAdFill walk it from the
     * front, so the earliest loaded entry wins. It stays null until needRequestMultiSdk receives a
     * non-empty list.
     */
    private String[] sdkNames;
    /**
     * Receives download progress relayed from the CSJ ad's TTAppDownloadListener; no other SDK
     * feeds it.
     */
    private MotivateDownloadListener downloadListener;
    /**
     * Keys come from ReportKeys.buildKey of the SDK name with FILL_URL, IMP_URL or CLK_URL. A name
     * that appears twice in one response overwrites the earlier entry's lists.
     */
    private Map<String, ArrayList<String>> thirdSdkUrls = new HashMap<>();
    /**
     * Makes the download-start ping fire once per download run. onDownloadActive sets it and
     * onIdle clears it.
     */
    private boolean downloadStarted = false;
    /**
     * Taken only from the SDK_CSJ entry. It is read by key downloadStartUrls, downloadEndUrls and
     * installEndUrls in the CSJ download callbacks.
     */
    private HashMap<String, ArrayList<String>> allUrls;

    /**
     * 上游pid下发的三方sdk待请求的数量
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Holds true once an SDK has loaded an ad, and false after an error, an uninitialized SDK or
     * an unsupported name. A name has no entry while its load is pending. The load callbacks write
     * fixed keys such as "SDK_CSJ", which equal the sdkNames entries for those switch cases.
     */
    private HashMap<String, Boolean> sdkResults = new HashMap<>();


    /**
     * Set together with csjReady in onRewardVideoAdLoad. showReadyAd plays it.
     */
    private TTRewardVideoAd csjRewardVideoAd;
    private boolean csjReady;
    /**
     * A new instance is created from TTAdSdk's manager on every CSJ load.
     */
    private TTAdNative adNative;

    /**
     * Set with ksRewardVideoAd when the Kuaishou list is non-empty. show() reads it.
     */
    private boolean ksReady;
    private KsRewardVideoAd ksRewardVideoAd;

    /**
     * Set in onADLoad. gdtRewardVideoAd is the object later shown by showAD.
     */
    private boolean gdtReady;
    private RewardVideoAD gdtRewardVideoAd;

    /**
     * @param activity 宿主app的activity
     * @param adslot 广告的adslot
     */
    public HyAdAssembleXOpenMotivateVideo(final Activity activity, String adslot, final int width, final int height,
                                          HyAdAssembleXOpenMotivateVideoListener listener) {
        // The activity is kept because the CSJ and Kuaishou ads are created or shown with it long
        // after construction.
        this.activity = activity;
        this.listener = listener;
        // Each callback of the wrapped ad goes to the host listener unchanged, with the same code
        // and searchId, and is skipped when the listener is null.
        ad = new HyAdXOpenMotivateVideoAd(activity, adslot, new HyAdXOpenListener() {
            @Override
            public void onAdFill(int code, String searchId, View view) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdFill(code, searchId, view);
                }
            }

            @Override
            public void onAdShow(int code, String searchId) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdShow(code, searchId);
                }
            }

            @Override
            public void onAdClick(int code, String searchId) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdClick(code, searchId);
                }
            }

            @Override
            public void onAdClose(int code, String searchId) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdClose(code, searchId);
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(code, message);
                }
            }

            @Override
            public void onVideoDownloadSuccess(int code, String searchId) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onVideoDownloadSuccess(code, searchId);
                }
            }

            @Override
            public void onVideoDownloadFailed(int code, String searchId) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onVideoDownloadFailed(code, searchId);
                }
            }

            @Override
            public void onVideoPlayStart(int code, String searchId) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onVideoPlayStart(code, searchId);
                }
            }

            @Override
            public void onVideoPlayEnd(int code, String searchId) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onVideoPlayEnd(code, searchId);
                }
            }
        });

        // Fires when the wrapped request answers with third-party SDK entries instead of its own
        // ad. It resets the pending count and then starts or skips one load per entry.
        ad.setHyAdXOpenMultiThirdSdkCallback(new HyAdXOpenMultiThirdSdkCallback() {
            @Override
            public void needRequestMultiSdk(int code, String searchId, ArrayList<HyAdXOpenThirdSdk> multiThirdSdk, String adId) {
                HyAdAssembleXOpenMotivateVideo.this.searchId = searchId;
                // The count is set to the full entry count before the loop. An entry skipped early
                // therefore cannot reach zero while later entries remain. With three entries and
                // an unsupported first one, the count goes from 3 to 2 and no failure is sent yet.
                pendingCount.getAndSet(multiThirdSdk.size());

                if (multiThirdSdk != null && multiThirdSdk.size() > 0) {
                    sdkNames = new String[multiThirdSdk.size()];
                    for (int i = 0; i < multiThirdSdk.size(); i++) {
                        HyAdXOpenThirdSdk hyAdXOpenThirdSdk = multiThirdSdk.get(i);
                        String sdkName = hyAdXOpenThirdSdk.sdk;
                        sdkNames[i] = sdkName;

                        // All three URL lists are stored before the load starts, so the fill ping
                        // in the load callback can find them.
                        thirdSdkUrls.put(ReportKeys.buildKey(sdkName, "FILL_URL"), hyAdXOpenThirdSdk.fillUrls);
                        thirdSdkUrls.put(ReportKeys.buildKey(sdkName, "IMP_URL"), hyAdXOpenThirdSdk.impUrls);
                        thirdSdkUrls.put(ReportKeys.buildKey(sdkName, "CLK_URL"), hyAdXOpenThirdSdk.clkUrls);

                        // Each case either starts a load whose callback later decrements
                        // pendingCount, or decrements at once and records false. For entries
                        // [SDK_KS, SDK_X] with Kuaishou initialized, the count starts at 2, SDK_X
                        // drops it to 1, and the Kuaishou callback brings it to 0 and reports.
                        switch (sdkName) {
                            case "SDK_CSJ"://穿山甲
                                allUrls = hyAdXOpenThirdSdk.allUrls;
                                if (SdkInitFlags.csjInit) {
                                    // Width and height are converted from dp to px for the express
                                    // size, and orientation 1 is passed fixed.
                                    loadCsjRewardVideo(hyAdXOpenThirdSdk.sdkAdslotId, 1, AdUtil.dpToPx(width), AdUtil.dpToPx(height), sdkName);
                                } else {
                                    pendingCount.getAndAdd(-1);
                                    sdkResults.put(sdkName, false);
                                    // A failure is raised here only when this skipped entry was
                                    // the last one outstanding and no other SDK has loaded.
                                    if (pendingCount.get() == 0 && !hasReadyAd()) {
                                        if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                                            HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(100, "穿山甲SDK未初始化");
                                        }
                                    }
                                }
                                break;

                            case "SDK_GDT"://优量汇
                                if (SdkInitFlags.ylhInit) {
                                    loadGdtRewardVideo(activity, hyAdXOpenThirdSdk.sdkAdslotId, sdkName);
                                } else {
                                    pendingCount.getAndAdd(-1);
                                    sdkResults.put(sdkName, false);
                                    if (pendingCount.get() == 0 && !hasReadyAd()) {
                                        if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                                            HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(100, "优量汇SDK未初始化");
                                        }
                                    }
                                }
                                break;

                            case "SDK_KS"://快手
                                if (SdkInitFlags.ksInit) {
                                    // Long.valueOf parses the slot id, so a non-numeric id throws
                                    // NumberFormatException before any Kuaishou request is made.
                                    requestKsRewardAd(Long.valueOf(hyAdXOpenThirdSdk.sdkAdslotId), sdkName);
                                } else {
                                    pendingCount.getAndAdd(-1);
                                    sdkResults.put(sdkName, false);
                                    if (pendingCount.get() == 0 && !hasReadyAd()) {
                                        if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                                            HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(100, "快手SDK未初始化");
                                        }
                                    }
                                }
                                break;
                            // Any name other than the three handled SDKs counts as finished and
                            // failed, reported with code 101 if it leaves nothing pending and
                            // nothing loaded.
                            default:
                                pendingCount.getAndAdd(-1);
                                sdkResults.put(sdkName, false);
                                if (pendingCount.get() == 0 && !hasReadyAd()) {
                                    if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                                        HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(101, "服务端下发的SDK暂不支持");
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
     * 优量汇激励视频广告
     */
    private void loadGdtRewardVideo(Activity activity,String adslotId,String sdkName) {
        // The listener does the bookkeeping: onADLoad and onError each decrement pendingCount once
        // and record the result under SDK_GDT. The show, click, complete and close events map to
        // the host's 200-coded callbacks with the stored searchId.
        gdtRewardVideoAd = new RewardVideoAD(activity, adslotId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                AdLog.debug("loadYLHSDKRewardVideo", "onADLoad");
                // The fill URLs are pinged as soon as this SDK reports a load, even when another
                // SDK's ad is shown later.
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "FILL_URL")));

                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_GDT", true);
                gdtReady = true;

                // Only the last load to finish reports the fill. Earlier successes wait for the
                // remaining SDKs, so the server's order decides which fill is announced.
                if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onVideoCached() {
                AdLog.debug("loadYLHSDKRewardVideo", "onVideoCached");
            }

            @Override
            public void onADShow() {
                AdLog.debug("loadYLHSDKRewardVideo", "onADShow");
                // The impression ping goes with the SDK's own show event and precedes the host's
                // onAdShow.
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));

                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdShow(200, searchId);
                }
            }

            @Override
            public void onADExpose() {
                AdLog.debug("loadYLHSDKRewardVideo", "onADExpose");
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {
                AdLog.debug("loadYLHSDKRewardVideo", "onADClick");
                // Pings the click URLs stored for this entry's name, then forwards the click with
                // code 200.
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));

                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdClick(200, searchId);
                }
            }

            @Override
            public void onVideoComplete() {
                AdLog.debug("loadYLHSDKRewardVideo", "onVideoComplete");
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onVideoPlayEnd(200, searchId);
                }
            }

            @Override
            public void onADClose() {
                AdLog.debug("loadYLHSDKRewardVideo", "onADClose");
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdClose(200, searchId);
                }
            }

            @Override
            public void onError(AdError adError) {
                AdLog.debug("loadYLHSDKRewardVideo", adError.getErrorMsg());
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_GDT", false);

                // A single SDK error reaches the caller only when nothing else is pending and no
                // other SDK has loaded. Otherwise the error is dropped, and the last answer reports
                // the fill of the SDK that loaded.
                if (pendingCount.get() == 0 && !hasReadyAd()) {
                    if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                        HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(7406, adError.getErrorMsg());
                    }
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }
        });
        // loadAD starts the request, and every callback above runs after it.
        gdtRewardVideoAd.loadAD();
    }

    /**
     * 加载穿山甲激励视频广告
     */
    private void loadCsjRewardVideo(String codeId, int orientation, float expressViewWidth, final float expressViewHeight, final String sdkName) {
        // The two builders differ only in the express view size, which is added when isExpress is
        // true.
        AdSlot adSlot;
        if (isExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setOrientation(orientation)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setOrientation(orientation)
                    .build();
        }

        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Both the CSJ code and message go into the failure text. Code 5 with message "m"
                // becomes "code:5 m", sent with code 7404 only when this was the last pending load
                // and nothing else loaded.
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_CSJ", false);

                if (pendingCount.get() == 0 && !hasReadyAd()) {
                    if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                        HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(7404, "code:" + code + " " + message);
                    }
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onRewardVideoCached() {
                AdLog.debug("loadRewardVideoAd", "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdLog.debug("loadRewardVideoAd", "onRewardVideoAdLoad");
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "FILL_URL")));

                // The ad is stored and marked ready before its listeners are attached. show()
                // checks only the ready flags.
                csjRewardVideoAd = ad;
                csjReady = true;

                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_CSJ", true);

                // A CSJ show raises both onAdShow and onVideoPlayStart, after pinging the
                // impression URLs. A bar click pings the click URLs.
                csjRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {//表示广告展示
                        AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));

                        // Inside these anonymous listeners, listener refers to the outer field,
                        // the same object the constructor stored.
                        if (listener != null) {
                            listener.onAdShow(200, searchId);
                            listener.onVideoPlayStart(200, searchId);
                        }
                        AdLog.debug("HyAdAssembleXOpenMotivateVideo", "穿山甲视频");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                        if (listener != null) {
                            listener.onAdClick(200, searchId);
                        }
                    }

                    @Override
                    public void onAdClose() {//广告关闭回调
                        if (listener != null) {
                            listener.onAdClose(200, searchId);
                        }
                    }

                    @Override
                    public void onVideoComplete() {//视频播放完成回调
                        AdLog.debug("loadRewardVideoAd", "onVideoComplete");
                        if (listener != null) {
                            listener.onVideoPlayEnd(200, searchId);
                        }
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        AdLog.debug("loadRewardVideoAd", "onRewardVerify");
                    }

                    @Override
                    public void onSkippedVideo() { //跳过视频回调
                        AdLog.debug("loadRewardVideoAd", "onSkippedVideo");
                    }
                });

                if (csjRewardVideoAd != null) {
                    csjRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            downloadStarted = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            AdLog.debug("onDownloadActive", currBytes+"");
                            // A download that becomes active, pauses and resumes pings the start
                            // URLs once. It pings them again only after onIdle has cleared the
                            // flag.
                            if (!downloadStarted) {
                                downloadStarted = true;
                                AdUtil.pingUrls(allUrls.get("downloadStartUrls"));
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
                            // Download end and install each ping their own allUrls list before
                            // relaying to downloadListener.
                            AdUtil.pingUrls(allUrls.get("downloadEndUrls"));

                            if (downloadListener != null) {
                                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            AdUtil.pingUrls(allUrls.get("installEndUrls"));

                            if (downloadListener != null) {
                                downloadListener.onInstalled(fileName, appName);
                            }
                        }
                    });

                    // The fill is reported only after both listeners are attached, and only when
                    // this CSJ load was the last one outstanding.
                    if (pendingCount.get() == 0) {
                        notifyAdFill();
                    }
                }
            }
        });
    }


    /**
     * Only the CSJ ad's download events reach this listener; the Kuaishou and GDT paths never call
     * it.
     */
    public void setMotivateDownloadListener(MotivateDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * 客户端发起请求
     */
    public void load() {
        // The wrapped ad sends either its own events or, through the multi-SDK callback, starts
        // the third-party loads.
        if (ad != null) {
            ad.load();
        }
    }

    /**
     * 展示优选出的最佳的广告
     */
    public boolean show() {
        // Returns true as soon as any third-party ad has loaded, even though showReadyAd's own
        // result is not checked. Otherwise it returns what the wrapped ad's show returns, or false
        // without it.
        if (csjReady || ksReady || gdtReady) {
            showReadyAd();
            return true;
        }

        if (ad != null) {
            return ad.show();
        }
        return false;
    }


    /**
     * 请求快手激励视频广告
     */
    public void requestKsRewardAd(long adslotId, String sdkName) {
        // Cleared first so a failed or empty load leaves no earlier ad for showKsRewardVideo to
        // play.
        ksRewardVideoAd = null;

        KsScene scene = new KsScene.Builder(adslotId).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_KS", false);

                if (pendingCount.get() == 0 && !hasReadyAd()) {
                    if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                        // A message such as code 3 and text "t" becomes "code:3 t", sent with code
                        // 7405.
                        HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(7405, "code:" + code + " " + message);
                    }
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "FILL_URL")));

                pendingCount.getAndAdd(-1);
                // A null or empty list is stored as false, the same as an error.
                sdkResults.put("SDK_KS", list != null && list.size() > 0);

                // Only the first ad of the list is kept. An empty list counts as a failed result.
                if (list != null && list.size() > 0) {
                    ksRewardVideoAd = list.get(0);
                    ksReady = true;

                    if (pendingCount.get() == 0) {
                        notifyAdFill();
                    }
                } else if (pendingCount.get() == 0 && !hasReadyAd()) {
                    if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                        HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(204, "广告为空");
                    }
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }
        });
    }

    /**
     * 展示竖版激励视频
     *
     */
    public void showPortrait(String sdkName) {
        // A null play config leaves the orientation to the Kuaishou SDK's default; showReadyAd
        // always plays through this portrait path.
        showKsRewardVideo(null, sdkName);
    }

    /**
     * 展示横版激励视频
     */
    public void showLandscape(View view, String sdkName) {
        // The view argument is not used; only the landscape flag in the config differs from
        // showPortrait.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .showLandscape(true)
                .build();

        showKsRewardVideo(videoPlayConfig, sdkName);
    }

    /**
     * 展示快手激励视频
     *
     */
    private void showKsRewardVideo(KsVideoPlayConfig videoPlayConfig, final String sdkName) {
        // With no usable ad, a failure is reported only when no load is outstanding. While loads
        // are pending, the call simply returns.
        if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
            if (pendingCount.get() == 0) {
                if (HyAdAssembleXOpenMotivateVideo.this.listener != null) {
                    HyAdAssembleXOpenMotivateVideo.this.listener.onAdFailed(204, "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
                }
            }
            return;
        }

        // The interaction listener is attached at show time, so each show replaces the previous
        // one before showRewardVideoAd runs.
        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                if (listener != null) {
                    listener.onAdClick(200, searchId);
                }
            }

            @Override
            public void onPageDismiss() {
                if (listener != null) {
                    listener.onAdClose(200, searchId);
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
            }

            @Override
            public void onVideoPlayEnd() {
                if (listener != null) {
                    listener.onVideoPlayEnd(200, searchId);
                }
            }

            // Kuaishou has no separate show event here, so play start pings the impression URLs
            // and raises both onAdShow and onVideoPlayStart.
            @Override
            public void onVideoPlayStart() {
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                if (listener != null) {
                    listener.onAdShow(200, searchId);
                    listener.onVideoPlayStart(200, searchId);
                }
                AdLog.debug("HyAdAssembleXOpenMotivateVideo", "快手视频");
            }

            @Override
            public void onRewardVerify() {
            }
        });
        ksRewardVideoAd.showRewardVideoAd(activity, videoPlayConfig);
    }



    /**
     * Plays the first entry in sdkNames whose result is true and returns after it. With sdkNames
     * [SDK_GDT, SDK_CSJ] and both loaded, the GDT ad is shown and CSJ is left untouched.
     */
    private boolean showReadyAd() {
        for (int i = 0; i < sdkNames.length; i++) {
            String sdkName = sdkNames[i];
            // The && short-circuits, so sdkResults.get runs only for a name this branch handles.
            // A name still pending has no result yet and is passed over.
            if (sdkName.equals("SDK_CSJ") && Boolean.TRUE.equals(sdkResults.get(sdkName))) {
                if (csjRewardVideoAd != null) {
                    csjRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                }
                return true;
            }
            if (sdkName.equals("SDK_KS") && Boolean.TRUE.equals(sdkResults.get(sdkName))) {
                showPortrait(sdkName);
                return true;
            }
            if (sdkName.equals("SDK_GDT") && Boolean.TRUE.equals(sdkResults.get(sdkName))) {
                if (gdtRewardVideoAd != null) {
                    gdtRewardVideoAd.showAD();
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true if any of the three handled SDK names has recorded a loaded ad. The callbacks
     * call it only after recording their own result.
     */
    private boolean hasReadyAd() {
        for (int i = 0; i < sdkNames.length; i++) {
            String sdkName = sdkNames[i];
            if ((sdkName.equals("SDK_CSJ") && sdkResults.get(sdkName))
                    || (sdkName.equals("SDK_KS") && sdkResults.get(sdkName))
                    || (sdkName.equals("SDK_GDT") && sdkResults.get(sdkName))
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Raises at most one onAdFill, with code 200 and a null view, for the first loaded entry in
     * server order. The break stops the search even when that entry's ad object is null.
     */
    private void notifyAdFill() {
        if (listener != null) {
            for (int i = 0; i < sdkNames.length; i++) {
                String sdkName = sdkNames[i];
                if (sdkName.equals("SDK_CSJ") && sdkResults.get(sdkName)) {
                    if (csjRewardVideoAd != null) {
                        listener.onAdFill(200, searchId, null);
                    }
                    break;
                } else if (sdkName.equals("SDK_KS") && sdkResults.get(sdkName)) {
                    if (ksRewardVideoAd != null) {
                        listener.onAdFill(200, searchId, null);
                    }
                    break;
                } else if (sdkName.equals("SDK_GDT") && sdkResults.get(sdkName)) {
                    if (gdtRewardVideoAd != null) {
                        listener.onAdFill(200, searchId, null);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Carries the CSJ download callbacks to the host app. onIdle has no counterpart here and only
     * resets downloadStarted.
     */
    public interface MotivateDownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);
        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);
        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);
        void onDownloadFinished(long totalBytes, String fileName, String appName);
        void onInstalled(String fileName, String appName);
    }

    /**
     * Affects only CSJ loads started after the call, because isExpress is read while the AdSlot is
     * being built.
     */
    public void setmIsExpress(boolean isExpress) {
        this.isExpress = isExpress;
    }
}
