package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import android.webkit.WebView;

/**
 * @类描述 Holds the mission center web view that HyGrowingXGetMissionCenterView made last.
 */
public class HyGrowingXObtainMissionCenterView {

    static WebView webView;

    /**
     * Null until a mission center view has been handed out.
     */
    public static WebView getWebView() {
        return webView;
    }

    public static void refreshWebView() {
        if (webView != null) {
            webView.reload();
        }
    }
}
