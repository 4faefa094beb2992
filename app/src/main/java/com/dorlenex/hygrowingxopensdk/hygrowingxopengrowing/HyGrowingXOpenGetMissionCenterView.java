/*
 * Requests the mission center view through HyGrowingXGetMissionCenterView, and exposes the WebView
 * held by HyGrowingXObtainMissionCenterView along with a refresh of it.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import android.app.Activity;
import android.webkit.WebView;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetMissionCenterViewListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetMissionCenterView;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXObtainMissionCenterView;

public class HyGrowingXOpenGetMissionCenterView {

    public HyGrowingXOpenGetMissionCenterView(Activity activity, String uid, HyGrowingXOpenGetMissionCenterViewListener hyGrowingXOpenGetMissionCenterViewListener) {
        new HyGrowingXGetMissionCenterView(activity,uid, HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenGetMissionCenterViewListener));
    }


    /**
     * Static, so it can be called without an instance; it returns whatever
     * HyGrowingXObtainMissionCenterView currently holds.
     */
    public static WebView getWebView() {
        return HyGrowingXObtainMissionCenterView.getWebView();
    }

    /**
     * 刷新任务中心webview
     *
     */
    public void refreshWebView() {
        // An instance method that uses no instance state and only delegates to a static call.
        HyGrowingXObtainMissionCenterView.refreshWebView();
    }
}
