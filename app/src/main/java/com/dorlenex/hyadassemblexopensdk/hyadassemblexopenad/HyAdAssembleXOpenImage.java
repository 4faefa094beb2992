/*
 * Shows one image ad for an activity, either through the wrapped HyAdXOpenImageAd request or, when
 * that request asks for third-party SDKs, by loading CSJ (bytedance), KS (kwad) and GDT (qq) ads.
 * The multi-SDK callback stores each SDK's report URL lists, sets a shared countdown to the number
 * of SDKs and starts each load. Each SDK outcome, success or failure, decrements the countdown and
 * records a view or null in a per-SDK map. When the countdown reaches zero, the first non-null
 * view in delivered order goes to the listener's onAdFill, and onAdFailed is reported only when no
 * view exists. Impression, click and CSJ download events ping the stored URLs before being
 * forwarded to the listeners.
 */
package com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorlenex.hyadassemblexopensdk.ReportKeys;
import com.dorlenex.hyadassemblexopensdk.SdkInitFlags;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenImageListener;
import com.dorlenex.hyadassemblexopensdk.util.AdLog;
import com.dorlenex.hyadassemblexopensdk.util.AdUtil;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenImageAd;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callers construct it, may set a download listener, then call load() and later show();
 * third-party events reach the listener with code 200 and the stored request id.
 */
public class HyAdAssembleXOpenImage {

    /**
     * load() and show() delegate to this request object, and its listener below passes its events
     * on to adListener.
     */
    private final HyAdXOpenImageAd imageAd;
    /**
     * Set only in the constructor; every use checks it for null, so a null listener silently drops
     * events.
     */
    private HyAdAssembleXOpenImageListener adListener;
    /**
     * Receives CSJ download progress only; no other SDK path calls it, and it may stay null
     * because each use checks it.
     */
    private ImageDownloadListener downloadListener;
    /**
     * Report URL lists keyed by ReportKeys.buildKey(sdkName, kind), with kind FILL_URL, IMP_URL or
     * CLK_URL; written by the multi-SDK callback and read when an SDK ad fills, shows or is
     * clicked.
     */
    private Map<String, ArrayList<String>> urlMap = new HashMap<>();
    /**
     * onDownloadActive repeats as progress changes, so this flag lets the download-start ping fire
     * only on its first call.
     */
    private boolean downloadStarted = false;
    private TTAdNative adNative;
    /**
     * Each flag is set only once a view is ready (render success for CSJ and GDT, feed view built
     * for KS); show() treats any of them as already shown.
     */
    private boolean csjLoaded, ksLoaded, ylhLoaded;
    /**
     * Number of SDKs still to answer: set to the list size, decremented once per SDK outcome, and
     * the callback that brings it to zero chooses the ad. Example: with three SDKs, two failures
     * leave 1, and the third success brings it to 0 and calls fillBestAvailable.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * View per SDK name, or null for an SDK that failed, was not initialized or is unsupported;
     * read by fillBestAvailable.
     */
    private HashMap<String, View> viewsBySdk = new HashMap<>();
    private Activity hostActivity;
    private String searchId;
    /**
     * SDK names in the order the server sent them, which sets the priority that fillBestAvailable
     * follows.
     */
    private String[] sdkNames;
    private KsFeedAd ksFeedAd;
    /**
     * Taken from the CSJ entry only; its downloadStartUrls, downloadEndUrls and installEndUrls
     * lists are pinged by the CSJ download listener.
     */
    private HashMap<String, ArrayList<String>> allUrls;

    /**
     * imageWidth and imageHeight are treated as dp and converted to pixels for the CSJ and GDT
     * sizes; the other size arguments go only to the wrapped request.
     */
    public HyAdAssembleXOpenImage(Activity activity, String adgroupId, int adSize, int widthDp, int heightDp, int imageWidth, int imageHeight, HyAdAssembleXOpenImageListener listener) {
        hostActivity = activity;
        this.adListener = listener;
        imageAd = new HyAdXOpenImageAd(activity, adgroupId, adSize, widthDp, heightDp, imageWidth, imageHeight, new HyAdXOpenListener() {
            @Override
            public void onAdFill(int adCode, String reqId, View adView) {
                // A fill without a view is dropped here, so this path never hands the listener a
                // null view.
                if (null != adView) {
                    if (adListener != null) {
                        adListener.onAdFill(adCode, reqId, adView);
                    }
                }
            }

            @Override
            public void onAdShow(int adCode, String reqId) {
                if (adListener != null) {
                    adListener.onAdShow(adCode, reqId);
                }
            }

            @Override
            public void onAdClick(int adCode, String reqId) {
                if (adListener != null) {
                    adListener.onAdClick(adCode, reqId);
                }
            }

            @Override
            public void onAdClose(int adCode, String reqId) {
                if (adListener != null) {
                    adListener.onAdClose(adCode, reqId);
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                if (null != adListener) {
                    adListener.onAdFailed(code, msg);
                }
            }

            @Override
            public void onVideoDownloadSuccess(int adCode, String reqId) {
                if (adListener != null) {
                    adListener.onVideoDownloadSuccess(adCode, reqId);
                }
            }

            @Override
            public void onVideoDownloadFailed(int adCode, String reqId) {
                if (adListener != null) {
                    adListener.onVideoDownloadFailed(adCode, reqId);

                }
            }

            @Override
            public void onVideoPlayStart(int adCode, String reqId) {
                if (adListener != null) {
                    adListener.onVideoPlayStart(adCode, reqId);
                }
            }

            @Override
            public void onVideoPlayEnd(int adCode, String reqId) {
                if (adListener != null) {
                    adListener.onVideoPlayEnd(adCode, reqId);
                }
            }
        });
        // The wrapped request calls this when the server hands the slot to third-party SDKs; reqId
        // is kept as searchId and passed with every later third-party event.
        imageAd.setHyAdXOpenMultiThirdSdkCallback(new HyAdXOpenMultiThirdSdkCallback() {
            @Override
            public void needRequestMultiSdk(int adCode, String reqId, ArrayList<HyAdXOpenThirdSdk> hyAdXOpenThirdSdkList, String adId) {
                searchId = reqId;
                // The countdown is set before any load starts, so synchronous failures from
                // uninitialized SDKs cannot reach zero early. Example: with two SDKs and the first
                // uninitialized, the count goes from 2 to 1 and nothing is decided yet.
                pendingCount.getAndSet(hyAdXOpenThirdSdkList.size());
                if (hyAdXOpenThirdSdkList != null && hyAdXOpenThirdSdkList.size() > 0) {
                    sdkNames = new String[hyAdXOpenThirdSdkList.size()];
                    for (int i = 0; i < hyAdXOpenThirdSdkList.size(); i++) {
                        HyAdXOpenThirdSdk sdk = hyAdXOpenThirdSdkList.get(i);
                        String sdkName = sdk.sdk;
                        sdkNames[i] = sdkName;
                        // All three URL lists are stored before the switch, so listeners that fire
                        // later can find them.
                        urlMap.put(ReportKeys.buildKey(sdkName, "FILL_URL"), sdk.fillUrls);
                        urlMap.put(ReportKeys.buildKey(sdkName, "IMP_URL"), sdk.impUrls);
                        urlMap.put(ReportKeys.buildKey(sdkName, "CLK_URL"), sdk.clkUrls);
                        switch (sdkName) {
                            case "SDK_CSJ":
                                allUrls = sdk.allUrls;
                                // SdkInitFlags tells whether each SDK was set up; an uninitialized
                                // SDK counts as answered with a null view, so the others can still
                                // fill.
                                if (SdkInitFlags.csjInit) {
                                    // The dp sizes become pixels for the CSJ accepted express
                                    // size.
                                    loadCsjImage(sdk.sdkAdslotId, AdUtil.dpToPx(imageWidth), AdUtil.dpToPx(imageHeight), sdkName);
                                } else {
                                    // Same bookkeeping as a load failure: decrement, record null
                                    // and, if this was the last answer, try the other views before
                                    // reporting code 100.
                                    pendingCount.getAndAdd(-1);
                                    viewsBySdk.put(sdkName, null);
                                    if (pendingCount.get() == 0) {
                                        if (!fillBestAvailable() && adListener != null) {
                                            adListener.onAdFailed(100, "穿山甲SDK未初始化");
                                        }
                                    }
                                }
                                break;
                            case "SDK_KS":
                                if (SdkInitFlags.ksInit) {
                                    // The slot id string is parsed as a long for KsScene;
                                    // Long.valueOf throws NumberFormatException on a non-numeric
                                    // id.
                                    loadKsImage(Long.valueOf(sdk.sdkAdslotId), sdkName);
                                } else {
                                    pendingCount.getAndAdd(-1);
                                    viewsBySdk.put(sdkName, null);
                                    if (pendingCount.get() == 0) {
                                        if (!fillBestAvailable() && adListener != null) {
                                            adListener.onAdFailed(100, "快手SDK未初始化");
                                        }
                                    }
                                }
                                break;
                            case "SDK_GDT":
                                if (SdkInitFlags.ylhInit) {
                                    // This local ADSize shadows the constructor's int adSize
                                    // parameter inside this case.
                                    ADSize adSize = new ADSize(AdUtil.dpToPx(imageWidth), AdUtil.dpToPx(imageHeight));
                                    loadYlhImage(activity, adSize, sdk.sdkAdslotId, sdkName);
                                } else {
                                    pendingCount.getAndAdd(-1);
                                    viewsBySdk.put(sdkName, null);
                                    if (pendingCount.get() == 0) {
                                        if (!fillBestAvailable() && adListener != null) {
                                            adListener.onAdFailed(100, "优量汇SDK未初始化");
                                        }
                                    }
                                }
                                break;
                            default:
                                // An SDK name outside the three cases is counted as a null answer
                                // and yields code 101 if nothing else fills.
                                pendingCount.getAndAdd(-1);
                                viewsBySdk.put(sdkName, null);
                                if (pendingCount.get() == 0) {
                                    if (!fillBestAvailable() && adListener != null) {
                                        adListener.onAdFailed(101, "服务端下发的SDK暂不支持");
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
     * Loads one GDT native express ad. The load callback only pings fill URLs and starts
     * rendering; the countdown moves on no-ad, render failure or render success.
     */
    private void loadYlhImage(final Activity activity, ADSize adSize, String posId, final String sdkName) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                AdLog.debug("loadYLHSDKImageAd", adError.getErrorMsg());
                // The literal key "SDK_GDT" matches sdkName, because this method is reached only
                // from that switch case.
                pendingCount.getAndAdd(-1);
                viewsBySdk.put("SDK_GDT", null);
                if (pendingCount.get() == 0) {
                    if (!fillBestAvailable() && adListener != null) {
                        adListener.onAdFailed(7406, adError.getErrorMsg());
                    }
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
                AdLog.debug("loadYLHSDKImageAd", "onADLoaded");
                // The fill URLs are pinged when the ad loads, before rendering is known to
                // succeed.
                AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "FILL_URL")));
                // Only the first view is used, matching the count of 1 passed to loadAD below.
                NativeExpressADView nativeExpressADView = nativeExpressADViews.get(0);
                nativeExpressADView.render();//开始渲染信息
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                AdLog.debug("loadYLHSDKImageAd", "onADExposure");
                // Impressions and clicks ping this SDK's URL lists and then report code 200 with
                // searchId; they occur after onAdFill has handed the view out.
                AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                if (null != adListener) {
                    adListener.onAdShow(200, searchId);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                AdLog.debug("loadYLHSDKImageAd", "onADClicked");
                AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                if (null != adListener) {
                    adListener.onAdClick(200, searchId);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                AdLog.debug("loadYLHSDKImageAd", "onADClosed");
                if (null != adListener) {
                    adListener.onAdClose(200, searchId);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                AdLog.debug("loadYLHSDKImageAd", "onRenderFail");
                // A render failure counts as this SDK's answer; code 7406 is reported only if no
                // other SDK has a view.
                pendingCount.getAndAdd(-1);
                viewsBySdk.put("SDK_GDT", null);
                if (pendingCount.get() == 0) {
                    if (!fillBestAvailable() && adListener != null) {
                        adListener.onAdFailed(7406, "渲染出错");
                    }
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                AdLog.debug("loadYLHSDKImageAd", "onRenderSuccess");
                pendingCount.getAndAdd(-1);
                viewsBySdk.put("SDK_GDT", nativeExpressADView);
                ylhLoaded = true;
                // A success reports no failure; fillBestAvailable picks the highest-priority view,
                // which may belong to another SDK.
                if (pendingCount.get() == 0) {
                    fillBestAvailable();
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }
        });
        // The helper is called with 1, so it returns 1 without checking the network.
        nativeExpressAD.setVideoPlayPolicy(getVideoPlayPolicy(1, activity));
        nativeExpressAD.loadAD(1);
    }

    /**
     * 获取广点通自动播放设置
     *
     * @param videoPlayPolicy 代码位优先设置
     */
    public static int getVideoPlayPolicy(int videoPlayPolicy, Context context) {
        // Maps the requested setting: 1 stays 1, 2 stays 2, 0 becomes 1 on connected Wi-Fi and 2
        // otherwise, and any other value becomes 0. Example: 0 with Wi-Fi off gives 2, and 5 gives
        // 0.
        if (videoPlayPolicy == 1) {
            return 1;
        } else if (videoPlayPolicy == 0) {
            // Only the 0 case needs the context, to read the Wi-Fi network state from
            // ConnectivityManager.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                return 1;
            } else {
                return 2;
            }
        } else if (videoPlayPolicy == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Loads one CSJ express ad at the given pixel size; each call replaces the adNative field.
     */
    private void loadCsjImage(final String adslotId, int expressViewWidth, int expressViewHeight, final String sdkName) {
        adNative = TTAdSdk.getAdManager().createAdNative(hostActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adslotId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(1)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                pendingCount.getAndAdd(-1);
                viewsBySdk.put("SDK_CSJ", null);
                if (pendingCount.get() == 0) {
                    if (!fillBestAvailable() && adListener != null) {
                        adListener.onAdFailed(7404, "code:" + code + " " + message);
                    }
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The fill URLs are pinged before the empty-list check, so an empty result is
                // still reported as a fill.
                AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "FILL_URL")));
                if (ads == null || ads.isEmpty()) {
                    AdLog.debug("onNativeExpressAdLoad", "on FeedAdLoaded: ad is null!");
                    // No ad counts as the CSJ answer with no view.
                    pendingCount.getAndAdd(-1);
                    viewsBySdk.put("SDK_CSJ", null);
                    if (pendingCount.get() == 0) {
                        if (!fillBestAvailable() && null != adListener) {
                            adListener.onAdFailed(204, "广告为空");
                        }
                    }
                    return;
                }
                // A non-empty result does not move the countdown yet; that happens only when
                // rendering finishes in bindCsjAd.
                bindCsjAd(ads, sdkName);
            }
        });
    }


    /**
     * Sets up the first CSJ ad: its render callbacks decide this SDK's outcome, render() starts
     * that, and download-type ads also get a download listener.
     */
    private void bindCsjAd(List<TTNativeExpressAd> ads, final String sdkName) {
        final TTNativeExpressAd expressAd = ads.get(0);
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                if (null != adListener) {
                    adListener.onAdClick(200, searchId);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                if (null != adListener) {
                    adListener.onAdShow(200, searchId);
                }
                AdLog.debug("HyAdAssembleXOpenImage", "穿山甲大图");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                pendingCount.getAndAdd(-1);
                viewsBySdk.put("SDK_CSJ", null);
                if (pendingCount.get() == 0) {
                    if (!fillBestAvailable() && adListener != null) {
                        adListener.onAdFailed(7404, "code:" + code + " " + msg);
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                pendingCount.getAndAdd(-1);
                viewsBySdk.put("SDK_CSJ", view);
                AdLog.debug("onRenderSuccess", "渲染成功");
                csjLoaded = true;
                if (pendingCount.get() == 0) {
                    fillBestAvailable();
                }
            }
        });
        // render() runs after the interaction listener is set, so onRenderSuccess or onRenderFail
        // reaches that listener.
        expressAd.render();
        // 仅下载类广告需要下载监听
        if (expressAd.getInteractionType() != 4) {
            return;
        }
        // Each download stage is passed to downloadListener; start, finish and install stages
        // first ping lists from allUrls, the CSJ entry saved by the same multi-SDK callback.
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // downloadStarted is an instance field, so the start ping is sent once per
                // instance even if the ad starts several downloads.
                if (!downloadStarted) {
                    downloadStarted = true;
                    AdUtil.pingUrls(allUrls.get("downloadStartUrls"));
                }
                if (null != downloadListener) {
                    downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (null != downloadListener) {
                    downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (null != downloadListener) {
                    downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // The finish and install pings have no guard and are sent each time the SDK
                // reports these stages.
                AdUtil.pingUrls(allUrls.get("downloadEndUrls"));
                if (null != downloadListener) {
                    downloadListener.onDownloadFinished(totalBytes, fileName, appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdUtil.pingUrls(allUrls.get("installEndUrls"));
                if (null != downloadListener) {
                    downloadListener.onInstalled(fileName, appName);
                }
            }
        });
    }

    /**
     * The download callbacks read the field when they fire, so a listener set after load still
     * receives later events.
     */
    public void setImageDownloadListener(ImageDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * 加载当前广告
     */
    public void load() {
        // This only starts the wrapped request; third-party loads begin later, from its multi-SDK
        // callback.
        if (null != imageAd) {
            imageAd.load();
        }
    }

    /**
     * 展示当前广告
     */
    public boolean show() {
        // A ready third-party view has already been passed to the listener through onAdFill, so
        // show() returns true; otherwise the wrapped request decides.
        if (csjLoaded || ksLoaded || ylhLoaded) {
            return true;
        }
        return null != imageAd && imageAd.show();
    }

    /**
     * Loads one KS feed ad; the countdown moves on error and on any load result, and a view is
     * recorded only when the list holds an ad.
     */
    private void loadKsImage(long posId, final String sdkName) {
        KsScene scene = new KsScene.Builder(posId)
                .adNum(1) // 要获取的广告的条数
                .build();
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            public void onError(int code, String msg) {
                pendingCount.getAndAdd(-1);
                viewsBySdk.put("SDK_KS", null);
                if (pendingCount.get() == 0) {
                    if (!fillBestAvailable() && adListener != null) {
                        adListener.onAdFailed(7405, "code:" + code + " " + msg);
                    }
                }
            }

            public void onFeedAdLoad(List<KsFeedAd> adList) {
                AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "FILL_URL")));
                // The decrement comes before the list check, so an empty list still counts as this
                // SDK's answer.
                pendingCount.getAndAdd(-1);
                if (adList != null && adList.size() > 0) {
                    ksFeedAd = adList.get(0);
                    ksFeedAd.setVideoSoundEnable(false);
                    // The dislike action is reported to the listener as onAdClose.
                    ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                            if (null != adListener) {
                                adListener.onAdClick(200, searchId);
                            }
                        }

                        @Override
                        public void onAdShow() {
                            AdUtil.pingUrls(urlMap.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                            if (null != adListener) {
                                adListener.onAdShow(200, searchId);
                            }
                            AdLog.debug("HyAdAssembleXOpenImage", "快手大图");

                        }

                        @Override
                        public void onDislikeClicked() {
                            if (null != adListener) {
                                adListener.onAdClose(200, searchId);
                            }
                        }
                    });
                    // The feed view is built with the host activity and stored before the zero
                    // check, so fillBestAvailable can see it.
                    View ksFillView = ksFeedAd.getFeedView(hostActivity);
                    viewsBySdk.put("SDK_KS", ksFillView);
                    ksLoaded = true;
                    if (pendingCount.get() == 0) {
                        fillBestAvailable();
                    }
                }
            }
        });
    }

    // 按下发顺序回调第一个可用的广告视图
    private boolean fillBestAvailable() {
        // Priority follows sdkNames, not render timing. Example: with order CSJ, KS and both views
        // ready, the CSJ view is chosen even if KS finished first. With a null adListener the loop
        // runs through and returns false.
        for (String sdkName : sdkNames) {
            if (null != viewsBySdk.get(sdkName)) {
                if (null != adListener) {
                    adListener.onAdFill(200, searchId, viewsBySdk.get(sdkName));
                    return true;
                }
            }
        }
        // False means no view was handed out, and callers then report onAdFailed with their own
        // code.
        return false;
    }

    /**
     * CSJ SDK下载监听器
     */
    public interface ImageDownloadListener {
        /**
         * 下载中
         */
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        /**
         * 下载暂停
         */
        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        /**
         * 下载失败
         */
        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        /**
         * 下载完成
         */
        void onDownloadFinished(long totalBytes, String fileName, String appName);

        /**
         * 安装完成
         */
        void onInstalled(String fileName, String appName);
    }
}
