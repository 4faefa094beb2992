package com.dorlenex.hygrowingxsdk.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @类描述 The embedded web view of the mission center. A link that is not http(s) is a deep link,
 * started as an app and reported through the listener.
 */
public class HyGrowingXMissionCenterWebView extends WebView {

    private static OnJumpDeepLinkListener onJumpDeepLinkListener;

    public static void setOnJumpDeepLinkListener(OnJumpDeepLinkListener listener) {
        onJumpDeepLinkListener = listener;
    }

    public HyGrowingXMissionCenterWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                boolean jumpStatus = HyGrowingXWebView.jumpDeepLink(view.getContext(), url);
                if (onJumpDeepLinkListener != null) {
                    onJumpDeepLinkListener.OnJumpDeepLinkStatus(jumpStatus, url);
                }
                return true;
            }
        });
    }

    public interface OnJumpDeepLinkListener {
        void OnJumpDeepLinkStatus(boolean jumpStatus, String deepLinkUrl);
    }
}
