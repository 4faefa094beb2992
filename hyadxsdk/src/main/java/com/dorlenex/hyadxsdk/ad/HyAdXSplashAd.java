/*
 * Requests one splash ad for a placement, then either renders it as a full-size view or hands it
 * to third-party SDK callbacks. The constructor wires an AdRequester listener, and load() starts
 * the request. The result stores the status and response, copies the first ad's material and
 * trackers into fields through isValid(), then reports fill, failure or a third-party hand-off.
 * getView() lazily builds the view from those fields, show() makes it visible and starts a 200 ms
 * countdown loop on the main handler, and the impression is sent once a third of the view is on
 * screen. Call order therefore matters: the fields must be filled before the view is built.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.click.AdClickListener;
import com.dorlenex.hyadxsdk.request.AdRequester;
import com.dorlenex.hyadxsdk.request.AdResponse;
import com.dorlenex.hyadxsdk.thread.BackgroundExecutor;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.ui.ImageLoader;
import com.dorlenex.hyadxsdk.ui.SplashAdView;
import com.dorlenex.hyadxsdk.ui.widget.GradientView;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.DisplayUtil;
import com.dorlenex.hyadxsdk.device.UrlTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class HyAdXSplashAd {
    private Context context;

    private int width;
    private int height;
    private AdRequester request;
    private HyAdXListener hyAdXListener;
    private AdResponse respBody;
    private String imageUrl; // 图片链接素材
    private String cUrl;                    // 点击链接
    private String dpUrl;                    // deeplink链接
    private ArrayList<String> clickUrls;    // 点击监测
    private ArrayList<String> impUrls;      // 曝光监测
    private ArrayList<String> dpClksUrls;   // deeplink点击成功监测链接
    private ArrayList<String> downloadStartUrls; // 开始下载上报
    private ArrayList<String> downloadEndUrls; // 下载完成上报
    private ArrayList<String> installStartUrls; // 开始安装上报
    private ArrayList<String> installEndUrls; // 安装完成上报
    private String searchId;
    private int interactionType;
    /**
     * Status of the last request. It stays 0 until a response arrives, so checkFill() and
     * getView() treat an unloaded ad as unfilled.
     */
    private int status;
    /**
     * Limits impression URLs and onAdShow to at most once per instance, even though both the
     * ad-shown hook and every scroll event call onShowCallback.
     */
    private boolean showed;

    private ImageView imageView;
    private FrameLayout splashAdView;
    private TextView closeView;
    private TextView bottomView;

    public HyAdXSplashAd(Context context, String posId, int width, int height, HyAdXListener listener) {
        this.context = context;
        this.width = width;
        this.height = height;
        hyAdXListener = listener;
        request = new AdRequester(context, posId, height, width);
        request.setListener(new AdRequester.AdListener() {
            @Override
            public void onResult(int status, View view, AdResponse body) {
                respBody = body;
                HyAdXSplashAd.this.status = status;
                if (body != null) {
                    searchId = body.searchId;
                }
                // Any non-200 status is passed to the listener as the error code itself, and no
                // view is built.
                if (status != 200) {
                    if (hyAdXListener != null) {
                        hyAdXListener.onAdFailed(status, "request status:" + status);
                    }
                } else {
                    // Runs for every 200 response, including third-party ones, so the first ad's
                    // fields are copied whenever they are readable; a missing material or image
                    // list throws inside isValid() and is caught there.
                    boolean valid = isValid();
                    // An empty list fails as an invalid own ad.
                    if (body.ads.isEmpty() || !body.ads.get(0).isThirdSdk) {
                        if (valid) {
                            if (hyAdXListener != null) {
                                // Calling getView() here builds the splash view at fill time, so
                                // the listener receives an already-wired view that stays hidden
                                // until show().
                                hyAdXListener.onAdFill(status, body.searchId, getView());
                            }
                        } else {
                            if (hyAdXListener != null) {
                                // 9001 means the first own-rendered ad had no usable material or
                                // image.
                                hyAdXListener.onAdFailed(9001, "渲染出错");
                            }
                        }
                    } else { // 三方Sdk请求
                        // 没有设置任何三方Sdk回调
                        if (hyAdXThirdSdkCallback== null && hyAdXMultiThirdSdkCallback == null) {
                            hyAdXListener.onAdFailed(9101, "未检测到客户端支持发起SDK请求");
                        } else { // 支持三方Sdk请求
                            // The single-SDK callback only receives the first ad's third-party ids
                            // and its impression and click trackers. When both callbacks are set,
                            // both are called.
                            if (hyAdXThirdSdkCallback != null) {
                                hyAdXThirdSdkCallback.needRequestSdk(status, body.searchId, body.ads.get(0).thirdSdk.sdkId,
                                        body.ads.get(0).thirdSdk.adslotId, body.ads.get(0).thirdSdk.mediaId,
                                        null, body.ads.get(0).impUrls, body.ads.get(0).clkUrls,
                                        "");
                            }
                            if (hyAdXMultiThirdSdkCallback != null) {
                                ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> sdks = new ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk>();
                                // Each ad item becomes one ThirdSdk entry, so an n-ad response
                                // yields n candidates in response order. The trackers map keys
                                // each list by its name, e.g. "impUrls" maps to item.impUrls.
                                for (int i = 0; i < body.ads.size(); i++) {
                                    AdResponse.AdItem item = body.ads.get(i);
                                    HashMap<String, ArrayList<String>> trackers = new HashMap<String, ArrayList<String>>();
                                    trackers.put("impUrls", item.impUrls);
                                    trackers.put("clkUrls", item.clkUrls);
                                    trackers.put("downloadStartUrls", item.downloadStartUrls);
                                    trackers.put("downloadEndUrls", item.downloadEndUrls);
                                    trackers.put("installStartUrls", item.installStartUrls);
                                    trackers.put("installEndUrls", item.installEndUrls);
                                    sdks.add(new HyAdXMultiThirdSdkCallback.ThirdSdk(
                                            item.thirdSdk.sdkId,
                                            item.thirdSdk.adslotId,
                                            item.thirdSdk.mediaId,
                                            null,
                                            item.impUrls,
                                            item.clkUrls,
                                            trackers, ""));
                                }
                                hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status, body.searchId, sdks, "");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns false on a null response or an empty ad list. Otherwise it copies the first ad's
     * click, deeplink, image and tracker fields into this object for generateSplashAdView(); any
     * exception while reading them is reported and treated as invalid.
     */
    private boolean isValid() {
        if (respBody == null || respBody.ads.size() == 0) {
            return false;
        }
        try {
            AdResponse.AdItem ad = respBody.ads.get(0);
            // Only the first image of the first ad is used as the splash picture.
            imageUrl = ad.material.images.get(0).url;
            cUrl = ad.material.curl;
            dpUrl = ad.material.dpUrl;
            clickUrls = ad.clkUrls;
            impUrls = ad.impUrls;
            dpClksUrls = ad.dpClksUrls;
            interactionType = ad.material.interactionType;
            downloadStartUrls = ad.downloadStartUrls;
            downloadEndUrls = ad.downloadEndUrls;
            installStartUrls = ad.installStartUrls;
            installEndUrls = ad.installEndUrls;
            return true;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /**
     * Asynchronous: results arrive through the listener set in the constructor, not as a return
     * value.
     */
    public void load(){
        request.requestAd();
    }

    /**
     * Builds the hidden splash container with the picture, a top-right countdown/close label and a
     * bottom-right "广告" badge. Its click listener is fed from the fields isValid() filled.
     */
    private FrameLayout generateSplashAdView() {
        SplashAdView adView = new SplashAdView(context);
        adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Stays GONE until show(), which checks this visibility to decide whether to start the
        // timer.
        adView.setVisibility(View.GONE);
        adView.setOnAdListener(new SplashAdView.OnAdListener() {
            @Override
            public void onAdShown() {
                onShowCallback(adView);
            }
        });
        // Scroll changes in the view tree re-run the impression check, which covers a view that
        // becomes visible only after it was first shown.
        adView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onShowCallback(adView);
            }
        });
        // searchId and the URL fields are read at build time, so later values are not picked up by
        // an already-built view.
        AdClickListener clickListener = new AdClickListener(context, searchId);
        clickListener.setClickUrl(cUrl);
        clickListener.setDeepLink(dpUrl);
        clickListener.setClickTrackers(clickUrls);
        clickListener.setOpenTrackers(dpClksUrls);
        clickListener.setAdType(interactionType);
        clickListener.setListener(hyAdXListener);
        clickListener.setDownloadTrackers(downloadStartUrls);
        clickListener.setFinishTrackers(downloadEndUrls);
        clickListener.setApkTrackUrls(installStartUrls);
        clickListener.setInstalledTrackers(installEndUrls);
        adView.setOnClickListener(clickListener);

        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ImageLoader.loadImage(context, imageUrl, imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adView.addView(imageView);

        closeView = new TextView(context);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.topMargin = DisplayUtil.dpToPx(context, 20);
        closeParams.rightMargin = DisplayUtil.dpToPx(context, 20);
        closeView.setLayoutParams(closeParams);
        closeView.setPadding(DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 3),
                DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 3));
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        closeView.setGravity(Gravity.CENTER_VERTICAL);
        // 设置字体的颜色
        int textColor = (170 << 24) | (0xFFFFFF);
        closeView.setTextColor(textColor);
        // 设置背景颜色
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            // The radius is in pixels, not converted from dp like the margins.
            background.setCornerRadius(60);
            int bgColor = (102 << 24) | (0xAAAAAA);
            background.setColor(bgColor);
            closeView.setBackground(background);
        } else {
            closeView.setBackgroundColor((102 << 24) | (0xAAAAAA));
        }
        // Closing hides the view and stops the countdown loop. The view stays built, so a later
        // show() restarts the count from the full duration.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hyAdXListener.onAdClose(0, searchId);
                splashAdView.setVisibility(View.GONE);
                BackgroundExecutor.mainHandler.removeCallbacks(updateTimeRunnable);
            }
        });
        adView.addView(closeView);

        bottomView = new TextView(context);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        bottomParams.bottomMargin = DisplayUtil.dpToPx(context, 20);
        bottomParams.rightMargin = DisplayUtil.dpToPx(context, 20);
        bottomView.setLayoutParams(bottomParams);
        bottomView.setText("广告");
        bottomView.setPadding(DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 2),
                DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 2));
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        // 设置字体的颜色
        bottomView.setTextColor(textColor);

        // 设置背景颜色
        bottomView.setBackgroundColor((102 << 24) | (0xAAAAAA));
        adView.addView(bottomView);

        // Added last, so it draws over the image and both labels.
        GradientView gradientView = new GradientView(context);
        gradientView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adView.addView(gradientView);

        return adView;
    }

    /**
     * Counts an impression only when the locally visible part is at least a third of the view's
     * height, using integer division. For example, an 1800 px view needs at least 600 px visible.
     */
    private void onShowCallback(View adView) {
        Rect visibleRect = new Rect();
        if (adView.getLocalVisibleRect(visibleRect)) {
            if (visibleRect.height() >= adView.getHeight() / 3 && !showed) {
                UrlTracker.track(impUrls);
                if (hyAdXListener != null) {
                    hyAdXListener.onAdShow(200, searchId);
                }
                showed = true;
            }
        }
    }

    /**
     * True after any 200 response, whether or not the ad was valid or third-party.
     */
    public boolean checkFill() {
        return status == 200;
    }

    private long timeStart;
    /**
     * Countdown length in whole seconds, read by updateCounter().
     */
    private long StayTime = 5;
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before updating, so the loop repeats every 200 ms. When
            // updateCounter() ends the count, its removeCallbacks cancels this just-posted run.
            BackgroundExecutor.mainHandler.postDelayed(this, 200);
            updateCounter();
        }
    };

    /**
     * Returns false if getView() has not built the view yet. On an already visible view it returns
     * true without resetting the start time or posting a second loop.
     */
    public boolean show() {
        if (splashAdView != null) {
            if (splashAdView.getVisibility() != View.VISIBLE) {
                timeStart = System.currentTimeMillis();
                splashAdView.setVisibility(View.VISIBLE);
                BackgroundExecutor.mainHandler.post(updateTimeRunnable);
            }
            return true;
        }
        return false;
    }

    private void updateCounter() {
        long curTime = System.currentTimeMillis();
        long delTime = curTime - timeStart;

        // Remaining seconds, truncated. With StayTime 5, an elapsed time of 0–999 ms shows 5 and
        // 5000–5999 ms shows 0, so the label counts 5 down to 0 and ends after about 6 seconds.
        long showTime = StayTime  - delTime / 1000;
        if (showTime >= 0) {
            closeView.setText("关闭广告 " + showTime + "秒");
        } else {
            closeView.setText("关闭广告");
            // Reported when the display period runs out, after which the loop is removed.
            hyAdXListener.onVideoPlayEnd(200, searchId);
            BackgroundExecutor.mainHandler.removeCallbacks(updateTimeRunnable);
        }
    }

    public TextView getBottomView() {
        return bottomView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Returns null unless the last request returned 200. It builds the view on the first call and
     * returns the same instance afterwards.
     */
    public View getView() {
        if (status != 200) {
            return null;
        }
        if (splashAdView == null) {
            splashAdView = generateSplashAdView();
        }
        return splashAdView;
    }

    /**
     * Optional hook consulted only when the first ad is flagged third-party; if neither hook is
     * set, the response fails with 9101. It has to be set before the response arrives.
     */
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;

    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;

    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }
}
