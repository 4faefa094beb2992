/*
 * A WebView for ad pages that turns on JavaScript and DOM storage, blocks mixed content and file
 * access from file URLs, and passes its events to one optional WebViewCallback. Page-finished and
 * progress events are forwarded as they arrive. Clicked app-scheme links go to an external app, or
 * produce a toast when the app is absent, and any other non-null URL is loaded back into this
 * view. Downloads go to the system DownloadManager when storage write permission is held, and
 * otherwise to an external VIEW intent. Callback forwarding starts only once setOnWebViewCallback
 * has been called.
 */
package com.dorlenex.hyadxsdk.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.device.UrlTracker;
import com.dorlenex.hyadxsdk.device.UrlUtils;
import com.dorlenex.hyadxsdk.opensdk.WebViewHost;

/**
 * Description:
 * 广告WebView.
 */
public class AdWebView extends WebView {

    /**
     * This interface receives the events this view forwards, and each method runs only while a
     * callback is set.
     */
    public interface WebViewCallback {
        public void onPageFinished(WebView view, String url);

        public void onProgress(WebView view, int progress);

        public void onOverrideUrl(WebView view, String url);
    }

    /**
     * This is null until setOnWebViewCallback is called, and all three forwarding sites check it
     * before use.
     */
    private WebViewCallback callback;
    private WebViewClient webViewClient;

    public AdWebView(Context context) {
        super(context);
        setup(context);
    }

    private void setup(final Context context) {
        // A hosting Context that implements WebViewHost is told about the new web view before any
        // settings are applied.
        if (context instanceof WebViewHost) {
            WebViewHost host = (WebViewHost) context;
            host.onWebViewCreated();
        }

        // 允许加载js
        getSettings().setJavaScriptEnabled(true);
        // 开启DOM storage。
        getSettings().setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // setAllowFileAccessFromFileURLs exists from API 16 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
        }

        webViewClient = new WebViewClient() {
            /**
             * 页面加载结束时的回调
             *
             * @param view WebView
             * @param url  jump url
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (AdWebView.this.callback != null) {
                    AdWebView.this.callback.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding, so such a page stays
                // unloaded.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("HyAdXWebView", "shouldOverrideUrlLoading: " + url);

                if (url != null) {
                    try {
                        // Only URLs that UrlUtils treats as app schemes leave the web view. Any
                        // exception in this branch is reported and shown as a toast, and the URL
                        // is still consumed.
                        if (UrlUtils.isAppScheme(url)) {

                            if (UrlUtils.canOpen(context, url)) {
                                // This one scheme prefix opens a fixed app package through
                                // UrlUtils.launchApp, instead of a VIEW intent carrying the URL.
                                if (url.startsWith("weixin://")) {
                                	UrlUtils.launchApp(context, "com.tencent.mm");
                                } else {
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    context.startActivity(intent);
                                }

                                // The callback hears about the jump only when an app was actually
                                // opened, and not on the toast path.
                                if (AdWebView.this.callback != null) {
                                    AdWebView.this.callback.onOverrideUrl(view, url);
                                }
                            } else {
                                // 未安装软件
                                String appName = UrlUtils.getAppName(url);
                                // No toast appears when UrlUtils returns an empty app name, and
                                // either way the URL is consumed by the return below.
                                if (appName.length() != 0)
                                    Toast.makeText(context, "未安装" + appName + "，无法跳转", Toast.LENGTH_SHORT).show();
                            }

                            return true;
                        }
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                        Toast.makeText(context, "跳转" + url + "失败！", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // Non-app URLs are loaded into this same view and reported as handled, so
                    // navigation stays inside the web view.
                    view.loadUrl(url);
                    return true;
                }
                // Only a null URL falls back to WebView's default handling.
                return false;
            }
        };
        this.setWebViewClient(webViewClient);

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (AdWebView.this.callback != null) {
                    AdWebView.this.callback.onProgress(view, newProgress);
                }
            }
        });

        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String ua, String contentDisposition, String mimetype, long contentLength) {
                Logger.log("HyAdXWebView", "url:" + url + " ua:" + ua +
                		" contentDisposition:" + contentDisposition +
                		" minetype:" + mimetype +
                		" contentLength:" + contentLength);

                // Without write permission, the download URL is handed to whatever app answers a
                // VIEW intent.
                if (!UrlTracker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } else {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // The name is guessed from the URL, Content-Disposition and MIME type. It
                    // serves both as the file name in the public Downloads directory and as the
                    // value recorded for this download.
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    Logger.log("HyAdXWebView", "fileName:" + fileName);

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    long downloadId = manager.enqueue(request);
                    // The enqueue id is cast to int to serve as the key for this file name in
                    // AdState.downloadFileNames.
                    AdState.downloadFileNames.put((int) downloadId, fileName);

                    Logger.log("HyAdXWebView", "downloadId:{}" + downloadId);
                    Toast.makeText(context, "开始下载" + fileName, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * This replaces any earlier callback, and passing null stops forwarding.
     */
    public void setOnWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }
}
