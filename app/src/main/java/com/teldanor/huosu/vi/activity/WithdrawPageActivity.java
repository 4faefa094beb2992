/*
 * Loads the URL from the "withdrawPageUrl" extra in a WebView and exposes this activity to page
 * script as "HYBRIDGE". The WebViewClient records the origin of each page that starts.
 * jsCallAndroid acts only when that origin matches the origin of the starting URL. It then either
 * closes the screen and calls a named script function, or forwards a request through ApiRequest
 * and hands the JSON reply to that function. Back presses step through the WebView history before
 * leaving.
 */
package com.teldanor.huosu.vi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.StatusBarUtil;
import com.teldanor.huosu.vi.request.ApiRequest;
import com.teldanor.huosu.vi.request.ApiCallback;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawPageActivity extends Activity {


    private WebView webView;
    private LinearLayout rootLayout;
    /**
     * Origin of the starting URL; it is null when the extra is missing or lacks a scheme or host,
     * and the bridge then ignores every call.
     */
    private String pageOrigin;
    /**
     * Written in onPageStarted and read by jsCallAndroid on the bridge thread, hence volatile; it
     * stays null until the first page starts.
     */
    private volatile String currentOrigin;

    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return null;
        }
        return scheme.toLowerCase() + "://" + host.toLowerCase() + ":" + uri.getPort();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_page);
        rootLayout = findViewById(R.id.root);
        StatusBarUtil.init(this);
        String withdrawPageUrl = getIntent().getStringExtra("withdrawPageUrl");
        pageOrigin = originOf(withdrawPageUrl);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "HYBRIDGE");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Tracks the origin of the page now loading, which jsCallAndroid compares against
                // pageOrigin.
                currentOrigin = originOf(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(withdrawPageUrl);
        StatusBarUtil.setColor(this, rootLayout, 0xFFFBC934);
    }

    @JavascriptInterface
    public void jsCallAndroid(String message, String methodName) {
        HyGameXOpenLog.Debug("jsCallAndroid_withdraw", message + "  " + methodName);
        // A call from any page whose origin differs from the starting one returns before the
        // message is parsed.
        if (pageOrigin == null || !pageOrigin.equals(currentOrigin)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(message);
            // message must be a JSON object whose "action" picks the branch; a missing or unknown
            // action does nothing, and malformed JSON is caught below.
            if (!object.isNull("action")) {
                String action = object.getString("action");
                if (action.equals("goBack")) {
                    HyGameXOpenLog.Debug("jsCallAndroid_withdraw", "goBack");
                    // The bridge calls on its own thread; the WebView is used on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            webView.loadUrl("javascript:" + methodName + "()");
                        }
                    });
                } else if (action.equals("request")) {
                    // "param" is optional and stays null when absent; a missing "url" leaves path
                    // empty.
                    JSONObject param = null;
                    if (!object.isNull("param")) {
                        param = object.getJSONObject("param");
                    }
                    String path = "";
                    if (!object.isNull("url")) {
                        path = object.getString("url");
                    }
                    new ApiRequest(WithdrawPageActivity.this, path, param, new ApiCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject data) {
                            HyGameXOpenLog.Debug("onGameAppRequestSuccess", data.toString());
                            // The reply is written literally as the argument of methodName, so
                            // data {"a":1} with methodName cb becomes javascript:cb({"a":1}).
                            webView.loadUrl("javascript:" + methodName + "(" + data.toString() + ")");
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                } else if (action.equals("callAdShow")) {
                    HyGameXOpenLog.Debug("jsCallAndroid", "callAdShow");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history and leaves the activity only when there is
        // no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
