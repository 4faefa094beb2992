/*
 * A WebView that configures itself at construction: it enables JavaScript and DOM storage,
 * registers a script bridge, and installs a page client, a progress client and a download
 * listener. shouldOverrideUrlLoading sends deep links to other apps and loads http and https URLs
 * in this same view. Page-finished and progress events go to an optional WebViewCallback that is
 * read when each event fires, so it can be set or replaced after construction. Page script calls
 * jsCallAndroid, which starts a bridge request and answers by running a named JavaScript function
 * with the JSON response.
 */
package com.dorlenex.hygamexsdk.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlenex.hygamexsdk.activity.base.BaseActivity;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXJsBridgeRequest;
import com.dorlenex.hygamexsdk.interfoot.HyGameXMissionCenterListener;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.utils.HyGameXUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HyWebView extends WebView {

    private WebViewClient webViewClient;
    /**
     * Null until setOnWebViewCallback is called, and every place that forwards to it checks for
     * null first.
     */
    private WebViewCallback callback;

    public interface WebViewCallback {
        void onProgressChanged(WebView view, int newProgress);

        void onPageFinished(WebView view, String url);
    }

    public void setOnWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public HyWebView(Context context) {
        super(context);
        initWebView(context);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(final Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).init();
        }
        getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge under the name HYBRIDGE, which works only because
        // JavaScript is enabled on the line above.
        addJavascriptInterface(new JsInterface(), "HYBRIDGE");
        getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This setting exists only from API 16 on, hence the version check.
            getSettings().setAllowFileAccessFromFileURLs(true);
        }

        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                HyGameXOpenLog.Debug("tan", "shouldOverrideUrlLoading: " + url);
                // Returning true tells the WebView that this client dealt with the URL, so the
                // WebView does not load it by itself.
                boolean overrideLoading = false;
                if (url != null) {
                    try {
                        // Deep links never load in the page. They open another app, show a
                        // missing-app toast when the app name is known, or do nothing, and in
                        // every case the method returns true.
                        if (HyGameXUtils.isDeepLink(url)) {
                            if (HyGameXUtils.canHandleApplicationUrl(context, url)) {  //如果可以处理就跳过去
                                Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(deepLinkIntent);
                            } else {
                                String appName = HyGameXUtils.getAppNameByDpLink(url);
                                if(appName.length() != 0) {
                                    Toast.makeText(context, "未安装" + appName + "，无法跳转", Toast.LENGTH_SHORT).show();
                                }
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        HyGameXErrorHandler.handler(e);
                        // A failure while resolving or launching, such as no matching activity, is
                        // reported and the URL is still consumed, so the WebView does not try to
                        // load it.
                        Toast.makeText(context, "跳转" + url + "失败！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Remaining http and https URLs are loaded explicitly into this view and
                    // reported as handled. A null URL returns false, so the WebView's default
                    // handling applies.
                    wv.loadUrl(url);
                    overrideLoading = true;
                }
                return overrideLoading;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
            }
        };
        this.setWebViewClient(webViewClient);

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
                }
            }
        });

        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String ua, String contentDisposition, String mimetype, long contentLength) {
                HyGameXOpenLog.Debug("tan", "url:" + url + " ua:" + ua + " contentDisposition:" + contentDisposition + " minetype:" + mimetype + " contentLength:" + contentLength);
                // Without write access to external storage, the URL is handed to whatever app
                // handles a VIEW intent instead of being downloaded here.
                if (!HyGameXUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } else {
                    //有存储写权限时交给 DownloadManager 下载
                    DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // The file name is guessed from the URL, the Content-Disposition header and
                    // the MIME type. The file goes to the public Downloads directory, with a
                    // system notification shown during the download and after it completes.
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    HyGameXOpenLog.Debug("tan", "fileName:" + fileName);
                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    long downloadId = dManager.enqueue(req);
                    HyGameXOpenLog.Debug("tan", "downloadId:{}" + downloadId);
                    Toast.makeText(context, "开始下载" + fileName, Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * JS 调用 Android 方法
     */
    public class JsInterface {

        /**
         * Called from page script as HYBRIDGE.jsCallAndroid(json, callbackName). Only a JSON
         * object whose action is request starts work. Its url (empty when absent) and param object
         * (null when absent) go to a bridge request, and on success the response is passed to the
         * function named by methodName. Malformed JSON goes to the error handler and nothing is
         * called back.
         */
        @JavascriptInterface
        public void jsCallAndroid(String jsonStr, final String methodName) {
            HyGameXOpenLog.Debug("jsCallAndroid", jsonStr + " " + methodName);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (!jsonObject.isNull("action")) {
                    String action = jsonObject.getString("action");
                    if (action.equals("request")) {
                        JSONObject param = null;
                        if (!jsonObject.isNull("param")) {
                            param = jsonObject.getJSONObject("param");
                        }
                        String url = "";
                        if (!jsonObject.isNull("url")) {
                            url = jsonObject.getString("url");
                        }
                        new HyGameXJsBridgeRequest(url, param, new HyGameXMissionCenterListener() {
                            @Override
                            public void onMissionCenterDataSuccess(int code, JSONObject response) {
                                String returnJson = response.toString();
                                // Builds a javascript: URL of the form name({...}), so methodName
                                // must name a global function in the page.
                                loadUrl("javascript:" + methodName + "(" + returnJson + ")");
                            }

                            @Override
                            public void onMissionCenterDataError(int errorCode, String errorMsg) {

                            }
                        });
                    } else if (action.equals("jump")) {

                    }
                }
            } catch (JSONException e) {
                HyGameXErrorHandler.handler(e);
            }
        }
    }

}
