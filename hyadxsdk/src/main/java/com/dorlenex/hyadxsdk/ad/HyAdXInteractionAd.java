/*
 * Loads one ad for a slot and either renders the first ad as a title-and-image view or passes the
 * response to the caller's third-party SDK callbacks. The flow runs from the constructor, which
 * sets up the AdRequester listener, through load(), to onResult. onResult records status, response
 * and search id, then validates the first ad or builds third-party requests. The own-ad view is
 * created lazily by getView from the fields isValid filled, starts hidden and becomes visible
 * through show(). One impression is tracked, once enough of the view is on screen, and clicks are
 * handled by an AdClickListener configured with the ad's URLs.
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

public class HyAdXInteractionAd {
	
	private HyAdXListener hyAdXListener;
	private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
	private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;
	private Context context;
	private AdRequester request;
    /**
     * Cached root view. It is null until getView runs after a 200 result, and show() needs it.
     */
    private LinearLayout imageAdView;

    /**
     * Defaults to 0 before any result arrives. Only 200 counts as filled.
     */
    private int status;
	private int interactionType;
	private String searchId;
	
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
     * Guards the impression so the tracking URLs and onAdShow fire only once.
     */
    private boolean showed;
	private ArrayList<String> downloadStartUrls;
	private ArrayList<String> downloadEndUrls;
	private ArrayList<String> installStartUrls;
	private ArrayList<String> installEndUrls;
    private int width;
    private int height;
    private int imageWidth;
    private int imageHeight;
    private int style;

    public HyAdXInteractionAd(Context context, String adSlot, int style, int width, int height, int imageWidth, int imageHeight, HyAdXListener listener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.style = style;
        hyAdXListener = listener;

        // A size of 0 turns into MATCH_PARENT; for example, imageHeight 0 stretches the image to
        // the container's height minus nothing else in its row.
        if (imageHeight == 0) {
            this.imageHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (imageWidth == 0) {
            this.imageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Note the argument order: height is passed before width.
        request = new AdRequester(context, adSlot, height, width);
        request.setListener(new AdRequester.AdListener() {
            @Override
            public void onResult(int status, View view, AdResponse responseBody) {
                // Stored even for failures, so getView and checkFill reflect the newest result.
                respBody = responseBody;
				HyAdXInteractionAd.this.status = status;
                if (responseBody != null) {
                    searchId = responseBody.searchId;
                }
                // Failure codes are the request status itself; for example, a status of 500
                // reaches onAdFailed as 500.
                if (status != 200) {
                    if (hyAdXListener != null) {
                        hyAdXListener.onAdFailed(status, "request status:" + status);
                    }
                    return;
                }
				// Fills the click, impression and download tracker fields from the first ad before
				// getView needs them.
				boolean valid = isValid();
				// The first ad alone decides between own rendering and third-party SDKs; an empty
				// list fails as an invalid own ad.
				if (responseBody.ads.isEmpty() || !responseBody.ads.get(0).isThirdSdk) {

					if (valid) {
						if (hyAdXListener != null) {
							// This getView call creates the hidden view, so the caller receives it
							// already built.
							hyAdXListener.onAdFill(status, responseBody.searchId, getView());
						}
					} else {
						if (hyAdXListener != null) {
							// 9001 is reported when the own-ad response has no ads or its first ad
							// lacks readable material.
							hyAdXListener.onAdFailed(9001, "渲染出错");
						}
					}
				} else {
					// Callbacks are checked when the result arrives, not at load time. If none is
					// registered, 9101 ends the handling.
					if (hyAdXThirdSdkCallback == null && hyAdXMultiThirdSdkCallback == null) {
						if (hyAdXListener != null) {
							hyAdXListener.onAdFailed(9101, "未检测到客户端支持发起SDK请求");
						}
						return;
					}

					// Only the first ad's SDK ids and trackers are sent through the single-SDK
					// callback.
					if (hyAdXThirdSdkCallback != null) {
						AdResponse.ThirdSdk thirdSdk = responseBody.ads.get(0).thirdSdk;
						hyAdXThirdSdkCallback.needRequestSdk(status, responseBody.searchId , thirdSdk.sdkId, thirdSdk.adslotId, thirdSdk.mediaId, null, responseBody.ads.get(0).impUrls, responseBody.ads.get(0).clkUrls, "");
					}

					// Each ad in the response becomes one ThirdSdk entry, with its tracker lists
					// also collected in a map keyed by list name.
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
     * Reads the first ad into fields inside a try block, so a malformed ad reports its exception
     * and returns false instead of throwing.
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
     * The outer view is width by height, and the inner container is height less the 20dp label
     * row. For example, if dpToPx gives 40 for 20dp, a height of 400 leaves 360 for the title and
     * image.
     */
    private LinearLayout generateImageAdView() {
        final ImageAdView adView = new ImageAdView(context);
        adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        adView.setOrientation(LinearLayout.VERTICAL);
        // Hidden until show() sets it visible.
        adView.setVisibility(View.GONE);
        // Visibility is rechecked on the shown event and on every scroll change, and the showed
        // flag limits tracking to one impression.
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

        // Click handling uses the search id and URLs captured when the view is built.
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
        // The title comes from the first ad's material at build time.
        titleView.setText(respBody.ads.get(0).material.title.title);
        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        ImageLoader.loadImage(context, imageUrl, imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A style of 2 places the image first, and every other style places the title first.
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

        // The label row's 20dp height matches what was subtracted from the container above.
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
     * Fires once, when the view is visible and its visible rect's height is at least height / 3
     * (integer division: 301 gives 100).
     */
    private void onShowCallback(View view) {
        Rect currentViewRect = new Rect();
        // False means no part of the view is on screen. Otherwise the rect holds the visible area.
        boolean isShow = view.getLocalVisibleRect(currentViewRect);
        int minVisibleHeight = view.getHeight() / 3;
		if (isShow && currentViewRect.height() >= minVisibleHeight && !showed) {
    		// The impression URLs are those of the first ad, set by isValid.
    		UrlTracker.track(impUrls);
            if (hyAdXListener != null) {
                hyAdXListener.onAdShow(200, searchId);
            }
            showed = true;
		}
	}

	/**
	 * Starts the asynchronous request, and its outcome is reported through onResult.
	 */
	public void load() {
		request.requestAd();
	}
	
	/**
	 * get the image ad view
	 */
	public View getView() {
        // Null unless the last result was 200. Otherwise the view is built once and then reused.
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
		// Reports true for any 200 result, whatever happened in the rendering or third-party
		// branch.
		return status == 200;
	}

    /**
     * False until the view exists, so it must follow onAdFill or a getView call.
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
     * The title, image and label views stay null until generateImageAdView has run.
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
