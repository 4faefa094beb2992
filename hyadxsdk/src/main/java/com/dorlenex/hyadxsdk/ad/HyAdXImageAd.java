/*
 * Requests one ad for a slot and, when the server answers with status 200, either builds a hidden
 * view with the first ad's title and image or hands the ads to third-party SDK callbacks that the
 * caller registered. The constructor attaches an AdRequester listener and load() starts the
 * request. The listener's onResult stores the response, status and search id in shared fields
 * before it branches. For an own ad, isValid copies the first ad's URLs and trackers into fields,
 * getView builds and caches the view from them, and the caller must call show() to make it
 * visible. Impressions are tracked once, from visibility and scroll events, and clicks go through
 * an AdClickListener.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.device.DisplayUtil;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.UrlTracker;
import com.dorlenex.hyadxsdk.click.AdClickListener;
import com.dorlenex.hyadxsdk.request.AdRequester;
import com.dorlenex.hyadxsdk.request.AdResponse;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.ui.ImageAdView;
import com.dorlenex.hyadxsdk.ui.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class HyAdXImageAd {
	
	private Context context;
	private int width;
	private int height;
	private int imageWidth;
	private int imageHeight;
	private int style;
	private AdRequester request;
	private HyAdXListener hyAdXListener;
	private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
	private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;
	/**
	 * Request status from the latest result. It stays 0 until onResult runs, so checkFill and
	 * getView treat anything but 200 as not filled.
	 */
	private int status;
	private int interactionType;
	private String searchId;
	
	/**
	 * Root view, built on the first getView call after a 200 result and reused after that. show()
	 * does nothing until it exists.
	 */
	private LinearLayout imageAdView;
	private TextView titleView;
	private ImageView imageView;
	private TextView bottomView;
	
	private String imageUrl;
	private String cUrl;
	private String dpUrl;
	private ArrayList<String> clickUrls;
	private ArrayList<String> impUrls;
	private ArrayList<String> dpClksUrls;
    private AdResponse respBody;
    /**
     * Set after the first counted impression, so impression URLs are tracked and onAdShow fires
     * only once for each instance.
     */
    private boolean showed;
	private ArrayList<String> downloadStartUrls;
	private ArrayList<String> downloadEndUrls;
	private ArrayList<String> installStartUrls;
	private ArrayList<String> installEndUrls;

    public HyAdXImageAd(Context context, String adSlot, int style, int width, int height, int imageWidth, int imageHeight, HyAdXListener listener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.style = style;
        this.hyAdXListener = listener;
        // A zero image size becomes MATCH_PARENT, so the image fills the container in that
        // dimension. For example, imageWidth 0 with width 720 gives an image 720 wide.
        if (imageHeight == 0) {
            this.imageHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (imageWidth == 0) {
            this.imageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The requester takes height before width, the reverse of this constructor's order.
        request = new AdRequester(context, adSlot, height, width);
        request.setListener(new AdRequester.AdListener() {
            @Override
            public void onResult(int status, View view, AdResponse responseBody) {
                // These fields are written before the status check, so a later failed result still
                // replaces the stored response and status.
                respBody = responseBody;
                HyAdXImageAd.this.status = status;
                if (responseBody != null) {
                    searchId = responseBody.searchId;
                }
                // Any non-200 status goes to the listener as the error code, with a message built
                // from the same number; for example, 404 gives "request status:404".
                if (status != 200) {
                    if (hyAdXListener != null) {
                        hyAdXListener.onAdFailed(status, "request status:" + status);
                    }
                    return;
                }
                // isValid runs before the branch so the own-ad fields are filled before getView
                // builds the view inside the onAdFill call.
                boolean valid = isValid();
                // Only the first ad decides whether the whole response is rendered here or handed
                // to a third-party SDK; an empty list fails as an invalid own ad.
                if (responseBody.ads.isEmpty() || !responseBody.ads.get(0).isThirdSdk) {

                    if (valid) {
                        if (hyAdXListener != null) {
                            // getView builds the view here while it is still GONE, so the listener
                            // receives it ready to attach and then show.
                            hyAdXListener.onAdFill(status, responseBody.searchId, getView());
                        }
                    } else {
                        if (hyAdXListener != null) {
                            // Code 9001 covers an empty ad list and a first ad whose material
                            // could not be read.
                            hyAdXListener.onAdFailed(9001, "渲染出错");
                        }
                    }
                } else {
                    // The callbacks are read at result time, so they only need to be set before
                    // the response arrives. With neither set, the listener gets 9101 and nothing
                    // else runs.
                    if (hyAdXThirdSdkCallback == null && hyAdXMultiThirdSdkCallback == null) {
                        if (hyAdXListener != null) {
                            hyAdXListener.onAdFailed(9101, "未检测到客户端支持发起SDK请求");
                        }
                        return;
                    }

                    // The single callback hears only about the first ad: its SDK ids plus its
                    // impression and click trackers. When both callbacks are set, both fire.
                    if (hyAdXThirdSdkCallback != null) {
                        AdResponse.ThirdSdk thirdSdk = responseBody.ads.get(0).thirdSdk;
                        hyAdXThirdSdkCallback.needRequestSdk(status, responseBody.searchId , thirdSdk.sdkId, thirdSdk.adslotId, thirdSdk.mediaId, null, responseBody.ads.get(0).impUrls, responseBody.ads.get(0).clkUrls, "");
                    }

                    // The multi callback gets one entry per ad in response order, each with a map
                    // of its six tracker lists under fixed keys.
                    if (hyAdXMultiThirdSdkCallback != null){
                        //生成list
                        ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> thirdSdks = new ArrayList<>();
                        //遍历responseBody
                        for (int i = 0; i < responseBody.ads.size(); i++) {
                            AdResponse.AdItem ad = responseBody.ads.get(i);
                            HashMap<String, ArrayList<String>> tracks = new HashMap<>();
                            tracks.put("impUrls", ad.impUrls);
                            tracks.put("clkUrls", ad.clkUrls);
                            tracks.put("downloadStartUrls", ad.downloadStartUrls);
                            tracks.put("downloadEndUrls", ad.downloadEndUrls);
                            tracks.put("installStartUrls", ad.installStartUrls);
                            tracks.put("installEndUrls", ad.installEndUrls);
                            thirdSdks.add(new HyAdXMultiThirdSdkCallback.ThirdSdk(ad.thirdSdk.sdkId, ad.thirdSdk.adslotId, ad.thirdSdk.mediaId, null, ad.impUrls, ad.clkUrls, tracks, ""));
                        }
                        hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status, responseBody.searchId, thirdSdks, "");
                    }
                }
            }
        });
    }

    /**
     * Copies the first ad's image URL, landing and deep-link URLs, interaction type and tracker
     * lists into fields. Any exception while reading them, such as from an empty image list, is
     * reported and yields false.
     */
    private boolean isValid() {
        boolean valid = false;
        if (respBody != null && respBody.ads.size() != 0) {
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

                valid = true;
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return valid;
    }

    /**
     * Builds the ad view once. The outer view is width by height and the inner container is height
     * minus the 20dp label. For example, if dpToPx gives 60 for 20dp, a height of 600 leaves 540
     * for title and image.
     */
    private LinearLayout generateImageAdView() {
        // Starts GONE and appears only when show() is called.
        final ImageAdView adView = new ImageAdView(context);
        adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        adView.setOrientation(LinearLayout.VERTICAL);
        adView.setVisibility(View.GONE);
        // The view's own shown event and every scroll change in its tree both rerun the visibility
        // check, and the showed flag stops repeats.
        adView.setOnAdListener(new ImageAdView.ImageAdListener() {
            @Override
            public void onAdShown() {
                onShowCallback(adView);
            }
        });
        adView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onShowCallback(adView);
            }
        });

        // The search id captured at build time goes with every click, along with the click,
        // deep-link and tracker URLs that isValid read.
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

        LinearLayout adContainer = new LinearLayout(context);
        adContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height - DisplayUtil.dpToPx(context, 20.0F)));
        titleView = new TextView(context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView.setMaxLines(2);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        // The title is read here straight from the first ad's material, not by isValid.
        titleView.setText(respBody.ads.get(0).material.title.title);
        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        ImageLoader.loadImage(context, imageUrl, imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Style 2 puts the image above the title, and any other value puts the title first. Both
        // layouts are vertical.
        if (style == 2) {
            adContainer.setOrientation(LinearLayout.VERTICAL);
            adContainer.addView(imageView);
            adContainer.addView(titleView);
        } else {
            adContainer.setOrientation(LinearLayout.VERTICAL);
            adContainer.addView(titleView);
            adContainer.addView(imageView);
        }
        adView.addView(adContainer);

        // A fixed 20dp label row below the container, which matches the 20dp taken off the
        // container's height.
        bottomView = new TextView(context);
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 20.0F)));
        bottomView.setText("广告");
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        bottomView.setPadding(DisplayUtil.dpToPx(context, 10.0F), 0, 0, 0);
        bottomView.setTextColor(Color.BLACK);
        adView.addView(bottomView);

        return adView;
    }

    /**
     * Counts the impression at most once, when at least a third of the view's height is visible.
     * For example, with a height of 300, minVisibleHeight is 100: 120 visible rows count and 50 do
     * not.
     */
    private void onShowCallback(View view) {
        Rect currentViewRect = new Rect();
        // getLocalVisibleRect fills the rect with the visible part in the view's own coordinates
        // and returns false when no part is visible.
        boolean isShow = view.getLocalVisibleRect(currentViewRect);
        int minVisibleHeight = view.getHeight() / 3;

		if (isShow && currentViewRect.height() >= minVisibleHeight && !showed) {
    		UrlTracker.track(impUrls);
            if (hyAdXListener != null) {
                hyAdXListener.onAdShow(200, searchId);
            }
            showed = true;
		}
	}

	/**
	 * The result arrives later through the listener set in the constructor, so third-party
	 * callbacks must be registered before it comes back.
	 */
	public void load() {
		request.requestAd();
	}
	
	/**
	 * get the image ad view
	 */
	public View getView() {
        // Returns null for any non-200 status, including before load. After a 200 result it builds
        // the view once and returns the same instance afterwards.
        if (status != 200) {
            return null;
        } else {
            if (imageAdView == null) {
                imageAdView = generateImageAdView();
            }
            return imageAdView;
        }
	}

    /**
	 * 返回是否已获取广告
	 */
	public boolean checkFill() {
		// True after any 200 result, even when the own ad failed isValid or the ads went to
		// third-party SDKs.
		return status == 200;
	}

    /**
     * Returns false until getView has built the view, either through onAdFill or a direct call.
     */
    public boolean show() {
        if (imageAdView != null) {
            imageAdView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
    /**
     * 设置三方平台sdk请求回调
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    /**
     * 设置多个三方平台sdk请求回调
     */
    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }

    /**
     * These view getters return null until the ad view has been built. After that they give the
     * live views inside it.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getBottomView() {
        return bottomView;
    }
}
