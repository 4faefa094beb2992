/*
 * Starts the ad SDKs for the app: HyAdXOpenSdk for the media id, and TTAdSdk, KsAdSDK and
 * GDTADManager for the third-party ids, recording the outcome in SdkInitFlags. A single lazily
 * created instance is reached through getInstance. Both init overloads store the application
 * context in a static field, which getContext returns and the third-party inits use. The
 * config-based init starts HyAdXOpenSdk only when a media id is set, then sets the AdLog level,
 * then walks the id map and starts each SDK whose id is non-empty. getContext returns null until
 * one of the two init methods has run.
 */
package com.dorlenex.hyadassemblexopensdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dorlenex.hyadassemblexopensdk.util.AdLog;
import com.dorlenex.hyadassemblexopensdk.util.AdUtil;
import com.dorlenex.hyadxopensdk.HyAdXOpenSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;

import java.util.Map;

public class HyAdAssembleXOpenSdk {
    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed object.
     */
    private volatile static HyAdAssembleXOpenSdk instance;
    /**
     * Holds the application context rather than the caller's, so an Activity passed to init is not
     * retained here.
     */
    private static Context mContext;
    private String mMediaId;


    private HyAdAssembleXOpenSdk() {
    }

    /**
     * 获取app的全局唯一的instance。
     *
     * @return 全局唯一的instance。
     */
    public static HyAdAssembleXOpenSdk getInstance() {
        // The first null check skips locking once the instance exists. The second check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HyAdAssembleXOpenSdk.class) {
                if (instance == null) {
                    instance = new HyAdAssembleXOpenSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Always initializes HyAdXOpenSdk and CSJ without checking the ids, and marks CSJ started.
     */
    public void init(Context context, String mediaId, String csjAppId, int logLevel) {
        // A null context throws NullPointerException here, before any SDK is touched.
        mContext = context.getApplicationContext();
        mMediaId = mediaId;
        HyAdXOpenSdk.getInstance().init(mContext, mediaId, logLevel);
        // A level of 0 or below falls back to 3; for example 0 gives 3 and 5 stays 5.
        if (logLevel > 0) {
            AdLog.setLogLevel(logLevel);
        } else {
            AdLog.setLogLevel(3);
        }
        // Debug is on at log level 4 or more. Unlike the map-based path, this config turns
        // TextureView off and passes only network types 4 and 3.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(csjAppId)
                .useTextureView(false)
                .appName(AdUtil.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(logLevel >= 4)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();

        //初始化sdk
        TTAdSdk.init(mContext, config);
        SdkInitFlags.csjInit = true;
    }

    /**
     * Starts only KsAdSDK. It does not check the id, does not set SdkInitFlags.ksInit, and uses
     * the given context as it is rather than the application context.
     */
    public void initKsSdk(Context context, String ksAppId, String appName, boolean showNotification, boolean debug) {
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(ksAppId)
                .appName(appName)
                .showNotification(showNotification) // 是否展示下载通知栏
                .debug(debug)
                .build());
    }

    /**
     * The channel id check sits inside the media id check, so a channel is applied only when a
     * media id is given too. For example, an empty media id with channel "c" sets no channel.
     */
    public void init(Context context, HyAdAssembleConfig assembleConfig) {
        mContext = context.getApplicationContext();
        if (assembleConfig.getMediaId() != null && !assembleConfig.getMediaId().isEmpty()) {
            HyAdXOpenSdk.getInstance().init(mContext, assembleConfig.getMediaId(), assembleConfig.getLogLevel());
            if (assembleConfig.getChannelId() != null && !assembleConfig.getChannelId().isEmpty()) {
                HyAdXOpenSdk.getInstance().setChannelId(assembleConfig.getChannelId());
            }
        }
        // Same fallback as the other init: a level of 0 or below becomes 3.
        if (assembleConfig.getLogLevel() > 0) {
            AdLog.setLogLevel(assembleConfig.getLogLevel());
        } else {
            AdLog.setLogLevel(3);
        }
        // Runs after mContext is set, because each third-party init reads getContext().
        initThirdAppSdk(assembleConfig);
    }

    /**
     * SDKs start in the HashMap's iteration order, not in enum order. Each key appears at most
     * once, so each SDK starts at most once per call. A null or empty id sets that SDK's flag to
     * false even if it was true before, and SDKs with no entry keep their flag unchanged.
     */
    private void initThirdAppSdk(HyAdAssembleConfig assembleConfig) {
        if (assembleConfig.getThirdSdkAppIdMap() != null) {
            for (Map.Entry<SDKIdConfig, String> entry : assembleConfig.getThirdSdkAppIdMap().entrySet()) {
                String appId = entry.getValue();
                switch (entry.getKey()) {
                    case SDK_CSJ_ID:
                        if (isThirdAppValid(appId)) {
                            // Unlike the four-argument init, this config plays video in a
                            // TextureView and adds network type 5.
                            TTAdConfig config = new TTAdConfig.Builder()
                                    .appId(appId)
                                    .useTextureView(true) //使用TextureView控件播放视频
                                    .appName(AdUtil.getAppName())
                                    .titleBarTheme(1)
                                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                                    .debug(assembleConfig.getLogLevel() >= 4)
                                    .directDownloadNetworkType(4, 3, 5)
                                    .supportMultiProcess(false)//是否支持多进程，true支持
                                    .build();

                            //初始化sdk
                            TTAdSdk.init(getContext(), config);
                            SdkInitFlags.csjInit = true;
                            AdLog.error("HYASSEMBLEXOPENSDK", "TTAdSdk isCSJSDKInit ");
                        } else {
                            SdkInitFlags.csjInit = false;
                            AdLog.error("HYASSEMBLEXOPENSDK", "TTAdSdk is not CSJSDKInit");
                        }
                        break;
                    case SDK_KS_ID:
                        if (isThirdAppValid(appId)) {
                            //初始化快手SDK
                            KsAdSDK.init(getContext(), new SdkConfig.Builder()
                                    .appId(appId)
                                    .appName(assembleConfig.getAppName())
                                    .showNotification(assembleConfig.isShowNotification()) // 是否展示下载通知栏
                                    .debug(assembleConfig.isDebug())
                                    .build());
                            SdkInitFlags.ksInit = true;
                            AdLog.error("HYASSEMBLEXOPENSDK", "TTAdSdk isKSSDKInit");
                        } else {
                            SdkInitFlags.ksInit = false;
                            AdLog.error("HYASSEMBLEXOPENSDK", "TTAdSdk is not KSSDKInit");
                        }
                        break;
                    case SDK_YLH_ID:
                        if (isThirdAppValid(appId)) {
                            // GDTADManager receives only the context and the id. The app name,
                            // notification and debug settings apply only to KsAdSDK.
                            GDTADManager.getInstance().initWith(getContext(), appId);
                            SdkInitFlags.ylhInit = true;
                            AdLog.error("HYASSEMBLEXOPENSDK", "TTAdSdk isYLHSDKInit");
                        } else {
                            SdkInitFlags.ylhInit = false;
                            AdLog.error("HYASSEMBLEXOPENSDK", "TTAdSdk is not YLHSDKInit");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Only null and the empty string are rejected, so a whitespace-only id counts as valid.
     */
    private boolean isThirdAppValid(String appId) {
        return appId != null && !appId.isEmpty();
    }

    /**
     * Returns null before the first init call.
     */
    public static Context getContext() {
        return mContext;
    }

}
