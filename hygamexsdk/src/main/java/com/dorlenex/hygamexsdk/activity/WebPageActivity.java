/*
 * Fills the proxy's host activity with a WebContainer and drives it. attach must come before
 * onCreate, which builds the container and wires the title bar's back button, the progress bar and
 * the page title to the web view. Only then does it load the page. Later lifecycle calls pass
 * pause, resume and destroy on to the web view. Back from both the title bar and the proxy goes
 * through handleBackPressed.
 */
package com.dorlenex.hygamexsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dorlenex.hyadxsdk.opensdk.ProxyPlugin;
import com.dorlenex.hygamexsdk.webview.HyWebView;
import com.dorlenex.hygamexsdk.webview.WebContainer;

/**
 * A web page screen, run inside HyAdXOpenProxyActivity (HyGameXUtils.gotoActivity): it shows the
 * "loadUrl" extra.
 */
public class WebPageActivity implements ProxyPlugin {

    /**
     * The host stays null until attach runs, so calling onCreate first would fail with a
     * NullPointerException.
     */
    private Activity host;
    private WebContainer container;

    public WebPageActivity() {
    }

    @Override
    public void attach(Activity host) {
        this.host = host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        container = new WebContainer(host);
        host.setContentView(container);
        container.titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the page history first; the screen closes only when there is
                // nothing left to go back to.
                if (!handleBackPressed()) {
                    host.finish();
                }
            }
        });
        container.webView.setOnWebViewCallback(new HyWebView.WebViewCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                container.progressBar.setProgress(newProgress);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title is set again after every finished page, so after navigation it shows
                // the current page's title.
                container.titleBar.titleView.setText(view.getTitle());
            }
        });
        container.webView.loadUrl(host.getIntent().getStringExtra("loadUrl"));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Paired with onPause so the web view's work is paused while the screen is hidden.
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
        // After this the web view must not be used, although the container still refers to it.
        container.webView.destroy();
    }

    @Override
    public boolean handleBackPressed() {
        if (container.webView.canGoBack()) {
            container.webView.goBack();
            return true;
        }
        return false;
    }
}
