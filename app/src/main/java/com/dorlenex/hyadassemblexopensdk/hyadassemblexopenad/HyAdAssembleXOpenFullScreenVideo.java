/*
 * Requests a full-screen video ad from an ad exchange and forwards the exchange's callbacks
 * unchanged to one app listener. When the exchange instead answers with third-party SDK
 * candidates, the first candidate is loaded through the TTAdSdk, and that ad's events go to the
 * same listener. The exchange's search id and tracking URL lists are kept for pinging at fill,
 * show, click and download milestones. Call load(), wait for onAdFill, then call show(), which
 * plays the SDK ad once if one was loaded and otherwise lets the exchange object show its own ad.
 * The download listener may be set at any time and is read as each download event arrives.
 */
package com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dorlenex.hyadassemblexopensdk.SdkInitFlags;
import com.dorlenex.hyadassemblexopensdk.util.AdUtil;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenFullScreenVideoListener;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenFullScreenVideo;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全屏视频广告
 */
public class HyAdAssembleXOpenFullScreenVideo {
    /**
     * Used to build the exchange object, to create the TTAdNative loader, and as the host when the
     * SDK ad is shown.
     */
    private Activity activity;

    /**
     * The single app listener that every callback path reports to; each path checks it for null,
     * so passing null just silences events.
     */
    private HyAdAssembleXOpenFullScreenVideoListener adListener;//广告监听

    //成功搜索后的信息
    private String searchId;//搜索id
    /**
     * These lists and the search id are written only by the multi-SDK callback, from the first
     * candidate of each response, so a new response overwrites them. Fill URLs are pinged when the
     * SDK load callback returns, impression URLs on SDK show, and click URLs on the SDK bar click.
     */
    private ArrayList<String> fillUrls;//返回广告url
    private ArrayList<String> impUrls;//展示url
    private ArrayList<String> clkUrls;//点击url
    /**
     * Read by the download callbacks under the keys "downloadStartUrls", "downloadEndUrls" and
     * "installEndUrls".
     */
    private HashMap<String,ArrayList<String>> allUrls;//全部

    /**
     * Created once in the constructor; it handles the exchange request, and show() falls back to
     * it when no SDK ad is held.
     */
    private final HyAdXOpenFullScreenVideo xOpenAd;

    /**
     * Download progress events passed through unchanged from the SDK download listener when the ad
     * downloads an app.
     */
    public interface FullScreenVideoDownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    /**
     * Optional; set through setMotivateDownloadListener and read at each event, so setting it late
     * still affects later events.
     */
    private HyAdAssembleXOpenFullScreenVideo.FullScreenVideoDownloadListener downloadListener;//设置下载进度的监听
    /**
     * Set by the first onDownloadActive and reset by onIdle, so the start URLs are pinged once per
     * download run rather than on every progress event.
     */
    private boolean downloadStarted = false;//防止下载事件多次触发

    /**
     * 构造函数
     *
     * @param activity                            当前activity
     * @param adslot                              广告位id
     * @param hyAdAssembleXOpenFullScreenVideoListener 广告监听
     */
    public HyAdAssembleXOpenFullScreenVideo(Activity activity, String adslot, final HyAdAssembleXOpenFullScreenVideoListener hyAdAssembleXOpenFullScreenVideoListener) {
        // Stored before the exchange object is built so its forwarding callbacks find the
        // listener.
        adListener = hyAdAssembleXOpenFullScreenVideoListener;
        this.activity = activity;
        // Each method below passes its arguments straight to the app listener with no change.
        xOpenAd = new HyAdXOpenFullScreenVideo(activity, adslot, new HyAdXOpenListener() {
            @Override
            public void onAdFill(int status, String searchId, final View view) {
                if (adListener != null) {
                    adListener.onAdFill(status, searchId, view);
                }
            }

            @Override
            public void onAdShow(int status, String searchId) {
                if (adListener != null) {
                    adListener.onAdShow(status, searchId);
                }
            }

            @Override
            public void onAdClick(int status, String searchId) {
                if (adListener != null) {
                    adListener.onAdClick(status, searchId);
                }
            }

            @Override
            public void onAdClose(int status, String searchId) {
                if (adListener != null) {
                    adListener.onAdClose(status, searchId);
                }
            }

            @Override
            public void onAdFailed(int status, String message) {
                if (adListener != null) {
                    adListener.onAdFailed(status, message);
                }
            }

            @Override
            public void onVideoDownloadSuccess(int status, String searchId) {
                if (adListener != null) {
                    adListener.onVideoDownloadSuccess(status, searchId);
                }
            }

            @Override
            public void onVideoDownloadFailed(int status, String searchId) {
                if (adListener != null) {
                    adListener.onVideoDownloadFailed(status, searchId);
                }
            }

            @Override
            public void onVideoPlayStart(int status, String searchId) {
                if (adListener != null) {
                    adListener.onVideoPlayStart(status, searchId);
                }
            }

            @Override
            public void onVideoPlayEnd(int status, String searchId) {
                if (adListener != null) {
                    adListener.onVideoPlayEnd(status, searchId);
                }
            }
        });
        // Runs when the exchange returns third-party SDK candidates instead of an ad of its own.
        xOpenAd.setHyAdXOpenMultiThirdSdkCallback(new HyAdXOpenMultiThirdSdkCallback() {
            @Override
            public void needRequestMultiSdk(int status, String searchId, ArrayList<HyAdXOpenThirdSdk> multiThirdSdk, String adId) {
                // Only the first candidate is used. An empty list produces no callback at all, so
                // the app receives neither a fill nor a failure.
                if (multiThirdSdk.size() > 0) {//默认取第一个
                    HyAdXOpenThirdSdk hyAdXOpenThirdSdk = multiThirdSdk.get(0);

                    //保存成功搜索后的信息对象
                    HyAdAssembleXOpenFullScreenVideo.this.searchId = searchId;
                    HyAdAssembleXOpenFullScreenVideo.this.fillUrls = hyAdXOpenThirdSdk.fillUrls;
                    HyAdAssembleXOpenFullScreenVideo.this.impUrls = hyAdXOpenThirdSdk.impUrls;
                    HyAdAssembleXOpenFullScreenVideo.this.clkUrls = hyAdXOpenThirdSdk.clkUrls;
                    HyAdAssembleXOpenFullScreenVideo.this.allUrls = hyAdXOpenThirdSdk.allUrls;

                    // The sdk value "SDK_CSJ" with csjInit false gives onAdFailed(100, ...). Any
                    // other sdk value gives 101.
                    if (hyAdXOpenThirdSdk.sdk.equals("SDK_CSJ")) {
                        if (SdkInitFlags.csjInit) {
                            loadCsjAd(hyAdXOpenThirdSdk.sdkAdslotId);
                        } else {
                            if (adListener != null) {
                                adListener.onAdFailed(100, "穿山甲SDK未初始化");
                            }
                        }
                    } else {
                        if (adListener != null) {
                            adListener.onAdFailed(101, "服务端下发的SDK暂不支持");
                        }
                    }
                }
            }
        });
    }

    /**
     * Set only when the CSJ load callback returns. It stays null before that or when the callback
     * gives null, and show() then falls back. load() and show() clear it, so an ad is shown once.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * 穿山甲
     *
     * @param codeId 广告位Id
     */
    private void loadCsjAd(String codeId) {
        // A fresh loader is created for each load, bound to the stored activity.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        // Asynchronous; exactly one of onError or onFullScreenVideoAdLoad decides whether the app
        // sees a failure or a fill.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int status, String message) {
                if (adListener != null) {
                    // Reported with code 7404 and the SDK code folded into the message. For
                    // example, status 40001 with message "x" becomes "code:40001 x".
                    adListener.onAdFailed(7404, "code:" + status + " " + message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Fill URLs are pinged as soon as the callback returns, before the null check
                // below.
                AdUtil.pingUrls(HyAdAssembleXOpenFullScreenVideo.this.fillUrls);
                fullScreenVideoAd = ad;
                if (fullScreenVideoAd != null) {
                    // Maps SDK interaction events to the app listener with status 200 and the
                    // stored search id.
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // One SDK show event yields both onAdShow and onVideoPlayStart.
                            AdUtil.pingUrls(HyAdAssembleXOpenFullScreenVideo.this.impUrls);
                            if (adListener != null) {
                                adListener.onAdShow(200, HyAdAssembleXOpenFullScreenVideo.this.searchId);
                                adListener.onVideoPlayStart(200, HyAdAssembleXOpenFullScreenVideo.this.searchId);
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            // Click URLs are pinged on each bar click, not only the first.
                            AdUtil.pingUrls(HyAdAssembleXOpenFullScreenVideo.this.clkUrls);
                            if (adListener != null) {
                                adListener.onAdClick(200, HyAdAssembleXOpenFullScreenVideo.this.searchId);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (adListener != null) {
                                adListener.onAdClose(200, HyAdAssembleXOpenFullScreenVideo.this.searchId);
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (adListener != null) {
                                adListener.onVideoPlayEnd(200, HyAdAssembleXOpenFullScreenVideo.this.searchId);
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            // Skip events reach the app only through this SDK path; the exchange
                            // listener above has no skip callback.
                            if (adListener != null) {
                                adListener.onSkippedVideo(200, HyAdAssembleXOpenFullScreenVideo.this.searchId);
                            }
                        }
                    });
                    fullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            // An idle state ends the run, so the next onDownloadActive pings the
                            // start URLs again.
                            downloadStarted = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                            }

                            // For example, active events at 10% and then 20% produce two progress
                            // callbacks but only one start ping.
                            if (!downloadStarted) {
                                //开始下载上报
                                downloadStarted = true;
                                AdUtil.pingUrls(allUrls.get("downloadStartUrls"));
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
                            //下载完成上报
                            AdUtil.pingUrls(allUrls.get("downloadEndUrls"));

                            if (downloadListener != null) {
                                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            //安装完成上报
                            AdUtil.pingUrls(allUrls.get("installEndUrls"));

                            if (downloadListener != null) {
                                downloadListener.onInstalled(fileName, appName);
                            }
                        }
                    });
                    if (adListener != null) {
                        // The view is null because the SDK ad draws itself full screen when show()
                        // is called; there is nothing for the app to embed.
                        adListener.onAdFill(200, HyAdAssembleXOpenFullScreenVideo.this.searchId, null);
                    }
                } else {
                    if (adListener != null) {
                        // A load callback with a null ad is reported as code 204.
                        adListener.onAdFailed(204, "全屏视频广告不存在");
                    }
                }
            }

            // The cache event is ignored. Fill is reported at load, so show() may run before the
            // video is cached.
            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * 加载广告
     */
    public void load() {
        // Drops any ad held from a previous load so show() cannot replay it while the new request
        // is pending.
        fullScreenVideoAd = null;
        if (xOpenAd != null) {
            xOpenAd.load();
        }
    }

    /**
     * Returns true after playing the held SDK ad; otherwise returns whatever the exchange object's
     * show() returns.
     */
    public boolean show() {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd(this.activity);
            // Cleared so that a second show() without a new load goes to the exchange object
            // instead.
            fullScreenVideoAd = null;
            return true;
        }

        if (xOpenAd != null) {
            return xOpenAd.show();
        }
        return false;
    }

    /**
     * Replaces any earlier download listener; passing null stops progress events but not the URL
     * pings.
     */
    public void setMotivateDownloadListener(HyAdAssembleXOpenFullScreenVideo.FullScreenVideoDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

}
