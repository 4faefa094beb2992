/*
 * Wraps an aggregator splash ad so that, when the server answers a load with a list of third-party
 * SDKs, each listed SDK is requested and only one result reaches the app's listener. load() starts
 * the aggregator request. Its multi-SDK callback caches the searchId and per-SDK report URLs, sets
 * pendingCount to the SDK count, and starts the CSJ or GDT loader for each entry. Every SDK
 * outcome decrements pendingCount and records true or false in sdkResults. The callback that
 * brings the count to zero either reports failure or calls notifyAdFill, which picks the first
 * successful SDK in server order. Tracking URLs are pinged on fill, show, click and download
 * events.
 */
package com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dorlenex.hyadassemblexopensdk.ReportKeys;
import com.dorlenex.hyadassemblexopensdk.SdkInitFlags;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenSplashListener;
import com.dorlenex.hyadassemblexopensdk.util.AdLog;
import com.dorlenex.hyadassemblexopensdk.util.AdUtil;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenSplashAd;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenSplashListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HyAdAssembleXOpenSplash {

    /**
     * The aggregator ad itself: its own callbacks are passed on to the listener unchanged, while
     * its multi-SDK callback drives the third-party path.
     */
    private final HyAdXOpenSplashAd splashAd;
    private Activity activity;

    private TTAdNative adNative;
    /**
     * Report URL lists keyed by ReportKeys.buildKey(sdk name, FILL_URL / IMP_URL / CLK_URL). They
     * are stored before any third-party request starts, so the load and interaction callbacks can
     * look them up by sdkName.
     */
    private Map<String, ArrayList<String>> thirdSdkUrls = new HashMap<String, ArrayList<String>>();
    /**
     * Download and install report URLs, taken only from the SDK_CSJ entry. The download listener
     * reads them under the keys downloadStartUrls, downloadEndUrls and installEndUrls.
     */
    private HashMap<String, ArrayList<String>> allUrls;
    /**
     * Makes sure the download-start ping is sent once per instance, even though onDownloadActive
     * fires again on every progress change.
     */
    private boolean downloadStarted = false;
    private boolean useDpSize;

    private SplashDownloadListener downloadListener;
    private HyAdAssembleXOpenSplashListener listener;
    private String searchId;

    /**
     * Number of requested SDKs that have not yet reported an outcome. The callback that brings it
     * to zero is the one that delivers the final fill or failure.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Outcome per SDK name: true when an ad loaded, false on error, timeout, empty ad or SDK not
     * initialised, and null for names this class does not support.
     */
    private HashMap<String, Boolean> sdkResults = new HashMap<>();
    /**
     * SDK names in the order the server listed them. notifyAdFill prefers the earliest successful
     * entry in this order.
     */
    private String[] sdkNames;

    /**
     * Set only by the CSJ load path. adLoaded makes show() return true, and splashView is the view
     * handed to onAdFill when CSJ wins.
     */
    private boolean adLoaded;
    private View splashView;

    private SplashAD gdtSplashAd;
    private ViewGroup adContainer;
    /**
     * Set when the GDT ad has been fetched; it makes show() return true.
     */
    private boolean gdtLoaded;

    public HyAdAssembleXOpenSplash(Activity activity, String adslot, ViewGroup adContainer, int width, int height, HyAdAssembleXOpenSplashListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Forwards the aggregator's own callbacks. A fill without a view is dropped rather than
        // passed on.
        splashAd = new HyAdXOpenSplashAd(activity, adslot, width, height, new HyAdXOpenSplashListener() {
            @Override
            public void onAdFill(int code, String searchId, View view) {
                if (view != null) {
                    if (listener != null) {
                        listener.onAdFill(code, searchId, view);
                    }
                }
            }

            @Override
            public void onAdShow(int code, String searchId) {
                if (listener != null) {
                    listener.onAdShow(code, searchId);
                }
            }

            @Override
            public void onAdClick(int code, String searchId) {
                if (listener != null) {
                    listener.onAdClick(code, searchId);
                }
            }

            @Override
            public void onAdSkip(int code, String searchId) {
                if (listener != null) {
                    listener.onAdSkip(code, searchId);
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                if (listener != null) {
                    listener.onAdFailed(code, msg);
                }
            }

            @Override
            public void onAdTimeOver(int code, String searchId) {
                if (listener != null) {
                    listener.onAdTimeOver(code, searchId);
                }
            }
        }
        );

        // Runs when the server returns a list of third-party SDKs instead of its own ad. The
        // width, height and adContainer from the constructor are captured here and reused for
        // every SDK request.
        splashAd.setHyAdXOpenMultiThirdSdkCallback(new HyAdXOpenMultiThirdSdkCallback() {


            @Override
            public void needRequestMultiSdk(int status, String searchId, ArrayList<HyAdXOpenThirdSdk> multiThirdSdk, String adId) {

                // 缓存searchId
                HyAdAssembleXOpenSplash.this.searchId = searchId;

                // 保存SDK数量
                pendingCount.getAndSet(multiThirdSdk.size());

                // 逐个请求三方SDK广告
                if (multiThirdSdk.size() > 0) {
                    // The count was already set to the full list size before this loop, so an SDK
                    // resolved inside the loop cannot end the wait early. Example: with [SDK_CSJ,
                    // SDK_GDT] and CSJ not initialised, the count goes 2 → 1 and the class still
                    // waits for GDT.
                    sdkNames = new String[multiThirdSdk.size()];
                    for (int i = 0; i < multiThirdSdk.size(); i++) {

                        HyAdXOpenThirdSdk thirdSdk = multiThirdSdk.get(i);
                        String sdkName = thirdSdk.sdk;
                        sdkNames[i] = sdkName;

                        // 预先缓存三方URL(在回调间可以取到)
                        thirdSdkUrls.put(ReportKeys.buildKey(sdkName, "FILL_URL"), thirdSdk.fillUrls);
                        thirdSdkUrls.put(ReportKeys.buildKey(sdkName, "IMP_URL"), thirdSdk.impUrls);
                        thirdSdkUrls.put(ReportKeys.buildKey(sdkName, "CLK_URL"), thirdSdk.clkUrls);

                        switch (sdkName) {
                            case "SDK_CSJ":
                                // Only the CSJ entry supplies allUrls, and only the CSJ download
                                // listener reads them. useDpSize is cleared so loadCsjSplash
                                // passes width and height through unconverted.
                                allUrls = thirdSdk.allUrls;
                                useDpSize = false;
                                if (SdkInitFlags.csjInit) {
                                    loadCsjSplash(thirdSdk.sdkAdslotId, width, height, sdkName);
                                } else {
                                    // An SDK that cannot be requested still counts as resolved, so
                                    // the total can reach zero. Failure is reported here only if
                                    // this was the last pending SDK and none succeeded.
                                    pendingCount.getAndAdd(-1);
                                    sdkResults.put(sdkName, false);
                                    if (pendingCount.get() == 0 && !hasSuccessfulSdk() && HyAdAssembleXOpenSplash.this.listener != null) {
                                        HyAdAssembleXOpenSplash.this.listener.onAdFailed(100, "穿山甲SDK未初始化");
                                    }
                                }
                                break;

                            case "SDK_GDT":
                                if (SdkInitFlags.ylhInit) {
                                    // GDT gets the constructor's container, no skip view and a
                                    // fetch delay of 0. Its ad is only fetched here and is
                                    // displayed later by notifyAdFill.
                                    loadGdtSplash(activity, adContainer, null, thirdSdk.sdkAdslotId, 0, sdkName);
                                } else {
                                    pendingCount.getAndAdd(-1);
                                    sdkResults.put(sdkName, false);
                                    if (pendingCount.get() == 0 && !hasSuccessfulSdk() && HyAdAssembleXOpenSplash.this.listener != null) {
                                        HyAdAssembleXOpenSplash.this.listener.onAdFailed(100, "优量汇SDK未初始化");
                                    }
                                }
                                break;

                            default:
                                pendingCount.getAndAdd(-1);
                                // Unsupported names are stored as null. hasSuccessfulSdk and
                                // notifyAdFill test the name first, so this null is never unboxed.
                                sdkResults.put(sdkName, null);
                                if (pendingCount.get() == 0 && !hasSuccessfulSdk() && HyAdAssembleXOpenSplash.this.listener != null) {
                                    HyAdAssembleXOpenSplash.this.listener.onAdFailed(101, "服务端下发的SDK暂不支持");
                                }
                                break;
                        }
                    }
                }
            }
        });
    }


    /**
     * 兼容两种模式 dp模式和原始pix模式
     *
     * @param codeId 穿山甲广告位id
     * @param width   宽
     * @param height  高
     */
    private void loadCsjSplash(String codeId, int width, int height, final String sdkName) {
        // With useDpSize the sizes are converted by AdUtil.dpToPx and also set as the express view
        // size. Otherwise the raw values go only into the image size.
        AdSlot adSlot;
        if (useDpSize) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(AdUtil.dpToPx(width), AdUtil.dpToPx(height))
                    .setExpressViewAcceptedSize(AdUtil.dpToPx(width), AdUtil.dpToPx(height))
                    .build();

        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .build();
        }
        // A new TTAdNative is created from the stored activity on every call.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);

        // Passed as the last argument of loadSplashAd. This is the wait in milliseconds before
        // onTimeout is called instead of a load result.
        int fetchDelay = 3000;

        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            /**
             * 穿山甲加载失败，对外统一回调错误码7404
             *
             * @param code    穿山甲SDK返回的错误码
             * @param message 穿山甲SDK返回的错误信息
             */
            @Override
            public void onError(int code, String message) {

                // Like every outcome, this decrements pendingCount exactly once. If the count
                // reaches zero and another SDK succeeded, that SDK's fill is delivered instead of
                // this error.
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_CSJ", false);

                if (pendingCount.get() == 0 && !hasSuccessfulSdk() && listener != null) {
                    listener.onAdFailed(7404, "code:" + code + " " + message);
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onTimeout() {
                // A timeout counts as resolved, like an error.
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_CSJ", false);

                if (pendingCount.get() == 0 && !hasSuccessfulSdk() && listener != null) {
                    listener.onAdFailed(7404, "timeout");
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                AdLog.debug("loadSplashAd", "Load ad success");

                // 曝光前触发: onFill
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "FILL_URL")));

                // The fill URL has already been pinged at this point, even when the ad is null.
                if (ad == null) {
                    pendingCount.getAndAdd(-1);
                    sdkResults.put("SDK_CSJ", false);
                    if (pendingCount.get() == 0 && !hasSuccessfulSdk() && listener != null) {
                        listener.onAdFailed(204, "广告为空");
                    } else if (pendingCount.get() == 0) {
                        notifyAdFill();
                    }
                    return;
                }
                adLoaded = true;
                splashView = ad.getSplashView();

                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_CSJ", true);

                if (pendingCount.get() == 0) {
                    notifyAdFill();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (HyAdAssembleXOpenSplash.this.listener != null) {
                            // CSJ interaction events are reported with code 200 and the searchId
                            // cached by the multi-SDK callback.
                            HyAdAssembleXOpenSplash.this.listener.onAdClick(200, searchId);
                        }
                        // 三方点击URL
                        AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (HyAdAssembleXOpenSplash.this.listener != null) {
                            HyAdAssembleXOpenSplash.this.listener.onAdShow(200, searchId);
                        }

                        // 开始曝光: onImpression
                        AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                    }

                    @Override
                    public void onAdSkip() {
                        if (HyAdAssembleXOpenSplash.this.listener != null) {
                            HyAdAssembleXOpenSplash.this.listener.onAdSkip(200, searchId);
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (HyAdAssembleXOpenSplash.this.listener != null) {
                            HyAdAssembleXOpenSplash.this.listener.onAdTimeOver(200, searchId);
                        }
                    }
                });
                // 交互类型为4时不设置下载监听
                if (ad.getInteractionType() != 4) {
                    // Download events ping the matching allUrls list and are then passed on to
                    // downloadListener, if one is set.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                            // 开始下载上报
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
                            // 下载完成
                            AdUtil.pingUrls(allUrls.get("downloadEndUrls"));

                            if (downloadListener != null) {
                                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            // 安装完成
                            AdUtil.pingUrls(allUrls.get("installEndUrls"));

                            if (downloadListener != null) {
                                downloadListener.onInstalled(fileName, appName);
                            }
                        }
                    });
                }
            }
        }, fetchDelay);
    }

    /**
     * Fetches a GDT splash without displaying it. skipView is null from the only call shown, and
     * adContainer is kept so notifyAdFill can display the ad later.
     */
    private void loadGdtSplash(Activity activity, ViewGroup adContainer, View skipView, String sdkAdslotId, int fetchDelay, final String sdkName) {
        // 只拉取广告，填充成功后再展示到adContainer中
        this.adContainer = adContainer;
        gdtSplashAd = new SplashAD(activity, skipView, sdkAdslotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                AdLog.debug("loadYLHSDKSplashAd", "onADDismissed");
                if (HyAdAssembleXOpenSplash.this.listener != null) {
                    HyAdAssembleXOpenSplash.this.listener.onAdSkip(200, searchId);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // onNoAD applies the same countdown rule as the CSJ error path, with its own
                // failure code.
                AdLog.debug("loadYLHSDKSplashAd", adError.getErrorMsg());
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_GDT", false);
                if (pendingCount.get() == 0 && !hasSuccessfulSdk() && listener != null) {
                    listener.onAdFailed(7406, adError.getErrorMsg());
                } else if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }

            @Override
            public void onADPresent() {
                AdLog.debug("loadYLHSDKSplashAd", "onADPresent");

                // For GDT, the impression ping and onAdShow happen on onADPresent; onADExposure
                // only logs.
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));

                if (HyAdAssembleXOpenSplash.this.listener != null) {
                    HyAdAssembleXOpenSplash.this.listener.onAdShow(200, searchId);
                }
            }

            @Override
            public void onADClicked() {
                AdLog.debug("loadYLHSDKSplashAd", "onADClicked");

                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));

                if (listener != null) {
                    listener.onAdClick(200, searchId);
                }
            }

            @Override
            public void onADTick(long millisUntilExpire) {
            }

            @Override
            public void onADExposure() {
                AdLog.debug("loadYLHSDKSplashAd", "onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                AdLog.debug("loadYLHSDKSplashAd", "onADLoaded");

                // The fill URL is pinged before success is recorded. When this is the last pending
                // SDK, notifyAdFill runs at once.
                AdUtil.pingUrls(thirdSdkUrls.get(ReportKeys.buildKey(sdkName, "FILL_URL")));
                pendingCount.getAndAdd(-1);
                sdkResults.put("SDK_GDT", true);
                gdtLoaded = true;

                if (pendingCount.get() == 0) {
                    notifyAdFill();
                }
            }
        }, fetchDelay);
        // Loads the ad without showing it. It is placed into adContainer by notifyAdFill's showAd
        // call, and only if GDT is the chosen SDK.
        gdtSplashAd.fetchAdOnly();
    }


    /**
     * Only the CSJ path forwards download events, and only for ads whose interaction type is not
     * 4.
     */
    public void setSplashDownloadListener(SplashDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Starts the aggregator request. Third-party loads begin only if its multi-SDK callback fires.
     */
    public void load() {
        if (splashAd != null) {
            splashAd.load();
        }
    }

    /**
     * Returns true without displaying anything once a third-party ad has loaded. The CSJ view
     * reaches the app through onAdFill, and the GDT ad is shown by notifyAdFill. Otherwise the
     * aggregator ad decides.
     */
    public boolean show() {
        if (adLoaded || gdtLoaded) {
            return true;
        }
        if (splashAd != null) {
            return splashAd.show();
        }
        return false;
    }

    /**
     * Reports whether any SDK_CSJ or SDK_GDT entry in sdkNames recorded true. Other names fail the
     * name test first. Every call shown is guarded by pendingCount having reached zero.
     */
    private boolean hasSuccessfulSdk() {
        for (String sdkName : sdkNames) {
            if (sdkName.equals("SDK_CSJ") && sdkResults.get(sdkName)) {
                return true;
            } else if (sdkName.equals("SDK_GDT") && sdkResults.get(sdkName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delivers the first successful SDK in server order, then stops. Example: sdkNames [SDK_GDT,
     * SDK_CSJ] with both true gives onAdFill with a null view and shows GDT in adContainer, while
     * the loaded CSJ view is never delivered. If no entry is true, nothing is called.
     */
    private void notifyAdFill() {
        if (listener != null) {
            for (String sdkName : sdkNames) {
                if (sdkName.equals("SDK_CSJ") && sdkResults.get(sdkName)) {
                    listener.onAdFill(200, searchId, splashView);
                    break;
                } else if (sdkName.equals("SDK_GDT") && sdkResults.get(sdkName)) {

                    listener.onAdFill(200, searchId, null);

                    if (gdtSplashAd != null && adContainer != null) {
                        gdtSplashAd.showAd(adContainer);
                    } else {
                        // When GDT is chosen but no container is available, the app first receives
                        // onAdFill and then onAdFailed with code 204.
                        listener.onAdFailed(204, "开屏广告容器为空");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Receives the CSJ ad's app download progress. For start, finish and install, the matching
     * report URLs are pinged before each call reaches this listener.
     */
    public interface SplashDownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }
}
