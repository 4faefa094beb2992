/*
 * Builds a web page screen in code as a vertical stack: a white title bar with a back button, a
 * thin loading bar, and the web view below. The web view forwards page progress and page-finished
 * events to a WebViewCallback when one is set. The layout itself does not connect that callback to
 * the loading bar or the title.
 */
package com.teldanor.huosu.app;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldanor.huosu.vi.web.WebViewCallback;

/**
 * A web page with a title bar and a loading bar above it.
 */
public class HyAdXWebViewLayout extends LinearLayout {

    public TitleBar titleBar;
    public ProgressBar progressBar;
    public WebContainer webContainer;

    public HyAdXWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order of the addView calls below fixes the top-to-bottom order.
        setOrientation(VERTICAL);
        titleBar = new TitleBar(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 48)));
        // The horizontal style draws a line rather than a spinner. A max of 100 matches the 0 to
        // 100 progress the web view reports.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 2)));
        webContainer = new WebContainer(context);
        // With MATCH_PARENT as the last child, the web view takes the height left below the two
        // bars.
        addView(webContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class TitleBar extends FrameLayout {

        public TextView titleText;
        public ImageView backButton;

        public TitleBar(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            titleText = new TextView(context);
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextColor(Color.BLACK);
            titleText.setMaxLines(1);
            // In the FrameLayout the title spans the whole bar, and the back button added after it
            // sits on top at the left.
            addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            backButton = new ImageView(context);
            backButton.setImageResource(android.R.drawable.ic_media_previous);
            // The back button is a 48 dp square that matches the bar's height.
            addView(backButton, new LayoutParams(CommonUtils.dp2px(context, 48), LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The web view; links open in it, and the callback hears of progress and finished pages.
     */
    public static class WebContainer extends WebView {

        private WebViewCallback callback;

        public WebContainer(Context context) {
            super(context);
            // JavaScript is switched on for every page loaded here.
            getSettings().setJavaScriptEnabled(true);
            // Setting a WebViewClient keeps link navigation inside this view.
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Events that arrive before setOnWebViewCallback is called are dropped.
                    if (callback != null) {
                        callback.onPageFinished(view, url);
                    }
                }
            });
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (callback != null) {
                        callback.onProgressChanged(view, newProgress);
                    }
                }
            });
        }

        /**
         * A later call replaces the earlier callback, and null stops forwarding.
         */
        public void setOnWebViewCallback(WebViewCallback callback) {
            this.callback = callback;
        }
    }
}
