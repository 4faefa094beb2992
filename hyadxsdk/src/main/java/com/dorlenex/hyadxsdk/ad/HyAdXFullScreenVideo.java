/*
 * Requests a full-screen video ad sized to the device screen and reports the result to the
 * listener. On a native fill the listener is stored in AdState.listeners under the response's
 * search id, and show starts VideoAdActivity with that same id through ProxyLauncher. Third-party
 * responses are handed to whichever SDK callbacks are set instead. The request callback writes
 * status, which show and checkFill read, so show returns false until a 200 response.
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

public class HyAdXFullScreenVideo {

    private Context context;
    private HyAdXListener hyAdXFullScreenVideoAdListener;
    private AdRequester request;
    private AdResponse respBody;
    private int status;
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;

    public HyAdXFullScreenVideo(Context context, String codeId, final HyAdXListener adListener) {
        this.context = context;
        hyAdXFullScreenVideoAdListener = adListener;
        // The requested size is the full screen, passed as height and then width, the order
        // AdRequester expects.
        request = new AdRequester(context, codeId, DeviceInfo.getScreenHeight(context),
                DeviceInfo.getScreenWidth(context));
        request.setListener(new AdRequester.AdListener() {
            @Override
            public void onResult(int code, View view, AdResponse resBody) {
                respBody = resBody;
                // A 200 without any ad is no fill: it fails with 9001, as the other formats do.
                if (code == 200 && resBody.ads.isEmpty()) {
                    // Rewriting the code also keeps status off 200, so show() and checkFill()
                    // report no fill.
                    code = 9001;
                }
                status = code;
                // Without a listener the status is still stored, but nothing is dispatched, not
                // even the third-party callbacks.
                if (hyAdXFullScreenVideoAdListener != null) {
                    if (code == 200) {
                        // Only the first ad decides whether the whole response is treated as
                        // third-party.
                        if(resBody.ads.get(0).isThirdSdk){
                            if (hyAdXThirdSdkCallback == null && hyAdXMultiThirdSdkCallback == null) {
                                adListener.onAdFailed(9101, "未检测到客户端支持发起SDK请求");
                            } else {
                                // The single callback receives only the first ad's ids and its
                                // impression and click URLs.
                                if (hyAdXThirdSdkCallback != null) {
                                    hyAdXThirdSdkCallback
                                            .needRequestSdk(code,resBody.searchId, resBody.ads.get(0).thirdSdk.sdkId, resBody.ads.get(0).thirdSdk.adslotId, resBody.ads.get(0).thirdSdk.mediaId,
                                                    null, resBody.ads.get(0).impUrls, resBody.ads.get(0).clkUrls,"");
                                }
                                if (hyAdXMultiThirdSdkCallback != null) {
                                    // The multi callback gets one entry per ad, each with all six
                                    // tracker lists keyed by name.
                                    ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> hyAdXThirdSdks = new ArrayList<>();
                                    for (int i = 0; i < resBody.ads.size(); i++) {
                                        AdResponse.AdItem item = resBody.ads.get(i);
                                        HashMap<String, ArrayList<String>> allUrls = new HashMap<>();
                                        allUrls.put("impUrls", item.impUrls);
                                        allUrls.put("clkUrls", item.clkUrls);
                                        allUrls.put("downloadStartUrls", item.downloadStartUrls);
                                        allUrls.put("downloadEndUrls", item.downloadEndUrls);
                                        allUrls.put("installStartUrls", item.installStartUrls);
                                        allUrls.put("installEndUrls", item.installEndUrls);
                                        hyAdXThirdSdks.add(new HyAdXMultiThirdSdkCallback.ThirdSdk(item.thirdSdk.sdkId, item.thirdSdk.adslotId, item.thirdSdk.mediaId, null, item.impUrls, item.clkUrls, allUrls,""));
                                    }
                                    hyAdXMultiThirdSdkCallback.needRequestMultiSdk(code, resBody.searchId, hyAdXThirdSdks, "");
                                }
                            }
                        }else {
                            // No view is passed, because the ad is rendered later by
                            // VideoAdActivity.
                            hyAdXFullScreenVideoAdListener.onAdFill(code, resBody.searchId, null);
                            if (adListener != null) {
                                // Stored under the search id, the same value show() puts into the
                                // activity intent.
                                AdState.listeners.put(resBody.searchId,adListener);
                            }
                        }
                    } else {
                        hyAdXFullScreenVideoAdListener.onAdFailed(code, "requset status:" + code);
                    }
                }
            }
        });
    }


    /**
     * 开始加载
     */
    public void load() {
        request.requestAd();
    }

    /**
     * 展示
     */
    public boolean show() {
        // A failed or empty response leaves status off 200, so nothing is launched.
        if (status != 200) {
            return false;
        }
        Intent intent = new Intent(context, VideoAdActivity.class);
        // The extra key "SearchId" carries the id that the listener was stored under in
        // AdState.listeners.
        intent.putExtra("SearchId", respBody.searchId);
        ProxyLauncher.startPluginActivity(context, intent);
        return true;
    }

    public boolean checkFill() {
        return status == 200;
    }

    /**
     * Both callbacks are read in onResult, so they must be set before load's response arrives.
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }
}
