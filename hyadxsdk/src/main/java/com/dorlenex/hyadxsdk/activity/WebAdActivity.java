/*
 * An ad's landing page run as a ProxyPlugin inside a host Activity. onCreate builds an
 * AdContainerView and wires its back button, close button, title and progress bar. It then loads
 * the first ad's curl from the answer cached under the SearchId extra. attach must precede
 * onCreate, and onCreate must precede the other hooks, since container is created there. Resume,
 * pause and destroy are passed on to the web view.
 */
package com.dorlenex.hyadxsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dorlenex.hyadxsdk.opensdk.ProxyPlugin;
import com.dorlenex.hyadxsdk.request.AdResponse;
import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.ui.AdContainerView;
import com.dorlenex.hyadxsdk.ui.AdWebView;

/**
 * An ad's landing page: the "SearchId" extra names the cached answer whose first ad's curl is
 * shown.
 */
public class WebAdActivity implements ProxyPlugin {

    private Activity host;
    private AdContainerView container;

    public WebAdActivity() {
    }

    @Override
    public void attach(Activity host) {
        this.host = host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cached answer must exist and hold at least one ad, because the first ad's curl is
        // loaded below.
        AdResponse response = AdState.adCache.get(host.getIntent().getStringExtra("SearchId"));
        container = new AdContainerView(host);
        host.setContentView(container);
        container.header.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses handleBackPressed: it steps back through the web history, and finishes
                // the host only when there is none.
                if (!handleBackPressed()) {
                    host.finish();
                }
            }
        });
        container.header.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finish();
            }
        });
        container.webView.setOnWebViewCallback(new AdWebView.WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The header shows the loaded page's title once loading finishes.
                container.header.titleView.setText(view.getTitle());
            }

            @Override
            public void onProgress(WebView view, int progress) {
                // Progress is reported from 0 to 100 and drawn on the bar.
                container.progressBar.setProgress(progress);
            }

            @Override
            public void onOverrideUrl(WebView view, String url) {
            }
        });
        container.webView.loadUrl(response.ads.get(0).material.curl);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        container.webView.onResume();
    }

    @Override
    public void onPause() {
        container.webView.onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
        // Releases the web view; no hook may touch it after this.
        container.webView.destroy();
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true after going back one page. false means there is no history left, and the
        // host should close.
        if (container.webView.canGoBack()) {
            container.webView.goBack();
            return true;
        }
        return false;
    }
}
