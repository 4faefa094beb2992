/*
 * Holds the settings an app hands to the SDK's init: identifiers, a log level, display flags and a
 * map from SDKIdConfig key to a third-party ad app id. A Builder collects values through chained
 * calls, and build() copies them into a new config. The config keeps the builder's map object
 * itself, not a copy, so later map changes through that builder also show up in configs it already
 * built. The typed getters and setters for the three named SDK keys, and getThirdAdAppID for any
 * key, all read and write that one shared map.
 */
package com.dorlenex.hygamexopensdk;

import com.dorlenex.hyadassemblexopensdk.SDKIdConfig;

import java.util.HashMap;
import java.util.Map;

public class HyGameXConfig {

    private String appId;
    private String appKey;
    private String appSecret;
    private String mediaId;
    private int logLevel;
    public  String buglyAppId;
    public  String channelId;
    public  String gdtUserActionSetId;
    public  String gdtAppSecretKey;

    /**
     * 广告SDKId
     */
    private Map<SDKIdConfig,String> thirdAdSdkAppIdMap;

    private String appName;
    private boolean showNotification;
    private boolean debug;


    /**
     * Copies each builder field one by one, but assigns the map by reference, so this config and
     * its builder share one map.
     */
    public HyGameXConfig(Builder builder){
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        mediaId = builder.mediaId;
        logLevel = builder.logLevel;
        buglyAppId = builder.buglyAppId;
        channelId = builder.channelId;
        gdtUserActionSetId = builder.gdtUserActionSetId;
        gdtAppSecretKey = builder.gdtAppSecretKey;
        appName = builder.appName;
        showNotification = builder.showNotification;
        debug = builder.debug;
        thirdAdSdkAppIdMap=builder.thirdAdSdkAppIdMap;
    }

    /**
     * Returns null when the map is null, when the key is absent, or when the key was stored with a
     * null value; HashMap allows null values, so callers cannot tell these cases apart.
     */
    public String getThirdAdAppID(SDKIdConfig thirdSdkKey){
        if(thirdAdSdkAppIdMap!=null){
            return thirdAdSdkAppIdMap.get(thirdSdkKey);
        }else {
            return null;
        }
    }

    /**
     * Returns the live shared map, so entries put through it change this config and its builder.
     */
    public Map<SDKIdConfig, String> getThirdAdSdkAppIdMap() {
        return thirdAdSdkAppIdMap;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Shortcut for the SDK_CSJ_ID entry; HyGameXOpenSdk.init passes this value on to the ad
     * assembly SDK.
     */
    public String getCsjAppId() {
        if(thirdAdSdkAppIdMap!=null){
            return thirdAdSdkAppIdMap.get(SDKIdConfig.SDK_CSJ_ID);
        }else {
            return null;
        }
    }

    /**
     * Does nothing when the map is null; otherwise it overwrites any earlier SDK_CSJ_ID value.
     */
    public void setCsjAppId(String csjAppId) {
        if(thirdAdSdkAppIdMap!=null){
            thirdAdSdkAppIdMap.put(SDKIdConfig.SDK_CSJ_ID,csjAppId);
        }
    }

    public String getYlhAppId() {
        if(thirdAdSdkAppIdMap!=null){
            return thirdAdSdkAppIdMap.get(SDKIdConfig.SDK_YLH_ID);
        }else {
            return null;
        }
    }

    public void setYlhAppId(String ylhAppId) {
        if(thirdAdSdkAppIdMap!=null){
            thirdAdSdkAppIdMap.put(SDKIdConfig.SDK_YLH_ID,ylhAppId);
        }
    }

    public String getKsAppId() {
        if(thirdAdSdkAppIdMap!=null){
            return thirdAdSdkAppIdMap.get(SDKIdConfig.SDK_KS_ID);
        }else {
            return null;
        }
    }

    public void setKsAppId(String ksAppId) {
        if(thirdAdSdkAppIdMap!=null){
            thirdAdSdkAppIdMap.put(SDKIdConfig.SDK_KS_ID,ksAppId);
        }
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public String getBuglyAppId() {
        return buglyAppId;
    }

    public void setBuglyAppId(String buglyAppId) {
        this.buglyAppId = buglyAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getGdtUserActionSetId() {
        return gdtUserActionSetId;
    }

    public void setGdtUserActionSetId(String gdtUserActionSetId) {
        this.gdtUserActionSetId = gdtUserActionSetId;
    }

    public String getGdtAppSecretKey() {
        return gdtAppSecretKey;
    }

    public void setGdtAppSecretKey(String gdtAppSecretKey) {
        this.gdtAppSecretKey = gdtAppSecretKey;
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

    /**
     * Fields start as null, 0 and false. A logLevel left at 0 makes HyGameXOpenSdk.init fall back
     * to WarningLevel.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String appSecret;
        private String mediaId;
        private int logLevel;
        public  String buglyAppId;
        public  String channelId;
        public  String gdtUserActionSetId;
        public  String gdtAppSecretKey;
        private String appName;
        private boolean showNotification;
        private boolean debug;

        /**
         * Created once per builder; every config from the same builder shares this instance.
         */
        private Map<SDKIdConfig,String> thirdAdSdkAppIdMap=new HashMap<>();


        /**
         * A null argument is ignored. putAll overwrites keys already present, and later single-key
         * calls overwrite it in turn: csjAppId("a") then this call with {SDK_CSJ_ID:"b"} leaves
         * "b", while the reverse order leaves "a".
         */
        public Builder thirdAdAppidMap(Map<SDKIdConfig,String> thirdAppidMap){//第三方sdk
            if(thirdAppidMap!=null){
                thirdAdSdkAppIdMap.putAll(thirdAppidMap);
            }
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Writes straight into the shared map, so calling it after build() also changes configs
         * already built.
         */
        public Builder csjAppId(String csjAppId) {
            thirdAdSdkAppIdMap.put(SDKIdConfig.SDK_CSJ_ID,csjAppId);
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder buglyAppId(String buglyAppId) {
            this.buglyAppId = buglyAppId;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder gdtUserActionSetId(String gdtUserActionSetId) {
            this.gdtUserActionSetId = gdtUserActionSetId;
            return this;
        }

        public Builder gdtAppSecretKey(String gdtAppSecretKey) {
            this.gdtAppSecretKey = gdtAppSecretKey;
            return this;
        }

        public Builder ylhAppId(String ylhAppId){
            thirdAdSdkAppIdMap.put(SDKIdConfig.SDK_YLH_ID,ylhAppId);
            return this;
        }

        public Builder ksAppId(String ksAppId){
            thirdAdSdkAppIdMap.put(SDKIdConfig.SDK_KS_ID,ksAppId);
            return this;
        }

        /**
         * Sets the value that getAppName returns.
         */
        public Builder ksAppName(String appName){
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
         * Each call makes a new config, but every config from this builder shares the builder's
         * map.
         */
        public HyGameXConfig build() {
            return new HyGameXConfig(this);
        }
    }
}
