/*
 * Requests a native video feed ad for one slot, checks that the first ad carries the fields the
 * video view needs, and builds a VideoCallbackLayout for it. After load(), the response fails,
 * goes to the third-party callbacks, or fills. On a fill, isValid() copies the first ad's URLs and
 * tracking lists into fields, the first video is preloaded, and onAdFill receives the view from
 * getView(). getView() creates the layout once and then returns that same instance. play, show,
 * pause and resume act on that layout and do nothing while it is null. The chosen constructor
 * fixes the size, the tab-layout flag and the optional progress callback.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlenex.hyadxsdk.device.DeviceInfo;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXVideoListener;
import com.dorlenex.hyadxsdk.interfoot.IVideoProgressCallBack;
import com.dorlenex.hyadxsdk.media.preload.VideoPreloader;
import com.dorlenex.hyadxsdk.request.AdRequester;
import com.dorlenex.hyadxsdk.request.AdResponse;
import com.dorlenex.hyadxsdk.ui.VideoCallbackLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 原生视频广告
 */
public class HyAdXNativeFeedAd implements HyAdXVideoListener {

    /**
     * Created lazily by getView() and null until a 200 response; every playback method checks it
     * for null first.
     */
    private VideoCallbackLayout layout;
    private ArrayList<String> impUrls, clickUrls, dpClksUrls;
    /**
     * Video tracking URLs keyed by step name from the first video's steps; if a step name repeats,
     * its last list wins.
     */
    private HashMap<String, ArrayList<String>> videoImp = new HashMap<>(2);
    private String cUrl;
    private String dpUrl;
    private int interactionType;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    private AdResponse respBody;
    private AdRequester request;
    private Context context;
    private int status;
    /**
     * Layout size in pixels; 0, the default in the three-argument constructor, makes the layout
     * MATCH_PARENT.
     */
    private int width, height;
    private HyAdXListener hyAdXListener;
    private IVideoProgressCallBack callBack;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;

    private ArrayList<String> exptags;
    private String videoUrl;
    private String imageUrl;
    private String videoLogoUrl;
    /**
     * Passed into VideoCallbackLayout; false unless one of the constructors that take it sets it.
     */
    private boolean fitTabLayout;

    /**
     * @param context                      Activity context
     * @param adslotId                     adslotId
     * @param hyAdXListener                HyAdXListener
     * @param width                        视频广告布局宽，单位像素
     * @param height                       视频广告布局高，单位像素
     */
    public HyAdXNativeFeedAd(final Context context, String adslotId, int width, int height, final HyAdXListener hyAdXListener) {
        this.context = context;
        this.hyAdXListener = hyAdXListener;
        this.width = width;
        this.height = height;
        // Only prepares the requester; nothing is fetched until load() is called.
        requestData(adslotId, hyAdXListener);
    }


    public HyAdXNativeFeedAd(final Context context, String adslotId, int width, int height, boolean fitTabLayout, final HyAdXListener hyAdXListener) {
        this.context = context;
        this.hyAdXListener = hyAdXListener;
        this.width = width;
        this.height = height;
        this.fitTabLayout = fitTabLayout;
        requestData(adslotId, hyAdXListener);
    }

    /**
     * 带进度回调
     */
    public HyAdXNativeFeedAd(final Context context, String adslotId, int width, int height, boolean fitTabLayout, final HyAdXListener hyAdXListener, final IVideoProgressCallBack callBack) {
        this.context = context;
        this.hyAdXListener = hyAdXListener;
        this.width = width;
        this.height = height;
        this.fitTabLayout = fitTabLayout;
        this.callBack = callBack;
        requestData(adslotId, hyAdXListener);
    }


    /**
     * Width and height stay 0 here, so the generated layout fills its parent.
     */
    public HyAdXNativeFeedAd(Context context, String adslotId, final HyAdXListener hyAdXListener) {
        this.context = context;
        this.hyAdXListener = hyAdXListener;
        requestData(adslotId, hyAdXListener);
    }


    private VideoCallbackLayout generateVideoLayout() {
        // The constructor variant that takes a progress callback is used only when one was
        // supplied.
        if (callBack != null) {
            layout = new VideoCallbackLayout(this.context, respBody, this.hyAdXListener, this.respBody.searchId, this.fitTabLayout, callBack);
        } else {
            layout = new VideoCallbackLayout(this.context, respBody, this.hyAdXListener, this.respBody.searchId, this.fitTabLayout);
        }
        // Both sizes must be non-zero to be applied. Otherwise MATCH_PARENT is used for both.
        if (width != 0 && height != 0) {
            layout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else {
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        layout.setupViews(context);

        Log.d("zxScroll", "prepare add scroll change listener");


        // Posting runs after the layout has been attached and laid out, so the logged width and
        // height are the measured sizes rather than the zeros reported before layout.
        layout.post(new Runnable() {
            @Override
            public void run() {
                Logger.log("isInScreenShow", "width height  = " + layout.getWidth() + " " + layout.getHeight());
            }
        });


        return this.layout;


    }


    public VideoCallbackLayout getView() {
        // No view exists before a successful response; after the first call, the same layout
        // instance is returned every time.
        if (status != 200)
            return null;
        if (layout == null) {
            layout = generateVideoLayout();
        }
        return layout;
    }

    private boolean isValid() {
        // A null response or an empty ad list is invalid before any field is read.
        if (respBody == null || respBody.ads.size() == 0) {
            return false;
        }
        // Needs at least one video and two images on the first ad. Any missing entry or null list
        // throws, and the exception is reported and turned into false. For example, an ad with one
        // image fails at images.get(1).
        try {
            exptags = respBody.expTags;
            AdResponse.AdItem item = respBody.ads.get(0);
            videoUrl = item.material.videos.get(0).url;
            imageUrl = item.material.images.get(0).url;
            videoLogoUrl = item.material.images.get(1).url;

            cUrl = item.material.curl;
            dpUrl = item.material.dpUrl;
            clickUrls = item.clkUrls;
            dpClksUrls = item.dpClksUrls;
            impUrls = item.impUrls;
            // Each step's impression list is stored under its step name in videoImp.
            ArrayList<AdResponse.ImpStep> impSteps = item.material.videos.get(0).steps;
            for (int i = 0; i < impSteps.size(); i++) {
                videoImp.put(impSteps.get(i).step, impSteps.get(i).imps);
            }
            interactionType = item.material.interactionType;


            downloadStartUrls = item.downloadStartUrls;
            downloadEndUrls = item.downloadEndUrls;
            installStartUrls = item.installStartUrls;
            installEndUrls = item.installEndUrls;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
        return true;
    }


    /**
     * The constructors call this once, so every later load() reuses the requester created here.
     */
    private void requestData(String adslotId, final HyAdXListener hyAdXListener) {


        request = new AdRequester(context, adslotId, DeviceInfo.getScreenHeight(context), DeviceInfo.getScreenWidth(context));
        request.setListener(new AdRequester.AdListener() {
            @Override
            public void onResult(int status, View view, AdResponse body) {
                // Stored before the status check, so getView() can build the layout from it later.
                respBody = body;
                HyAdXNativeFeedAd.this.status = status;
                if (HyAdXNativeFeedAd.this.hyAdXListener != null) {
                    if (status != 200) {
                        HyAdXNativeFeedAd.this.hyAdXListener.onAdFailed(status, "requset status:" + status);
                    } else {
                        // isValid() also fills the tracking fields, so it has to run before
                        // getView() is called in the fill branch.
                        boolean isValid = isValid();
                        if (isValid && body.ads.size() > 0) {
                            // A preload failure is only reported and does not stop the fill.
                            try {
                                // 预加载视频
                                if (!TextUtils.isEmpty(body.ads.get(0).material.videos.get(0).url)) {
                                    VideoPreloader.getInstance(HyAdXNativeFeedAd.this.context).preload(body.ads.get(0).material.videos.get(0).url, 0);
                                }
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                            }
                        }
                        // 广告需由接入方通过第三方SDK请求; an empty list fails as an invalid own ad.
                        if (!body.ads.isEmpty() && body.ads.get(0).isThirdSdk) {
                            // When both callbacks are set, both run: the single callback gets the
                            // first ad, the multi callback gets all ads.
                            if (hyAdXThirdSdkCallback != null || hyAdXMultiThirdSdkCallback != null) {
                                if (hyAdXThirdSdkCallback != null)
                                    hyAdXThirdSdkCallback.needRequestSdk(status, body.searchId, body.ads.get(0).thirdSdk.sdkId, body.ads.get(0).thirdSdk.adslotId, body.ads.get(0).thirdSdk.mediaId, null, body.ads.get(0).impUrls, body.ads.get(0).clkUrls, "");
                                if (hyAdXMultiThirdSdkCallback != null) {
                                    // One ThirdSdk entry per ad in response order, each carrying
                                    // its six tracking lists under fixed keys.
                                    ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> thirdSdks = new ArrayList<>();
                                    for (int i = 0; i < body.ads.size(); i++) {
                                        AdResponse.AdItem item = body.ads.get(i);
                                        HashMap<String, ArrayList<String>> urls = new HashMap<>();

                                        urls.put("impUrls", item.impUrls);
                                        urls.put("clkUrls", item.clkUrls);
                                        urls.put("downloadStartUrls", item.downloadStartUrls);
                                        urls.put("downloadEndUrls", item.downloadEndUrls);
                                        urls.put("installStartUrls", item.installStartUrls);
                                        urls.put("installEndUrls", item.installEndUrls);
                                        thirdSdks.add(new HyAdXMultiThirdSdkCallback.ThirdSdk(item.thirdSdk.sdkId, item.thirdSdk.adslotId, item.thirdSdk.mediaId, null, item.impUrls, item.clkUrls, urls, ""));
                                    }
                                    HyAdXNativeFeedAd.this.hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status, body.searchId, thirdSdks, "");
                                }

                            } else {
                                // A third-party ad with no callback set to request it fails with
                                // 9101.
                                hyAdXListener.onAdFailed(9101, "未检测到客户端支持发起SDK请求");
                            }
                        } else {
                            if (isValid) {
                                // Status is already 200 here, so getView() builds the layout
                                // before the listener receives it.
                                HyAdXNativeFeedAd.this.hyAdXListener.onAdFill(status, body.searchId, getView());
                            } else {
                                // Any first ad whose video or images could not be read, and any
                                // empty ad list, ends here with 9001.
                                hyAdXListener.onAdFailed(9001, "渲染出错");
                            }

                        }
                    }
                }
            }
        });
    }


    /**
     * 请求是否已填充广告
     *
     * @return true：填充广告  false：未填充广告
     */
    public boolean checkFill() {
        // Only the status is compared, so this stays true even when validation failed and
        // onAdFailed reported 9001.
        return this.status == 200;
    }

    /**
     * req ad data
     */
    public void load() {
        // The result arrives through the listener set in requestData().
        request.requestAd();
    }


    /**
     * 暂停视频
     */
    @Override
    public void onPause() {
        // Does nothing before the layout exists, for example when no ad has filled.
        if (layout != null) {
            layout.pauseVideo();
        }
    }


    /**
     * 恢复视频播放
     */
    @Override
    public void onResumePlay() {
        if (layout != null) {
            layout.resumeVideo();
        }
    }


    /**
     * 设置三方广告请求回调
     */
    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }

    /**
     * 设置三方广告请求回调
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    /**
     * Has the same effect as startPaly(); it only starts playback once getView() has built the
     * layout.
     */
    public void play() {
        if (layout != null) {
            layout.startVideo();
        }
    }

    /**
     * 展示广告
     *
     * @return boolean
     */
    public boolean show() {
        // Only makes the existing layout visible; it returns false until getView() has built the
        // layout.
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void startPaly() {
        if (layout != null) {
            layout.startVideo();
        }
    }

}
