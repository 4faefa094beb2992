/*
 * Requests a banner ad through AdRequester. On a 200 response it either builds a clickable image
 * view from the first ad or hands the third-party entries to the registered SDK callbacks. The
 * request callback, getView and the view builder share the response state: status, respBody and
 * the URL fields that isValid copies from the first ad. isValid must therefore run before
 * generateBannerAdView reads those fields. The view starts hidden, show makes it visible, and the
 * impression is tracked once, when at least a third of the view is on screen. Call load first,
 * because getView returns null until status is 200.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.click.AdClickListener;
import com.dorlenex.hyadxsdk.device.DisplayUtil;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.UrlTracker;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.request.AdRequester;
import com.dorlenex.hyadxsdk.request.AdResponse;
import com.dorlenex.hyadxsdk.ui.BannerAdView;
import com.dorlenex.hyadxsdk.ui.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 横幅广告
 */
public class HyAdXBannerAd {

    private Context context;
    private HyAdXListener hyAdXListener;
    private AdRequester request;
    private ImageView imageView;
    private FrameLayout bannerAdView;
    private TextView bottomView;
    private TextView closeView;

    /**
     * Written by the request callback and read by isValid; it holds the latest response, which may
     * be null.
     */
    private AdResponse respBody;
    private String imageUrl;
    private String cUrl;
    private String dpUrl;
    private ArrayList<String> clickUrls;
    private ArrayList<String> dpClksUrls;
    private ArrayList<String> impUrls;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    /**
     * Holds the last request code; 200 means filled, and getView and checkFill both test for it.
     */
    private int status;
    /**
     * Ensures the impression URLs and onAdShow fire at most once, even though visibility is
     * re-checked on every scroll.
     */
    private boolean showed;
    private int interactionType;
    private String searchId;

    /**
     * Used as the banner's layout width and height; LayoutParams take pixel values.
     */
    private int height;
    private int width;

    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;

    public HyAdXBannerAd(Context context, String codeId, int viewWidth, int viewHeight,
                         HyAdXListener listener) {
        this.context = context;
        this.width = viewWidth;
        this.height = viewHeight;
        hyAdXListener = listener;
        // AdRequester takes height before width, the reverse of this constructor's order.
        request = new AdRequester(context, codeId, viewHeight, viewWidth);
        request.setListener(new AdRequester.AdListener() {
            @Override
            public void onResult(int code, View view, AdResponse resBody) {
                // Stored first so that isValid and getView, called below, read the new response
                // rather than the previous one.
                respBody = resBody;
                status = code;
                if(resBody != null) {
                    searchId = resBody.searchId;
                }
                if (code == 200) {
                    // Computed for every 200 response, but its result only matters on the native
                    // branch; it also fills the URL fields that getView needs.
                    boolean valid = isValid();
                    // Only the first ad decides whether the whole response is native or
                    // third-party; an empty list fails as an invalid native ad.
                    if (resBody.ads.isEmpty() || !resBody.ads.get(0).isThirdSdk) {
                        if (valid) {
                            if (hyAdXListener != null) {
                                // status is already 200 at this point, so getView builds and
                                // caches the view handed to the listener.
                                hyAdXListener.onAdFill(code, resBody.searchId, getView());
                            }
                        } else if (hyAdXListener != null) {
                            hyAdXListener.onAdFailed(9001, "渲染出错");
                        }
                    } else {

                        // When both callbacks are set, each is called: the single callback first,
                        // then the multi callback.
                        if (hyAdXThirdSdkCallback == null && hyAdXMultiThirdSdkCallback == null) {
                            hyAdXListener.onAdFailed(9101, "未检测到客户端支持发起SDK请求");
                        } else {
                            if (hyAdXThirdSdkCallback != null) {
                                // The single callback gets only the first ad's ids and its
                                // impression and click URLs.
                                hyAdXThirdSdkCallback
                                        .needRequestSdk(code, resBody.searchId, resBody.ads.get(0).thirdSdk.sdkId, resBody.ads.get(0).thirdSdk.adslotId, resBody.ads.get(0).thirdSdk.mediaId,
                                                null, resBody.ads.get(0).impUrls, resBody.ads.get(0).clkUrls,"");
                            }
                            if (hyAdXMultiThirdSdkCallback != null) {
                                // The multi callback gets every ad, each with all six tracker
                                // lists keyed by name.
                                ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> hyAdXThirdSdks = new ArrayList<>();
                                for (int i = 0; i < resBody.ads.size(); i++) {
                                    AdResponse.AdItem item = resBody.ads.get(i);
                                    HashMap<String, ArrayList<String>> allUrls = new HashMap<>();
                                    allUrls.put("impUrls", item.impUrls);
                                    allUrls.put("clkUrls", item.clkUrls);
                                    allUrls.put("downloadStartUrls", item.downloadStartUrls);
                                    allUrls.put("downloadEndUrls", item.downloadEndUrls);
                                    allUrls.put("installStartUrls", item.installStartUrls);
                                    allUrls.put("installEndUrls", item.installEndUrls);
                                    hyAdXThirdSdks.add(new HyAdXMultiThirdSdkCallback.ThirdSdk(item.thirdSdk.sdkId, item.thirdSdk.adslotId, item.thirdSdk.mediaId, null, item.impUrls, item.clkUrls, allUrls,""));
                                }
                                hyAdXMultiThirdSdkCallback.needRequestMultiSdk(code, resBody.searchId, hyAdXThirdSdks, "");
                            }
                        }
                    }
                } else {
                    if (hyAdXListener != null) {
                        // Non-200 codes are reported with the code itself as the error code.
                        hyAdXListener.onAdFailed(code, "request status:" + code);
                    }
                }
            }
        });
    }

    /**
     * 获取view
     */
    public View getView() {
        // Returns null until a 200 response; after that the view is built once, and later calls
        // return the same instance.
        if (status != 200) {
            return null;
        }
        if (bannerAdView == null) {
            bannerAdView = generateBannerAdView();
        }
        return bannerAdView;
    }

    /**
     * 开始加载
     */
    public void load() {
        request.requestAd();
    }

    /**
     * 展示
     */
    public boolean show() {
        // Works only after getView has built the view, which happens automatically on a valid
        // native fill; otherwise it returns false.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * 检查此次请求是否填充成功
     */
    public boolean checkFill() {
        return status == 200;
    }

    /**
     * 数据是否可用
     */
    private boolean isValid() {
        // A null response or an empty ad list is invalid. Any exception while copying, such as an
        // empty image list (for example, images.get(0) on an empty list), is reported and also
        // makes the data invalid.
        if (respBody == null || respBody.ads.size() == 0) {
            return false;
        }
        try {
            AdResponse.AdItem ad = respBody.ads.get(0);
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
        }catch (Exception e){
            ErrorReporter.report(e);
            return false;
        }
        return true;
    }

    /**
     * Called on the shown event and on every scroll change; only the first qualifying call tracks
     * the impression.
     */
    private void onShowCallback(View view) {
        Rect rect = new Rect();
        // getLocalVisibleRect returns false when no part of the view is on screen, and otherwise
        // fills rect with the visible part.
        boolean show = view.getLocalVisibleRect(rect);
        // Integer division: for a 300px tall view at least 100px must be visible, and for a 200px
        // view at least 66px.
        boolean thirdVisible = rect.height() >= view.getHeight() / 3;
        if (show && thirdVisible) {
            if (!showed) {
                UrlTracker.track(impUrls);
                if (hyAdXListener != null) {
                    hyAdXListener.onAdShow(200, searchId);
                }
                showed = true;
            }
        }
    }

    private FrameLayout generateBannerAdView() {
        BannerAdView adView = new BannerAdView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        adView.setLayoutParams(layoutParams);
        // Starts hidden; show() makes it visible, which lets the visibility checks pass.
        adView.setVisibility(View.GONE);
        adView.setOnAdListener(new BannerAdView.BannerAdListener() {
            @Override
            public void onAdShown() {
                onShowCallback(adView);
            }
        });

        // Scrolling can bring the banner into view after it was first shown, so visibility is
        // re-checked here.
        adView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onShowCallback(adView);
            }
        });
        // The click listener receives the landing, deep-link and tracker values that isValid
        // copied from the first ad.
        AdClickListener listener = new AdClickListener(context, searchId);
        listener.setClickUrl(cUrl);
        listener.setDeepLink(dpUrl);
        listener.setClickTrackers(clickUrls);
        listener.setOpenTrackers(dpClksUrls);
        listener.setAdType(interactionType);
        listener.setListener(hyAdXListener);
        listener.setDownloadTrackers(downloadStartUrls);
        listener.setFinishTrackers(downloadEndUrls);
        listener.setApkTrackUrls(installStartUrls);
        listener.setInstalledTrackers(installEndUrls);
        adView.setOnClickListener(listener);

        imageView = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        // imageUrl comes from the first image of the first ad, which isValid already checked.
        ImageLoader.loadImage(context, imageUrl, imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.addView(imageView);

        bottomView = new TextView(context);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        bottomView.setLayoutParams(bottomParams);
        bottomView.setText("广告");
        bottomView.setPadding(DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 2));
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        // Colours are ARGB: the text is partly transparent white and the background a translucent
        // grey.
        bottomView.setTextColor(0xaaFFFFFF);
        bottomView.setBackgroundColor(0x66AAAAAA);
        adView.addView(bottomView);


        closeView = new TextView(context);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeView.setLayoutParams(closeParams);
        closeView.setText("广告");
        closeView.setPadding(DisplayUtil.dpToPx(context, 5), DisplayUtil.dpToPx(context, 1), DisplayUtil.dpToPx(context, 5), DisplayUtil.dpToPx(context, 1));
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        closeView.setText("×");
        closeView.setGravity(Gravity.CENTER_VERTICAL);
        closeView.setTextColor(0xaaFFFFFF);
        closeView.setBackgroundColor(0x66AAAAAA);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only hides the view; showed is not reset, so showing it again does not
                // track a second impression.
                bannerAdView.setVisibility(View.GONE);
                hyAdXListener.onAdClose(200, searchId);
            }
        });
        adView.addView(closeView);
        return adView;
    }

    /**
     * Both callbacks are read inside onResult, so they must be set before the response to load
     * arrives.
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getBottomView() {
        return bottomView;
    }
}
