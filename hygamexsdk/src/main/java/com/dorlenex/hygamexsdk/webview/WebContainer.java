/*
 * A vertical white layout that builds the SDK's web screen: the title bar on top, a 1 dp progress
 * bar under it, and the web view filling the remaining height. The three parts are public fields,
 * so the host can connect the web view's callbacks to the title and the progress bar.
 */
package com.dorlenex.hygamexsdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.dorlenex.hygamexsdk.utils.HyGameXUtils;

public class WebContainer extends LinearLayout {

    public TitleBar titleBar;
    public HyWebView webView;
    public ProgressBarView progressBar;

    public WebContainer(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);

        titleBar = new TitleBar(context);
        this.addView(titleBar);

        progressBar = new ProgressBarView(context);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                HyGameXUtils.DpToPx(context, 1)
        ));
        // 100 matches the 0 to 100 range that WebChromeClient reports for page progress.
        progressBar.setMax(100);
        this.addView(progressBar);

        webView = new HyWebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        this.addView(webView);
    }
}
