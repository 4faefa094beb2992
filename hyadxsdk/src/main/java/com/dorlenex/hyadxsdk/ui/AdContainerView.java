/*
 * Builds a white vertical stack for showing an ad page, with a title bar on top, a progress strip
 * one dp tall below it, and an AdWebView under both. The three children are public fields, so a
 * caller can link the web view's progress callback to the bar and set up the header.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.dorlenex.hyadxsdk.device.DisplayUtil;
import com.dorlenex.hyadxsdk.ui.widget.ProgressBarView;

/**
 * Description:
 * 广告容器
 */
public class AdContainerView extends LinearLayout {

    public TitleBarView header;
    public ProgressBarView progressBar;
    public AdWebView webView;

    public AdContainerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundColor(Color.WHITE);

        this.setOrientation(VERTICAL);

        // title bar
        header = new TitleBarView(context);
        this.addView(header);

        // progress
        progressBar = new ProgressBarView(context);
        // The height is 1 dp turned into pixels through DisplayUtil, so the strip keeps the same
        // physical thickness whatever the screen density.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1.0F));
        progressBar.setLayoutParams(lp);
        // This matches the 0 to 100 range that WebChromeClient reports, so progress values can be
        // passed to the bar unchanged.
        progressBar.setMax(100);
        this.addView(progressBar);

        // ad content
        webView = new AdWebView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        this.addView(webView);
    }
}
