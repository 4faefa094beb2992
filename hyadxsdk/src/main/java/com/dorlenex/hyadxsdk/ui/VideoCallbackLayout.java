/*
 * Builds and runs a full-screen video ad from the first ad in an AdResponse. setupViews reads that
 * ad's video, images, landing links and tracking URLs, then stacks a VideoView, gradient overlays,
 * an end screen and a bottom panel inside this FrameLayout. The shared playback callbacks drive
 * the screen: a start reports impressions and show events, completion swaps the player for the end
 * cover and end layout, and a detach reports close. Attaching posts a three-second task that
 * reveals the bottom button, rebuilds a player that an earlier detach reset, and hooks a headless
 * fragment so the host Activity's pause and resume reach the video. Attach does none of this until
 * setupViews has built the player.
 */
package com.dorlenex.hyadxsdk.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.LifecycleFragment;
import com.dorlenex.hyadxsdk.click.AdClickListener;
import com.dorlenex.hyadxsdk.device.DisplayUtil;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.EventTracker;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.device.UrlTracker;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.IVideoInnerProgressCallBack;
import com.dorlenex.hyadxsdk.interfoot.IVideoProgressCallBack;
import com.dorlenex.hyadxsdk.interfoot.LifeListener;
import com.dorlenex.hyadxsdk.request.AdResponse;
import com.dorlenex.hyadxsdk.thread.BackgroundExecutor;
import com.dorlenex.hyadxsdk.ui.widget.GradientView;
import com.dorlenex.hyadxsdk.ui.widget.ProgressBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoCallbackLayout extends FrameLayout {
    /**
     * Only the first entry of ads is ever read, both in parseAdData and for the title and source
     * mark in setupViews.
     */
    private AdResponse adResponse;
    private HyAdXListener adListener;
    private String searchId;
    /**
     * Chooses the bottom panel's bottom margin: 57dp when true, 5dp when false.
     */
    private boolean bottomPadded;
    /**
     * These public view fields stay null until setupViews succeeds. After a replay or a re-attach,
     * videoPlayer points to the newest VideoView.
     */
    public TextView titleView;
    public LinearLayout bottomContainer;
    public ProgressBarView downloadButton;
    public LinearLayout endLayout;
    public VideoView videoPlayer;
    public TextView adTagView;
    public ImageView iconView;
    public ImageView endCoverView;
    public TextView countdownView;
    /**
     * Mirrors the count that the AdClickListener reports through its ClickCallback.
     */
    private int clickCount;
    private boolean completed;
    /**
     * Becomes true only when UrlTracker.report returns true, so a report that returns false is
     * tried again on the next start.
     */
    private boolean showTracked;
    /**
     * These fields through installEndUrls are filled by parseAdData. They keep whatever was
     * assigned before an exception stopped it.
     */
    private String videoUrl;
    private String coverUrl;
    private String iconUrl;
    private String landingUrl;
    private String deepLink;
    private ArrayList<String> clickUrls;
    private ArrayList<String> deepLinkClickUrls;
    private ArrayList<String> showUrls;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    /**
     * Taken from the ad's interactionType. The value 2 switches both button labels and is also
     * handed to the click listener.
     */
    private int adType;
    /**
     * Maps each video step name to its tracking URLs. Only the "close" entry is read in this
     * class.
     */
    private HashMap<String, ArrayList<String>> eventUrlMap = new HashMap<String, ArrayList<String>>(2);
    private IVideoProgressCallBack progressListener;
    /**
     * Set on detach when a player exists, and cleared on attach right after recreateIfHidden has
     * read it.
     */
    public boolean detached;
    /**
     * getAndSet lets the first detach callback see false and fire onAdClose. Every later call sees
     * true, so the listener hears close at most once per layout.
     */
    private AtomicBoolean closeFired = new AtomicBoolean(false);
    /**
     * Posted 3 seconds after each attach of a layout that was set up, and removed on detach.
     */
    private Runnable showButtonTask = new Runnable() {
        @Override
        public void run() {
            VideoCallbackLayout.this.animateDownloadButton();
        }
    };
    /**
     * The same instance is given to every VideoView this layout creates, so progress keeps flowing
     * after a replay or a rebuild.
     */
    private IVideoInnerProgressCallBack innerProgressListener = new IVideoInnerProgressCallBack() {
        @Override
        public void onProgress(String vid, long position, long duration,
                               long interval) {
            // The field is read on every tick, so a callback set later through
            // setVideoProgressCallBack takes effect at once. The layout's searchId is passed instead
            // of the player's vid, along with whether the player is playing.
            if (progressListener != null) {
                progressListener.onProgress(searchId, position, duration, interval, videoPlayer.isPlaying());
            }
        }
    };
    /**
     * Shared by every VideoView this layout creates. Callbacks from a rebuilt player therefore
     * update the same flags and listeners.
     */
    private VideoView.PlayCallback playbackListener = new VideoView.PlayCallback() {

        @Override
        public void onReset() {

        }

        @Override
        public void onDetached(int position) {

            Logger.debug("zx", "onCloseVideo: ");

            // The close callback to adListener is guarded by closeFired. The tracking below it is
            // not guarded.
            if (adListener != null && !closeFired.getAndSet(true)) {
                adListener.onAdClose(200, searchId);
            }
            // Runs on each detach callback. However, remove("close") hands the step URLs over only
            // the first time; later calls pass null.
            EventTracker.trackWithSearchId("motivatevideoclosed", searchId, "");
            UrlTracker.report(eventUrlMap
                    .remove("close"));

        }

        @Override
        public void onPrepared() {
            Logger.debug("tan", "onPrepared: ");

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.debug("tan", "onCompletion: ");
            completed = true;
            // Hides the player and the bottom panel and shows the end cover with its overlay.
            // Replay reverses this, except that it builds a new player instead of showing this
            // one.
            endCoverView.setVisibility(View.VISIBLE);
            endLayout.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
            if (adListener != null) {
                adListener.onVideoPlayEnd(200, searchId);
            }
        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            Logger.debug("tan", "onError: ");
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStart() {
            Logger.debug("tan", "onStart: ");
            if (!showTracked) {
                // Stores the report's result, so the flag stays false while reporting fails.
                showTracked = UrlTracker.report(showUrls);
            }
            // These two calls are not guarded by showTracked, so they fire on every onStart the
            // player reports.
            if (adListener != null) {
                adListener.onAdShow(200, searchId);
                adListener.onVideoPlayStart(200, searchId);
            }
        }
    };
    /**
     * Installed on the shared lifecycle fragment on each attach. Only onResume and onPause act;
     * the others just log.
     */
    private LifeListener lifeListener = new LifeListener() {

        @Override
        public void onStop() {
            Log.d("SelreZaCallbackLayout", "onStop");
        }

        @Override
        public void onStart() {
            Log.d("SelreZaCallbackLayout", "onStart");
        }

        @Override
        public void onResume() {
            Log.e("SelreZaCallbackLayout", "onResume");
            // resumeVideo starts only from PREPARED or PAUSED and only when the player is not
            // already playing.
            resumeVideo();
        }

        @Override
        public void onPause() {
            Log.e("SelreZaCallbackLayout", "onPause");
            pauseVideo();
        }

        @Override
        public void onDestroy() {
            Log.d("SelreZaCallbackLayout", "onDestroy");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Log.d("SelreZaCallbackLayout", "onCreate");
        }
    };

    /**
     * Stores the inputs only. No views exist until setupViews is called.
     */
    public VideoCallbackLayout(Context context, AdResponse adResponse, HyAdXListener listener, String searchId, boolean bottomPadded) {
        super(context);
        this.adResponse = adResponse;
        adListener = listener;
        this.searchId = searchId;
        this.bottomPadded = bottomPadded;
    }

    /**
     * Same as the other constructor, and also sets the progress callback; setVideoProgressCallBack
     * can still replace it later.
     */
    public VideoCallbackLayout(Context context, AdResponse adResponse, HyAdXListener listener, String searchId, boolean bottomPadded, IVideoProgressCallBack progressCallBack) {
        super(context);
        this.adResponse = adResponse;
        adListener = listener;
        this.searchId = searchId;
        this.bottomPadded = bottomPadded;
        progressListener = progressCallBack;
    }


    /**
     * Looks the fragment up by a fixed tag, so every layout in the same Activity gets the same
     * fragment. commitAllowingStateLoss lets the add go through even after the Activity has saved
     * its state.
     */
    private LifecycleFragment findOrAddFragment(FragmentManager fm) {
        LifecycleFragment currentFragment = (LifecycleFragment) fm
                .findFragmentByTag("SelreZaCallbackLayout");
        if (currentFragment == null) {
            currentFragment = new LifecycleFragment();
            fm.beginTransaction().add(currentFragment, "SelreZaCallbackLayout")
                    .commitAllowingStateLoss();
        }
        return currentFragment;
    }

    /**
     * Gives the found or newly added fragment this layout's lifeListener.
     */
    private void registerLifeListener(Activity act) {
        LifecycleFragment fragment = getLifeFragment(act);
        fragment.setListener(lifeListener);
    }

    private LifecycleFragment getLifeFragment(Activity act) {
        return findOrAddFragment(act.getFragmentManager());
    }


    /**
     * Makes the bottom button visible and slides it vertically from 100 px below its place
     * (ABSOLUTE offsets are pixels) to its place over 1000 ms.
     */
    private void animateDownloadButton() {
        downloadButton.setVisibility(VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                100, Animation.ABSOLUTE, 0);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        downloadButton.setAnimation(animation);
    }

    /**
     * Returns false for a null response or an empty ad list. It also returns false when any lookup
     * below throws, for example a missing video or fewer than two images; the exception goes to
     * ErrorReporter first.
     */
    private boolean parseAdData() {
        if (adResponse == null
                || adResponse.ads.size() == 0) {
            return false;
        }

        try {
            ArrayList<String> tags = adResponse.expTags;
            AdResponse.AdItem ad = adResponse.ads.get(0);
            videoUrl = ad.material.videos.get(0).url;
            // Image 0 is used as the end-screen cover and image 1 as the icon in both the end
            // layout and the title bar.
            coverUrl = ad.material.images.get(0).url;
            iconUrl = ad.material.images.get(1).url;
            landingUrl = ad.material.curl;
            deepLink = ad.material.dpUrl;
            clickUrls = ad.clkUrls;
            deepLinkClickUrls = ad.dpClksUrls;
            showUrls = ad.impUrls;
            ArrayList<AdResponse.ImpStep> steps = ad.material.videos.get(0).steps;
            // If two steps share a name, the later one's URLs overwrite the earlier in the map.
            for (int i = 0; i < steps.size(); i++) {
                eventUrlMap.put(steps.get(i).step, steps.get(i).imps);
            }
            adType = ad.material.interactionType;
            downloadStartUrls = ad.downloadStartUrls;
            downloadEndUrls = ad.downloadEndUrls;
            installStartUrls = ad.installStartUrls;
            installEndUrls = ad.installEndUrls;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }

        return true;
    }

    /**
     * Returns null when the view was built with a non-Activity context; attach then skips the
     * lifecycle hook.
     */
    private Activity getActivity() {
        Context cxt = getContext();
        if (cxt instanceof Activity) {
            return (Activity) cxt;
        }
        return null;
    }

    /**
     * Does nothing unless the player is playing. It expects setupViews to have created
     * videoPlayer.
     */
    public void pauseVideo() {
        Logger.debug("zx", "onPause: " + videoPlayer.getCurrentState() + videoPlayer.isPlaying());
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }

    }

    /**
     * Children are added in drawing order, from the bottom up: player, 92dp gradient, end cover,
     * end layout, countdown, 266dp gradient, bottom panel. The player must stay at index 0 so the
     * overlays draw above it.
     */
    public void setupViews(final Context context) {
        // On failure, no views are built and videoPlayer stays null, so onAttachedToWindow returns
        // early.
        if (!parseAdData()) {
            if (adListener != null) {
                adListener.onAdFailed(9001, "广告渲染出错");
            }
            return;
        }
        setBackgroundColor(Color.BLACK);
        videoPlayer = new VideoView(context);
        FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        videoPlayer.setLayoutParams(playerLp);
        addView(videoPlayer);
        videoPlayer.setVideoPlayCallback(playbackListener);
        videoPlayer.setInnerProgressCallBack(innerProgressListener);
        Uri vUrl = Uri.parse(videoUrl);
        videoPlayer.setVideoURI(vUrl);
        // A tap pauses a STARTED player and resumes a PAUSED one. Taps in any other state are
        // ignored.
        videoPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.getCurrentState() == VideoView.PlayState.PAUSED) {
                    videoPlayer.start();
                } else if (videoPlayer.getCurrentState() == VideoView.PlayState.STARTED) {
                    videoPlayer.pause();
                }
            }
        });


        GradientView topBg = new GradientView(context);
        topBg.setStartColor(Color.TRANSPARENT);
        topBg.setEndColor(0x4D000000);
        FrameLayout.LayoutParams tpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 92));
        tpParams.gravity = Gravity.BOTTOM;
        topBg.setLayoutParams(tpParams);
        addView(topBg);


        endCoverView = new ImageView(context);
        LayoutParams endCoverLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        endCoverLp.gravity = Gravity.CENTER;
        endCoverView.setLayoutParams(endCoverLp);
        endCoverView.setVisibility(GONE);
        addView(endCoverView);


        ProgressBarView endDownloadButton = new ProgressBarView(context);
        LayoutParams dlpParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dlpParams.setMargins(DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 5), DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 5));
        endDownloadButton.setLayoutParams(dlpParams);
        endDownloadButton.setPadding(0, DisplayUtil.dpToPx(context, 8), 0, DisplayUtil.dpToPx(context, 8));
        endDownloadButton.setGravity(Gravity.CENTER);
        endDownloadButton.setBackgroundColor(0xFF4492D3);
        endDownloadButton.setProgressColor(0xFF009688);
        endDownloadButton.setText("查看详情");
        endDownloadButton.setTextSize(16);
        // These calls replace the colors set just above, so both buttons end up with the same
        // background and progress colors.
        endDownloadButton.setBackgroundColor(0xFFFBC934);
        endDownloadButton.setProgressColor(0xFFAAAAAA);
        // Both this button and the bottom one take the alternate label only when adType is 2.
        if (adType == 2) {
            endDownloadButton.setText("立刻下载");
        }
        endDownloadButton.setTextColor(Color.WHITE);


        // Stays hidden until onCompletion. It stacks icon, title, button and replay text
        // vertically over a half-transparent black background.
        endLayout = new LinearLayout(context);
        endLayout.setVisibility(GONE);
        LayoutParams endLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        endLayoutParams.gravity = Gravity.CENTER;
        endLayout.setLayoutParams(endLayoutParams);
        endLayout.setOrientation(LinearLayout.VERTICAL);
        endLayout.setGravity(Gravity.CENTER);
        endLayout.setPadding(DisplayUtil.dpToPx(context, 30), 0, DisplayUtil.dpToPx(context, 30), 0);
        endLayout.setBackgroundColor(0x7F000000);


        ImageView endIcon = new ImageView(context);
        LayoutParams endIconParams;
        endIconParams = new LayoutParams(DisplayUtil.dpToPx(context, 83), DisplayUtil.dpToPx(context, 83));
        endIconParams.gravity = Gravity.CENTER;
        endIcon.setLayoutParams(endIconParams);
        endIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty icon URL hides the image instead of loading it; the title bar icon follows the
        // same rule.
        if (iconUrl.length() == 0) {
            endIcon.setVisibility(GONE);
        } else {
            ImageLoader.loadImage(context, iconUrl, endIcon);
        }
        endLayout.addView(endIcon);


        TextView endTitle = new TextView(context);
        LayoutParams endTitleParams;
        endTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        endTitleParams.gravity = Gravity.CENTER;
        endTitleParams.bottomMargin = DisplayUtil.dpToPx(context, 11);
        endTitleParams.topMargin = DisplayUtil.dpToPx(context, 16);
        endTitle.setLayoutParams(endTitleParams);
        endTitle.setMaxLines(2);
        endTitle.setGravity(Gravity.CENTER);
        endTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        endTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        endTitle.getPaint().setFakeBoldText(true);
        endTitle.setTextColor(Color.WHITE);


        // A missing material, a missing title or a blank title hides the title text.
        if (adResponse.ads.get(0).material == null || adResponse.ads.get(0).material.title == null || adResponse.ads.get(0).material.title.title == null || adResponse.ads.get(0).material.title.title.trim().length() == 0) {
            endTitle.setVisibility(GONE);
        } else {
            // The span covers only the last two characters, the tag and not the two spaces. For a
            // title "Foo" the text has length 7, so the lighter color and 8dp size cover positions
            // 5 to 7.
            SpannableString spl = new SpannableString(adResponse.ads.get(0).material.title.title + "  广告");
            spl.setSpan(new ForegroundColorSpan(Color.parseColor("#6DFFFFFF")), spl.length() - 2, spl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spl.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 8)), spl.length() - 2, spl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            endTitle.setText(spl);
        }
        endLayout.addView(endTitle);


        endLayout.addView(endDownloadButton);
        TextView endReload = new TextView(context);
        LayoutParams endReloadParams;
        endReloadParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        endReloadParams.gravity = Gravity.CENTER;
        endReloadParams.topMargin = DisplayUtil.dpToPx(context, 23);
        endReload.setLayoutParams(endReloadParams);
        endReload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        endReload.setTextColor(Color.WHITE);
        endReload.setText("点击重播");
        endReload.setGravity(Gravity.CENTER);
        // Replay builds a fresh player at the bottom of the stack and restores the bottom panel.
        // It does not touch completed, showTracked or closeFired.
        endReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recreateVideoView(context);
                endCoverView.setVisibility(GONE);
                endLayout.setVisibility(GONE);
                bottomContainer.setVisibility(VISIBLE);
            }
        });
        endLayout.addView(endReload);
        addView(endLayout);
        // One listener serves the end cover, the end button and the whole bottom panel. Only the
        // bottom button is later registered as its progress view.
        AdClickListener clickListener = new AdClickListener(context, searchId);
        clickListener.setClickUrl(landingUrl);
        clickListener.setDeepLink(deepLink);
        clickListener.setClickTrackers(clickUrls);
        clickListener.setOpenTrackers(deepLinkClickUrls);
        clickListener.setAdType(adType);
        clickListener.setListener(adListener);
        clickListener.setDownloadTrackers(downloadStartUrls);
        clickListener.setFinishTrackers(downloadEndUrls);
        clickListener.setApkTrackUrls(installStartUrls);
        clickListener.setInstalledTrackers(installEndUrls);
        clickListener.setCallback(new AdClickListener.ClickCallback() {
            @Override
            public void onClickCount(int clickCount) {
                VideoCallbackLayout.this.clickCount = clickCount;
            }
        });
        endCoverView.setOnClickListener(clickListener);
        // The cover is loaded now but stays hidden until playback completes.
        ImageLoader.loadImage(context, coverUrl, endCoverView);


        endDownloadButton.setOnClickListener(clickListener);
        // Created hidden, at the top right with a 40dp right margin. Nothing in this class sets
        // its text or shows it.
        countdownView = new TextView(context);
        FrameLayout.LayoutParams cntParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 25));
        cntParams.gravity = Gravity.RIGHT;
        cntParams.setMargins(DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 40), DisplayUtil.dpToPx(context, 10));
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setLayoutParams(cntParams);
        countdownView.setVisibility(GONE);
        countdownView.setTextColor(0xAAFFFFFF);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        addView(countdownView);

        // Added before bottomContainer, so this 266dp bottom gradient draws beneath the panel's
        // text and button.
        GradientView bg = new GradientView(context);
        bg.setStartColor(Color.TRANSPARENT);
        bg.setEndColor(0x57000000);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 266));
        bgParams.gravity = Gravity.BOTTOM;
        bg.setLayoutParams(bgParams);
        addView(bg);


        bottomContainer = new LinearLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.leftMargin = DisplayUtil.dpToPx(getContext(), 5);
        containerParams.rightMargin = DisplayUtil.dpToPx(getContext(), 5);
        // With bottomPadded true, the panel sits 57dp above the bottom edge instead of 5dp.
        containerParams.bottomMargin = DisplayUtil.dpToPx(getContext(), bottomPadded ? 57 : 5);
        containerParams.gravity = Gravity.BOTTOM;
        bottomContainer.setLayoutParams(containerParams);
        bottomContainer.setPadding(DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 10));
        bottomContainer.setOrientation(LinearLayout.VERTICAL);
        addView(bottomContainer);

        // Any tap on the panel, outside its own clickable children, goes to the shared ad click
        // listener.
        bottomContainer.setOnClickListener(clickListener);

        LinearLayout titleBar = new LinearLayout(context);
        FrameLayout.LayoutParams titleBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleBar.setLayoutParams(titleBarParams);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, 5));
        bottomContainer.addView(titleBar);


        iconView = new ImageView(context);
        FrameLayout.LayoutParams imParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 30), DisplayUtil.dpToPx(context, 30));
        iconView.setLayoutParams(imParams);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        titleBar.addView(iconView);
        if (iconUrl.length() == 0) {
            iconView.setVisibility(GONE);
        } else {
            ImageLoader.loadImage(context, iconUrl, iconView);
        }

        titleView = new TextView(context);
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(DisplayUtil.dpToPx(context, 5), DisplayUtil.dpToPx(context, 5), DisplayUtil.dpToPx(context, 5), DisplayUtil.dpToPx(context, 5));
        titleView.setLayoutParams(tvParams);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.WHITE);
        titleBar.addView(titleView);
        if (adResponse.ads.get(0).material == null || adResponse.ads.get(0).material.title == null || adResponse.ads.get(0).material.title.title == null || adResponse.ads.get(0).material.title.title.trim().length() == 0) {
            titleView.setVisibility(GONE);
        } else {
            SpannableString spl = new SpannableString(adResponse.ads.get(0).material.title.title + "  广告");
            spl.setSpan(new ForegroundColorSpan(Color.parseColor("#6DFFFFFF")), spl.length() - 2, spl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spl.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 8)), spl.length() - 2, spl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spl);
        }
        // Starts hidden. showButtonTask reveals and animates it three seconds after attach.
        downloadButton = new ProgressBarView(context);
        LayoutParams dbParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dbParams.setMargins(DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 5), DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 5));
        downloadButton.setLayoutParams(dbParams);
        downloadButton.setPadding(0, DisplayUtil.dpToPx(context, 8), 0, DisplayUtil.dpToPx(context, 8));
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setBackgroundColor(0xFFFBC934);
        downloadButton.setProgressColor(0xFFAAAAAA);
        downloadButton.setText("查看详情");
        downloadButton.setTextSize(16);
        if (adType == 2) {
            downloadButton.setText("立刻下载");
        }
        downloadButton.setTextColor(Color.WHITE);
        downloadButton.setVisibility(GONE);
        bottomContainer.addView(downloadButton);
        // Only this bottom button is handed to the click listener as its progress view; the
        // end-screen button is not.
        clickListener.setProgressView(downloadButton);

        LinearLayout tagLayout = new LinearLayout(context);
        LayoutParams tgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tagLayout.setLayoutParams(tgParams);
        tagLayout.setGravity(Gravity.CENTER_VERTICAL);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        adTagView = new TextView(context);
        ViewGroup.LayoutParams adTagParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adTagView.setLayoutParams(adTagParams);
        // The 15 here is raw pixels, unlike the dp-converted sizes used elsewhere.
        adTagView.setPadding(15, 0, 0, 0);
        adTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        adTagView.setTextColor(0xFFF2F2F2);
        tagLayout.addView(adTagView);
        // Only a null mark hides the tag; an empty string still leaves the view visible with no
        // text.
        if (adResponse.ads.get(0).material == null || adResponse.ads.get(0).material.sourceMark == null) {
            adTagView.setVisibility(GONE);
        } else {
            adTagView.setText(adResponse.ads.get(0).material.sourceMark);
        }
        bottomContainer.addView(tagLayout);
    }

    /**
     * A player in any other state, such as STARTED or one still preparing, is left alone.
     */
    public void resumeVideo() {
        Logger.info("tan", "onResume: " + videoPlayer.getCurrentState() + videoPlayer.isPlaying());
        if ((videoPlayer.getCurrentState() == VideoView.PlayState.PREPARED
                || videoPlayer.getCurrentState() == VideoView.PlayState.PAUSED)) {
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
        }
    }

    /**
     * Removes the current player from its parent and inserts a new one at index 0, so every
     * overlay stays above it. It then wires the new player to the same shared callbacks and tap
     * toggle, and sets the same video URI.
     */
    public void recreateVideoView(Context context) {
        if (videoPlayer != null && videoPlayer.getParent() != null) {
            // The cast holds because every player is added directly to this FrameLayout.
            FrameLayout father = (FrameLayout) videoPlayer.getParent();
            father.removeView(videoPlayer);
        }
        videoPlayer = new VideoView(context);
        FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        videoPlayer.setLayoutParams(playerLp);
        addView(videoPlayer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        videoPlayer.setVideoPlayCallback(playbackListener);
        videoPlayer.setInnerProgressCallBack(innerProgressListener);
        Uri vUrl = Uri.parse(videoUrl);
        videoPlayer.setVideoURI(vUrl);
        videoPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.getCurrentState() == VideoView.PlayState.PAUSED) {
                    videoPlayer.start();
                } else if (videoPlayer.getCurrentState() == VideoView.PlayState.STARTED) {
                    videoPlayer.pause();
                }
            }
        });
    }

    /**
     * Delegates to the current player. It needs setupViews to have run first.
     */
    public void startVideo() {
        videoPlayer.start();
    }

    // Rebuilds the player after a detach, unless the end screen is already showing.
    public void recreateIfHidden(final Context context) {
        // A visible end cover means playback finished and replay was not tapped, so the end screen
        // is kept. For example, a detach mid-video marks detached and resets the player, and the
        // next attach rebuilds it; a detach after completion leaves the cover up and skips the
        // rebuild.
        if (detached && endCoverView.getVisibility() != View.VISIBLE) {
            if (videoPlayer != null && videoPlayer.getParent() != null) {
                FrameLayout father = (FrameLayout) videoPlayer.getParent();
                father.removeView(videoPlayer);
            }
            videoPlayer = new VideoView(context);
            FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            videoPlayer.setLayoutParams(playerLp);
            addView(videoPlayer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            videoPlayer.setVideoPlayCallback(playbackListener);
            videoPlayer.setInnerProgressCallBack(innerProgressListener);
            Uri vUrl = Uri.parse(videoUrl);
            videoPlayer.setVideoURI(vUrl);
            videoPlayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoPlayer.getCurrentState() == VideoView.PlayState.PAUSED) {
                        videoPlayer.start();
                    } else if (videoPlayer.getCurrentState() == VideoView.PlayState.STARTED) {
                        videoPlayer.pause();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A layout whose setup failed has no button to reveal and no player to pause or resume.
        if (videoPlayer == null) {
            return;
        }
        Activity act = getActivity();
        // Reveal the download button three seconds after attaching
        BackgroundExecutor.mainHandler.postDelayed(showButtonTask, 3000L);
        // This must run before detached is cleared, because recreateIfHidden only rebuilds while
        // detached is true.
        recreateIfHidden(getContext());
        detached = false;
        // The lifecycle hook is registered again on every attach, which replaces the fragment's
        // listener with this layout's.
        if (act != null) {
            registerLifeListener(act);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending reveal, so the button cannot appear while the view is off screen. The
        // next attach posts a fresh three-second delay.
        BackgroundExecutor.mainHandler.removeCallbacks(showButtonTask);

        if (videoPlayer != null) {
            // Marks the player for rebuilding on the next attach, then resets it.
            detached = true;
            Logger.info("zx", "ondetached from window");
            videoPlayer.reset();
        }
    }

    /**
     * Takes effect on the next progress tick, because innerProgressListener reads this field each
     * time.
     */
    public void setVideoProgressCallBack(IVideoProgressCallBack progressCallBack) {
        progressListener = progressCallBack;
    }
}
