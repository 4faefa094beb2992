/*
 * Combines a primary banner from HyAdXOpenBannerAd with third-party CSJ express and GDT unified
 * banners chosen by the server. The primary ad's events go straight to the caller's listener. When
 * its multi-SDK callback names third-party SDKs, each one is loaded, and pendingCount counts down
 * as each answers. Each answer is stored in sdkViews as a view or null, and the last answer calls
 * notifyAvailableView, which delivers the first non-null view in sdkNames order or else a failure.
 * Fill, impression, click and CSJ download events also ping the server's tracking URL lists;
 * load() must be called to start any of this.
 */
package com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorlenex.hyadassemblexopensdk.ReportKeys;
import com.dorlenex.hyadassemblexopensdk.SdkInitFlags;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenBannerListener;
import com.dorlenex.hyadassemblexopensdk.util.AdLog;
import com.dorlenex.hyadassemblexopensdk.util.AdUtil;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenBannerAd;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenBannerListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HyAdAssembleXOpenBanner {

    private HyAdAssembleXOpenBannerListener listener;
    private final HyAdXOpenBannerAd bannerAd;
    /**
     * Download tracking lists taken from the CSJ entry only, read under the keys
     * downloadStartUrls, downloadEndUrls and installEndUrls.
     */
    private HashMap<String, ArrayList<String>> allUrls;
    /**
     * Fill, impression and click URL lists for every SDK in the current request, keyed by
     * ReportKeys.buildKey(sdkName, event).
     */
    private Map<String, ArrayList<String>> sdkUrls = new HashMap<>();
    private String searchId;
    /**
     * SDK names in the order the server sent them; notifyAvailableView uses this order as priority
     * when more than one view is ready.
     */
    private String[] sdkNames;
    /**
     * Set on the first download progress callback so the download-start URLs are pinged once per
     * instance.
     */
    private boolean downloadStarted = false;
    /**
     * Third-party SDKs still to answer; the callback that brings it to zero decides between
     * onAdFill and onAdFailed.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Result per SDK name, where null means that SDK answered with no usable view.
     */
    private HashMap<String, View> sdkViews = new HashMap<>();
    /**
     * Set when a CSJ ad has filled; show() then returns true without asking bannerAd.
     */
    private boolean adFilled;
    //穿山甲
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private long loadTime;
    private BannerDownloadListener downloadListener;
    //广点通
    private UnifiedBannerView gdtBannerView;
    private boolean gdtFilled;

    /**
     * The view-carrying events of both the primary and third-party banners reach the same
     * listener. Third-party ones report status 200 and the searchId from the multi-SDK callback.
     */
    public HyAdAssembleXOpenBanner(Activity activity, String adslotId, int templateW, int templateH, HyAdAssembleXOpenBannerListener listener) {
        this.listener = listener;
        bannerAd = new HyAdXOpenBannerAd(activity, adslotId, templateW, templateH, new HyAdXOpenBannerListener() {
            @Override
            public void onAdFill(int status, String searchId, View view) {
                // A fill with no view is not passed on to the caller.
                if (view != null) {
                    if (HyAdAssembleXOpenBanner.this.listener != null) {
                        listener.onAdFill(status, searchId, view);
                    }
                }
            }

            @Override
            public void onAdShow(int status, String searchId) {
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    listener.onAdShow(status, searchId);
                }
            }

            @Override
            public void onAdClick(int status, String searchId) {
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    listener.onAdClick(status, searchId);
                }
            }

            @Override
            public void onAdFailed(int status, String message) {
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    listener.onAdFailed(status, message);
                }
            }

            @Override
            public void onAdClose(int status, String searchId) {
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    listener.onAdClose(status, searchId);
                }
            }
        });

        // The server asks for third-party banners here; every entry must end in exactly one
        // countdown step, whether it loads, fails or is unsupported.
        bannerAd.setHyAdXOpenMultiThirdSdkCallback(new HyAdXOpenMultiThirdSdkCallback() {
            @Override
            public void needRequestMultiSdk(int status, String searchId, final ArrayList<HyAdXOpenThirdSdk> thirdSdks, String adId) {
                HyAdAssembleXOpenBanner.this.searchId = searchId;
                // Resets the count for this request. For two entries it starts at 2, and only the
                // second answer reaches zero.
                pendingCount.getAndSet(thirdSdks.size());// 初始化待回调数量
                // An empty list sets the count to 0 and then reports neither a fill nor a failure.
                if (thirdSdks.size() > 0) {
                    sdkNames = new String[thirdSdks.size()];
                    for (int i = 0; i < thirdSdks.size(); i++) {
                        HyAdXOpenThirdSdk sdk = thirdSdks.get(i);
                        final String sdkName = sdk.sdk;
                        sdkNames[i] = sdkName;
                        sdkUrls.put(ReportKeys.buildKey(sdkName, "FILL_URL"), sdk.fillUrls);
                        sdkUrls.put(ReportKeys.buildKey(sdkName, "IMP_URL"), sdk.impUrls);
                        sdkUrls.put(ReportKeys.buildKey(sdkName, "CLK_URL"), sdk.clkUrls);

                        switch (sdkName) {
                            case "SDK_CSJ":
                                // Kept for the download pings in bindExpressAd, which only runs
                                // for CSJ.
                                allUrls = sdk.allUrls;
                                boolean isExpress = true;
                                adNative = TTAdSdk.getAdManager().createAdNative(activity);
                                if (SdkInitFlags.csjInit) {
                                    if (isExpress) {
                                        // The template size is in pixels; CSJ takes the accepted
                                        // express view size in dp.
                                        float density = activity.getResources().getDisplayMetrics().density;
                                        // Worked example: templateW 1080 px and templateH 180 px
                                        // at density 3.0 become 360 by 60 dp; the int cast
                                        // truncates any fraction.
                                        loadCsjExpressBanner(sdk.sdkAdslotId, (int) (templateW / density), (int) (templateH / density), sdkName);
                                    } else {
                                        loadCsjBanner(sdk.sdkAdslotId, sdkName);
                                    }
                                } else {
                                    // An uninitialised SDK counts as an answer with no view, so
                                    // the countdown can still reach zero.
                                    pendingCount.getAndAdd(-1);
                                    sdkViews.put(sdkName, null);
                                    if (pendingCount.get() == 0) {
                                        // If another SDK has already produced a view, that view is
                                        // delivered and this failure is not reported.
                                        if (!notifyAvailableView() && HyAdAssembleXOpenBanner.this.listener != null) {
                                            HyAdAssembleXOpenBanner.this.listener.onAdFailed(100, "穿山甲SDK未初始化");
                                        }
                                    }
                                }
                                break;

                            case "SDK_GDT":
                                if (SdkInitFlags.ylhInit) {
                                    loadGdtBanner(activity, sdk.sdkAdslotId, sdkName);
                                } else {
                                    pendingCount.getAndAdd(-1);
                                    sdkViews.put(sdkName, null);
                                    if (pendingCount.get() == 0) {
                                        if (!notifyAvailableView() && HyAdAssembleXOpenBanner.this.listener != null) {
                                            HyAdAssembleXOpenBanner.this.listener.onAdFailed(100, "优量汇SDK未初始化");
                                        }
                                    }
                                }
                                break;

                            // Unknown SDK names are answered at once with no view. Other SDKs in
                            // the same list still load.
                            default:
                                pendingCount.getAndAdd(-1);
                                sdkViews.put(sdkName, null);
                                if (pendingCount.get() == 0) {
                                    if (!notifyAvailableView() && HyAdAssembleXOpenBanner.this.listener != null) {
                                        HyAdAssembleXOpenBanner.this.listener.onAdFailed(101, "服务端下发的SDK暂不支持");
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
     * Builds the GDT unified banner, whose own view is the ad; onADReceive stores it in sdkViews
     * for notifyAvailableView to hand out later.
     */
    private void loadGdtBanner(final Activity activity, String sdkAdslotId, final String sdkName) {
        gdtBannerView = new UnifiedBannerView(activity, sdkAdslotId, new UnifiedBannerADListener() {
            // 1 填充广告
            public void onADReceive() {
                AdLog.debug("loadYLHSDKBanner", "onADReceive");
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "FILL_URL")));
                pendingCount.getAndAdd(-1);
                // Only the SDK_GDT case calls this method, so the literal key matches sdkName and
                // the name stored in sdkNames.
                sdkViews.put("SDK_GDT", gdtBannerView);
                // Records the GDT fill; it is not read by show(), which checks only adFilled.
                gdtFilled = true;
                if (pendingCount.get() == 0) {
                    notifyAvailableView();
                }
            }

            // 1 填充广告失败
            public void onNoAD(AdError adError) {
                AdLog.debug("loadYLHSDKBanner", adError.getErrorMsg());
                pendingCount.getAndAdd(-1);
                sdkViews.put("SDK_GDT", null);
                if (pendingCount.get() == 0) {
                    if (!notifyAvailableView() && HyAdAssembleXOpenBanner.this.listener != null) {
                        HyAdAssembleXOpenBanner.this.listener.onAdFailed(7406, adError.getErrorMsg());
                    }
                }
            }

            // 2 曝光
            public void onADExposure() {
                AdLog.debug("loadYLHSDKBanner", "onADExposure");
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    HyAdAssembleXOpenBanner.this.listener.onAdShow(200, searchId);
                }
            }

            // 2 关闭
            public void onADClosed() {
                AdLog.debug("loadYLHSDKBanner", "onADClosed");
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    HyAdAssembleXOpenBanner.this.listener.onAdClose(200, searchId);
                }
            }

            // 2 点击
            public void onADClicked() {
                AdLog.debug("loadYLHSDKBanner", "onADClicked");
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    HyAdAssembleXOpenBanner.this.listener.onAdClick(200, searchId);
                }
            }

            public void onADLeftApplication() {

            }

            public void onADOpenOverlay() {

            }

            public void onADCloseOverlay() {

            }
        });
        // Starts the request; the listener above receives the result afterwards.
        gdtBannerView.loadAD();
    }

    private void loadCsjBanner(final String csjAdslotId, final String sdkName) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csjAdslotId)
                .setSupportDeepLink(true)//是否支持DeepLink
                .build();
        adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "FILL_URL")));
                if (ad == null) {
                    if (HyAdAssembleXOpenBanner.this.listener != null) {
                        HyAdAssembleXOpenBanner.this.listener.onAdFailed(204, "广告为空");
                    }
                    return;
                }
                View bannerView = ad.getBannerView();
                if (bannerView == null) {
                    if (HyAdAssembleXOpenBanner.this.listener != null) {
                        HyAdAssembleXOpenBanner.this.listener.onAdFailed(204, "广告为空");
                    }
                    return;
                }
                adFilled = true;// 广告填充, 供show判断是否展示
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    HyAdAssembleXOpenBanner.this.listener.onAdFill(200, searchId, bannerView);
                }
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                        if (HyAdAssembleXOpenBanner.this.listener != null) {
                            HyAdAssembleXOpenBanner.this.listener.onAdClick(200, searchId);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                        if (HyAdAssembleXOpenBanner.this.listener != null) {
                            HyAdAssembleXOpenBanner.this.listener.onAdShow(200, searchId);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    HyAdAssembleXOpenBanner.this.listener.onAdFailed(7404, "code:" + code + " " + message);
                }
            }
        });
    }

    /**
     * Requests one CSJ express banner at the given dp size. Success is not counted here; it is
     * counted in bindExpressAd's render callbacks, because the view only exists after render()
     * completes.
     */
    private void loadCsjExpressBanner(String csjAdslotId, int express_view_width, int express_view_height, final String sdkName) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csjAdslotId)
                .setSupportDeepLink(true)//是否支持DeepLink
                .setAdCount(1)//请求广告数量
                .setExpressViewAcceptedSize(express_view_width, express_view_height)//期望个性化模板广告view的size,单位dp
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed request is this SDK's answer with no view.
                pendingCount.getAndAdd(-1);
                sdkViews.put("SDK_CSJ", null);
                if (pendingCount.get() == 0) {
                    if (!notifyAvailableView() && HyAdAssembleXOpenBanner.this.listener != null) {
                        HyAdAssembleXOpenBanner.this.listener.onAdFailed(7404, "code:" + code + " " + message);
                    }
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    // No ad counts as the CSJ answer with no view.
                    pendingCount.getAndAdd(-1);
                    sdkViews.put("SDK_CSJ", null);
                    if (pendingCount.get() == 0) {
                        if (!notifyAvailableView() && HyAdAssembleXOpenBanner.this.listener != null) {
                            HyAdAssembleXOpenBanner.this.listener.onAdFailed(204, "广告为空");
                        }
                    }
                    return;
                }
                // Only the first ad is used, matching setAdCount(1).
                expressAd = ads.get(0);

                // The interaction listener must be attached before render() so that the render
                // success or failure callback is received and the countdown step happens.
                bindExpressAd(expressAd, sdkName);
                loadTime = System.currentTimeMillis();
                expressAd.render();//调用render开始渲染广告
            }
        });
    }

    /**
     * Attaches the express ad's callbacks. The render callbacks complete this SDK's countdown
     * step, and the click and show callbacks ping URLs and forward to the caller.
     */
    private void bindExpressAd(TTNativeExpressAd ad, final String sdkName) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "CLK_URL")));
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    HyAdAssembleXOpenBanner.this.listener.onAdClick(200, searchId);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdUtil.pingUrls(sdkUrls.get(ReportKeys.buildKey(sdkName, "IMP_URL")));
                if (HyAdAssembleXOpenBanner.this.listener != null) {
                    HyAdAssembleXOpenBanner.this.listener.onAdShow(200, searchId);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                pendingCount.getAndAdd(-1);
                sdkViews.put("SDK_CSJ", null);
                if (pendingCount.get() == 0) {
                    if (!notifyAvailableView() && HyAdAssembleXOpenBanner.this.listener != null) {
                        HyAdAssembleXOpenBanner.this.listener.onAdFailed(7404, "code:" + code + " " + msg);
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdLog.debug("onRenderSuccess", "渲染成功");
                // Lets show() return true for this instance from now on.
                adFilled = true;
                pendingCount.getAndAdd(-1);
                // The rendered express view, not the ad object, is what notifyAvailableView hands
                // to the caller.
                sdkViews.put("SDK_CSJ", view);
                if (pendingCount.get() == 0)
                    notifyAvailableView();
            }
        });

        // Download tracking is attached only for interaction type 4; for any other type the method
        // ends after the interaction listener.
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress callbacks can repeat, so the flag limits the download-start ping to the
                // first one.
                if (!downloadStarted) {
                    downloadStarted = true;
                    // 下载开始上报链接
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
                // The finish and install pings have no such guard; they fire on every call of
                // their callback.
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
    }

    /**
     * May be set before or after loading, because each download callback reads the field when it
     * fires.
     */
    public void setBannerDownloadListener(BannerDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Starts only the primary request; third-party loads begin only if bannerAd's multi-SDK
     * callback asks for them.
     */
    public void load() {
        if (bannerAd != null) {
            bannerAd.load();
        }
    }

    /**
     * Returns true once a CSJ ad has filled; otherwise it returns bannerAd.show()'s answer, or
     * false when there is no bannerAd.
     */
    public boolean show() {
        if (adFilled) {
            return true;
        }
        if (bannerAd != null) {
            return bannerAd.show();
        }
        return false;
    }

    /**
     * Scans sdkNames in server order and gives the first stored non-null view to onAdFill. It
     * returns true only if both a view and a listener exist, so callers report a failure
     * otherwise. For example, with [SDK_CSJ, SDK_GDT] where CSJ failed and GDT received an ad, the
     * GDT view is delivered. It expects sdkNames to be set, which the multi-SDK callback does
     * before any load begins.
     */
    private boolean notifyAvailableView() {
        for (String name : sdkNames) {
            if (sdkViews.get(name) != null) {
                if (listener != null) {
                    listener.onAdFill(200, searchId, sdkViews.get(name));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Relays CSJ download progress to the app. onIdle is not relayed, and tracking pings are sent
     * before each relay.
     */
    public interface BannerDownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }
}
