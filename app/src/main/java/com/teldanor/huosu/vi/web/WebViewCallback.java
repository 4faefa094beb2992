/*
 * Receives a WebView's page-finished and loading-progress events.
 */
package com.teldanor.huosu.vi.web;

import android.webkit.WebView;

public interface WebViewCallback {
    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);
}
