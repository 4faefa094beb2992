/*
 * Requests a rewarded-video ad for one ad slot. When the response arrives it does one of three
 * things: reports a failure, hands the third-party SDK details to whichever third-party callbacks
 * are set, or reports a fill and registers the listener in AdState under the response's searchId.
 * The constructor attaches the response listener and load() starts the request. The status and
 * response stored by that listener are what checkFill() and show() read later. show() opens
 * VideoAdActivity through ProxyLauncher and passes only the searchId, so the activity reaches its
 * listener through the shared AdState map.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlenex.hyadxsdk.activity.VideoAdActivity;
import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.device.DeviceInfo;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.opensdk.ProxyLauncher;
import com.dorlenex.hyadxsdk.request.AdRequester;
import com.dorlenex.hyadxsdk.request.AdResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 激励视频广告
 */
public class HyAdXMotivateVideoAd {
    /**
     * Used both to build the requester and as the Intent source in show().
     */
    private Context context;
    private AdRequester request;
    /**
     * Last request status, 0 until a response arrives; only 200 counts as a fill, and an empty 200
     * is stored as 9001.
     */
    private int status;
    /**
     * Kept so show() can pass the response's searchId to the activity.
     */
    private AdResponse respBody;
    private HyAdXListener hyAdXMotivateVideoAdListener;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;

    /**
     * @param context                      Activity context
     * @param adslotId                     adslotId
     * @param hyAdXMotivateVideoAdListener HyAdXListener
     */
    public HyAdXMotivateVideoAd(Context context, String adslotId, final HyAdXListener hyAdXMotivateVideoAdListener) {
        this.context = context;
        this.hyAdXMotivateVideoAdListener = hyAdXMotivateVideoAdListener;
        // DeviceInfo supplies the screen height first, then the width, matching the requester's
        // argument order.
        request = new AdRequester(context, adslotId, DeviceInfo.getScreenHeight(context), DeviceInfo.getScreenWidth(context));
        request.setListener(new AdRequester.AdListener() {
            @Override
            public void onResult(int status, View view, AdResponse body) {
                // Stored even for a failed status, but show() only reads it after a 200.
                respBody = body;
                // A 200 without any ad is no fill: it fails with 9001, as the other formats do.
                if (status == 200 && body.ads.isEmpty()) {
                    status = 9001;
                }
                HyAdXMotivateVideoAd.this.status = status;
                if (HyAdXMotivateVideoAd.this.hyAdXMotivateVideoAdListener != null) {
                    if (status != 200) {
                        HyAdXMotivateVideoAd.this.hyAdXMotivateVideoAdListener.onAdFailed(status, "requset status:" + status);
                    } else {
                        // 广告需由接入方通过第三方SDK请求
                        if (body.ads.get(0).isThirdSdk) {
                            // Either callback is enough; when both are set, both run, the single
                            // callback with the first ad only and the multi callback with every
                            // ad.
                            if (hyAdXThirdSdkCallback != null || hyAdXMultiThirdSdkCallback != null) {
                                if (hyAdXThirdSdkCallback != null)
                                    hyAdXThirdSdkCallback.needRequestSdk(status, body.searchId, body.ads.get(0).thirdSdk.sdkId, body.ads.get(0).thirdSdk.adslotId, body.ads.get(0).thirdSdk.mediaId, null, body.ads.get(0).impUrls, body.ads.get(0).clkUrls, "");
                                if (hyAdXMultiThirdSdkCallback != null) {
                                    // One ThirdSdk entry per ad in response order; the urls map
                                    // bundles the six tracking lists under fixed key names.
                                    ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> thirdSdks = new ArrayList<>();
                                    for (int i = 0; i < body.ads.size(); i++) {
                                        AdResponse.AdItem item = body.ads.get(i);
                                        HashMap<String, ArrayList<String>> urls = new HashMap<>();

                                        urls.put("impUrls", item.impUrls);
                                        urls.put("clkUrls", item.clkUrls);
                                        urls.put("downloadStartUrls", item.downloadStartUrls);
                                        urls.put("downloadEndUrls", item.downloadEndUrls);
                                        urls.put("installStartUrls", item.installStartUrls);
                                        urls.put("installEndUrls", item.installEndUrls);
                                        thirdSdks.add(new HyAdXMultiThirdSdkCallback.ThirdSdk(item.thirdSdk.sdkId, item.thirdSdk.adslotId, item.thirdSdk.mediaId, null, item.impUrls, item.clkUrls, urls, ""));
                                    }
                                    HyAdXMotivateVideoAd.this.hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status, body.searchId, thirdSdks, "");
                                }

                            } else {
                                // The ad must come from a third-party SDK but no callback is set
                                // to request it, so the load fails with 9101.
                                hyAdXMotivateVideoAdListener.onAdFailed(9101, "未检测到客户端支持发起SDK请求");
                            }
                        } else {
                            HyAdXMotivateVideoAd.this.hyAdXMotivateVideoAdListener.onAdFill(status, body.searchId, null);
                            if (hyAdXMotivateVideoAdListener != null) {
                                // Keyed by the same searchId that show() puts in the Intent, so
                                // the video activity can find this listener.
                                AdState.listeners.put(body.searchId, hyAdXMotivateVideoAdListener);
                            }

                        }
                    }
                }
            }
        });
    }


    /**
     * 请求是否已填充广告
     *
     * @return true：填充广告  false：未填充广告
     */
    public boolean checkFill() {
        // Only the status is compared, so a third-party fill also returns true, since status stays
        // 200 there.
        return this.status == 200;
    }

    /**
     * req ad data
     */
    public void load() {
        // The result comes back through the listener set in the constructor.
        request.requestAd();
    }

    /**
     * 设置三方广告请求回调
     */
    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }

    /**
     * 设置三方广告请求回调
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    /**
     * @return true：广告展示已发起   false:广告展示未发起（如未填充广告）
     */
    public boolean show() {
        // Before any response or after a failure this returns false; past it, respBody is set.
        if (this.status != 200) {
            return false;
        }
        Intent intent = new Intent(context, VideoAdActivity.class);
        intent.putExtra("SearchId", this.respBody.searchId);
        // The activity receives only the searchId and is started through ProxyLauncher, not by
        // calling startActivity on the context.
        ProxyLauncher.startPluginActivity(context, intent);
        return true;
    }

}
