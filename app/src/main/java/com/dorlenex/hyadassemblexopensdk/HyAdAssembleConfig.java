/*
 * Holds the settings one config-based init reads: media id, channel id, app name, log level,
 * notification and debug flags, and a map from SDKIdConfig to each third-party app id. Builder
 * collects values, and build() passes the Builder to the constructor, which copies each field. The
 * id map is taken by reference, so the config and its Builder share one HashMap, and later puts
 * through the Builder still show up in the built config. Every per-SDK getter and setter reads or
 * writes that map.
 */
package com.dorlenex.hyadassemblexopensdk;

import java.util.HashMap;
import java.util.Map;

public class HyAdAssembleConfig {
    private String mediaId;
    private String channelId;
    private String appName;
    /**
     * Via Builder this is never null, because Builder's map is created at its declaration and is
     * only added to, never replaced.
     */
    private Map<SDKIdConfig, String> thirdSdkAppIdMap;
    private boolean showNotification;
    private boolean debug;
    /**
     * init uses values above 0 as the AdLog level and falls back to 3 for 0 or below; 4 or more
     * also turns on TTAdSdk debug mode.
     */
    private int logLevel;

    /**
     * The map reference is kept as is, so this config and the Builder share one map object.
     */
    public HyAdAssembleConfig(Builder builder) {
        mediaId = builder.mediaId;
        thirdSdkAppIdMap = builder.thirdAppidMap;
        channelId = builder.channelId;
        logLevel = builder.logLevel;

        appName = builder.appName;
        showNotification = builder.showNotification;
        debug = builder.debug;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Returns null when the map is null or has no entry for the key.
     */
    public String getThirdAppID(SDKIdConfig sdkIdConfig) {
        if (thirdSdkAppIdMap != null)
            return thirdSdkAppIdMap.get(sdkIdConfig);
        return null;
    }

    public Map<SDKIdConfig, String> getThirdSdkAppIdMap() {
        return thirdSdkAppIdMap;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Reads the SDK_CSJ_ID entry, or null if the map is null or has no such entry.
     */
    public String getCsjAppId(String csjAppId) {
        if (thirdSdkAppIdMap != null)
            return thirdSdkAppIdMap.get(SDKIdConfig.SDK_CSJ_ID);
        return null;
    }

    /**
     * Does nothing when the map is null. Otherwise it replaces any earlier CSJ id, even with null,
     * and a null id later makes initThirdAppSdk set csjInit to false.
     */
    public void setCsjAppId(String csjAppId) {
        if (thirdSdkAppIdMap != null)
            thirdSdkAppIdMap.put(SDKIdConfig.SDK_CSJ_ID, csjAppId);
    }

    public String getYlhAppId() {
        if (thirdSdkAppIdMap != null)
            return thirdSdkAppIdMap.get(SDKIdConfig.SDK_YLH_ID);
        return null;
    }

    public void setYlhAppId(String ylhAppId) {
        if (thirdSdkAppIdMap != null)
            thirdSdkAppIdMap.put(SDKIdConfig.SDK_YLH_ID, ylhAppId);
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }


    public String getKsAppId() {
        if (thirdSdkAppIdMap != null)
            return thirdSdkAppIdMap.get(SDKIdConfig.SDK_KS_ID);
        return null;
    }

    public void setKsAppId(String ksAppId) {
        if (thirdSdkAppIdMap != null)
            thirdSdkAppIdMap.put(SDKIdConfig.SDK_KS_ID, ksAppId);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private String mediaId;
        private String channelId;
        private String appName;
        /**
         * Created here and never reassigned, so the id setters put into it without a null check.
         * build() hands this same instance to the config.
         */
        private Map<SDKIdConfig, String> thirdAppidMap = new HashMap<>();
        private boolean showNotification;
        private boolean debug;
        private int logLevel;

        /**
         * Merges rather than replaces, and a null argument is ignored. Keys in the argument
         * overwrite ids set earlier, and later setter calls overwrite these. Example:
         * csjAppId("a") followed by thirdAppidMap({SDK_CSJ_ID: "b"}) leaves "b".
         */
        public Builder thirdAppidMap(Map<SDKIdConfig, String> thirdAppidMap) {
            if (thirdAppidMap != null)
                this.thirdAppidMap.putAll(thirdAppidMap);
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder csjAppId(String csjAppId) {
            this.thirdAppidMap.put(SDKIdConfig.SDK_CSJ_ID, csjAppId);
            return this;
        }

        public Builder ylhAppId(String ylhAppId) {
            this.thirdAppidMap.put(SDKIdConfig.SDK_YLH_ID, ylhAppId);
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder ksAppId(String ksAppId) {
            this.thirdAppidMap.put(SDKIdConfig.SDK_KS_ID, ksAppId);
            return this;
        }

        /**
         * Sets the shared appName, which initThirdAppSdk passes to KsAdSDK as the app name.
         */
        public Builder ksAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Can be called more than once, but every config built from one Builder shares its id map.
         */
        public HyAdAssembleConfig build() {
            return new HyAdAssembleConfig(this);
        }

    }
}
