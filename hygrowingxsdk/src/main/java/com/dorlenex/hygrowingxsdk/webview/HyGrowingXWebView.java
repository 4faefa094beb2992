/*
 * Opens a full-screen activity that shows one page, taken from the "url" extra that open sets, in
 * a WebView with JavaScript on. Links starting with http load in place. Any other link goes to
 * jumpDeepLink, and whether it started goes to the static listener. HyGrowingXMissionCenterWebView
 * calls the same jumpDeepLink for its own deep links.
 */
package com.dorlenex.hygrowingxsdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;

/**
 * @类描述 The SDK's page screen: shows the "url" extra. A link that is not http(s) is a deep link,
 * started as an app and reported through the listener.
 */
public class HyGrowingXWebView extends Activity {

    /**
     * Static, so one listener serves every instance of this screen and outlives them; each set
     * replaces the one before.
     */
    private static OnJumpDeepLinkListener onJumpDeepLinkListener;

    public static void setOnJumpDeepLinkListener(OnJumpDeepLinkListener listener) {
        onJumpDeepLinkListener = listener;
    }

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(activity, HyGrowingXWebView.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix test matches https too; returning false lets the WebView load the
                // page itself.
                if (url.startsWith("http")) {
                    return false;
                }
                boolean jumpStatus = jumpDeepLink(view.getContext(), url);
                if (onJumpDeepLinkListener != null) {
                    onJumpDeepLinkListener.OnJumpDeepLinkStatus(jumpStatus, url);
                }
                // True even when the jump failed, so the WebView never tries to load a link that
                // is not http.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * False when no app takes the link.
     */
    static boolean jumpDeepLink(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity work when the context passed in is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking first turns "no app takes this scheme" into false rather than a start that
            // throws.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any other failure, such as a link Uri cannot parse into an intent that starts, is
            // logged and reported as false.
            HyGrowingXErrorHandler.handler(e);
            return false;
        }
    }

    public interface OnJumpDeepLinkListener {
        void OnJumpDeepLinkStatus(boolean jumpStatus, String deepLinkUrl);
    }
}
