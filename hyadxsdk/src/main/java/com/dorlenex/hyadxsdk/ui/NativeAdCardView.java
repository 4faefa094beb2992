/*
 * Builds a black native ad card entirely in code: a video surface, a hidden full-size image,
 * overlay controls in the top corners, and a translucent bottom panel with icon, title, detail
 * button and ad labels. The constructor runs initViews, which creates each child, stores it in a
 * public field and adds it in an order that fixes the stacking, since a FrameLayout draws later
 * children above earlier ones. The overlays and image start GONE, so callers show the ones they
 * need through these fields and fill in the text and images.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.device.DisplayUtil;
import com.dorlenex.hyadxsdk.ui.widget.DeletableTextView;
import com.dorlenex.hyadxsdk.ui.widget.MuteTextView;
import com.dorlenex.hyadxsdk.ui.widget.ProgressBarView;

public class NativeAdCardView extends FrameLayout {

    public VideoView contentView;
    public ImageView fullImageView;

    public MuteTextView muteButton;
    public DeletableTextView skipButton;
    public TextView countdownView;

    public LinearLayout bottomPanel;
    public ImageView iconView;
    public TextView titleView;
    public TextView adLabel;
    public TextView adSourceView;

    public ProgressBarView detailButton;

    public NativeAdCardView(Context context) {
        super(context);
        this.initViews(context);

    }

    /**
     * Each call creates a new set of children, adds them to this card and repoints every field, so
     * in the shown code it runs once, from the constructor.
     */
    public void initViews(Context context) {
        this.setBackgroundColor(Color.BLACK);

        contentView = new VideoView(context);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(contentView);

        // Same size as the video and stacked directly above it, so showing it hides the video;
        // while GONE it takes no layout space.
        fullImageView = new ImageView(context);
        LayoutParams fullImageViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fullImageViewLayoutParams.gravity = Gravity.CENTER;
        fullImageView.setLayoutParams(fullImageViewLayoutParams);
        fullImageView.setVisibility(GONE);
        this.addView(fullImageView);

        muteButton = new MuteTextView(context);

        // A 25 dp square with 10 dp margins on every side, pinned top-left because FrameLayout
        // puts a child with no vertical gravity at the top.
        LayoutParams muteButtonParams = new LayoutParams(DisplayUtil.dpToPx(context, 25f), DisplayUtil.dpToPx(context, 25f));
        muteButtonParams.gravity = Gravity.LEFT;
        muteButtonParams.setMargins(DisplayUtil.dpToPx(context, 10f), DisplayUtil.dpToPx(context, 10f), DisplayUtil.dpToPx(context, 10f),
            DisplayUtil.dpToPx(context, 10f));
        // A negative top padding of 2 dp lifts the centered text slightly inside the 25 dp box.
        muteButton.setPadding(0, DisplayUtil.dpToPx(context, -2f), 0, 0);
        muteButton.setGravity(Gravity.CENTER);
        muteButton.setLayoutParams(muteButtonParams);
        muteButton.setVisibility(GONE);
        // 0xaaffffff is white at alpha 0xaa, 170 of 255 or about two thirds opaque, so the video
        // shows faintly through the text.
        muteButton.setTextColor(0xaaffffff);
        muteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        this.addView(muteButton);

        skipButton = new DeletableTextView(context);
        LayoutParams skipButtonParams = new LayoutParams(DisplayUtil.dpToPx(context, 25f), DisplayUtil.dpToPx(context, 25f));
        skipButtonParams.gravity = Gravity.RIGHT;
        // Only top and right margins are set, placing the 25 dp square 10 dp in from the top-right
        // corner.
        skipButtonParams.setMargins(0, DisplayUtil.dpToPx(context, 10f), DisplayUtil.dpToPx(context, 10f), 0);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setLayoutParams(skipButtonParams);
        skipButton.setVisibility(GONE);
        skipButton.setTextColor(0xaaffffff);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        this.addView(skipButton);


        countdownView = new TextView(context);
        LayoutParams countdownViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 25f));
        countdownViewParams.gravity = Gravity.RIGHT;
        // The 40 dp right margin keeps the countdown left of the skip button: that button ends 10
        // dp from the edge and is 25 dp wide, reaching 35 dp in, so a 5 dp gap remains between
        // them.
        countdownViewParams.setMargins(DisplayUtil.dpToPx(context, 10f), DisplayUtil.dpToPx(context, 10f), DisplayUtil.dpToPx(context, 40f), DisplayUtil.dpToPx(context, 10f));
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setLayoutParams(countdownViewParams);
        countdownView.setVisibility(GONE);
        countdownView.setTextColor(0xaaffffff);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        this.addView(countdownView);

        // Added after the overlays but anchored to the bottom edge, so it lies over the lower part
        // of the video rather than the corner controls.
        bottomPanel = new LinearLayout(context);
        LayoutParams bottomPanelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomPanelParams.gravity = Gravity.BOTTOM;
        bottomPanel.setLayoutParams(bottomPanelParams);
        bottomPanel.setPadding(DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 10),
                DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 10));
        // Alpha 0xcc is 204 of 255, about 80 percent opaque white, so the video stays faintly
        // visible behind the panel.
        bottomPanel.setBackgroundColor(0xccffffff);
        // Its children stack top to bottom in the order they are added: info row, detail button,
        // then the label row.
        bottomPanel.setOrientation(LinearLayout.VERTICAL);
        this.addView(bottomPanel);

        // The default horizontal orientation puts the icon and the title side by side; the 5 dp
        // bottom padding separates this row from the button below.
        LinearLayout infoPanel = new LinearLayout(context);
        LayoutParams infoPanelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoPanel.setLayoutParams(infoPanelParams);
        infoPanel.setGravity(Gravity.CENTER_VERTICAL);
        infoPanel.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, 5));
        bottomPanel.addView(infoPanel);

        iconView = new ImageView(context);
        LayoutParams iconViewParams = new LayoutParams(DisplayUtil.dpToPx(context, 60), DisplayUtil.dpToPx(context, 60));
        iconView.setLayoutParams(iconViewParams);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        infoPanel.addView(iconView);

        titleView = new TextView(context);
        LayoutParams titleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.setMargins(DisplayUtil.dpToPx(context, 5f), DisplayUtil.dpToPx(context, 5f), DisplayUtil.dpToPx(context, 5f), DisplayUtil.dpToPx(context, 5f));
        titleView.setLayoutParams(titleViewParams);
        titleView.setMaxLines(2);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.BLACK);
        infoPanel.addView(titleView);

        detailButton = new ProgressBarView(context);
        LayoutParams detailButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        detailButtonParams.setMargins(DisplayUtil.dpToPx(context, 20f), DisplayUtil.dpToPx(context, 5f), DisplayUtil.dpToPx(context, 20f), DisplayUtil.dpToPx(context, 5f));
        detailButton.setLayoutParams(detailButtonParams);
        detailButton.setPadding(DisplayUtil.dpToPx(context, 10f), DisplayUtil.dpToPx(context, 10f), DisplayUtil.dpToPx(context, 10f),
            DisplayUtil.dpToPx(context, 10f));
        detailButton.setGravity(Gravity.CENTER);
        detailButton.setBackgroundColor(0xff4492d3);
        detailButton.setProgressColor(0xff009688);
        detailButton.setText("查看详情");
        detailButton.setTextColor(Color.WHITE);
        bottomPanel.addView(detailButton);

        // 标注栏
        LinearLayout advertisementPanel = new LinearLayout(context);
        LayoutParams advertisementPanelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        advertisementPanel.setLayoutParams(advertisementPanelParams);
        advertisementPanel.setGravity(Gravity.CENTER_VERTICAL);
        advertisementPanel.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, 5));
        advertisementPanel.setOrientation(LinearLayout.HORIZONTAL);

        adLabel = new TextView(context);
        adLabel.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adLabel.setText("广告");
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        adLabel.setTextColor(0xFFF2F2F2);
        advertisementPanel.addView(adLabel);

        adSourceView = new TextView(context);
        adSourceView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This left padding is 15 raw pixels, unlike the dp-converted sizes elsewhere, so the gap
        // after the ad label changes with screen density.
        adSourceView.setPadding(15,  0,  0,  0);
        adSourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        adSourceView.setTextColor(0xFFF2F2F2);
        advertisementPanel.addView(adSourceView);

        bottomPanel.addView(advertisementPanel);
    }
}
