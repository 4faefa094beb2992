/*
 * Settings for the draw video fragment. A Builder collects the flags, the ad slot, the container
 * color and a progress ceiling, and build() copies them into a Serializable params object. The
 * constructor swaps the Builder's unset-color marker for a default color. Afterwards only the
 * progress flag, the fav-count flag and the color can change, through setters.
 */
package com.selreza.videoxopensdk.opensdk;

import android.graphics.Color;

import java.io.Serializable;

public class HyWidgetDrawParams implements Serializable {
    //是否显示进度条 true：显示，false：不显示
    private boolean isShowProgress;
    private boolean isShowFavCount;
    private String adSlot;//视频流广告id
    /**
     * Never -1 right after construction, because the constructor substitutes the parsed default;
     * setBgColor can still store any int.
     */
    private int bgColor;
    private boolean showVideoTimeProgress;
    private float baseMaxVideoProgress;
    private boolean fitTabLayout;

    /**
     * Values are copied once, so later changes to the same Builder do not reach this object.
     */
    public HyWidgetDrawParams(Builder builder) {
        this.isShowProgress = builder.isShowProgress;
        this.isShowFavCount = builder.isShowFavCount;
        this.adSlot = builder.nativeFeedVideoid;
        // -1 is the Builder's "not set" marker, so an explicit color of -1 (0xFFFFFFFF, opaque
        // white) is also replaced by the default.
        if (builder.videoContainerColor == -1) {
            this.bgColor = Color.parseColor("#333333");
        } else {
            this.bgColor = builder.videoContainerColor;
        }
        this.showVideoTimeProgress = builder.showVideoTimeProgress;
        this.baseMaxVideoProgress = builder.baseMaxVideoProgress;
        this.fitTabLayout = builder.fitTabLayout;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    /**
     * These setters and setBgColor allow changes after build; adSlot, the progress ceiling, the
     * time-progress flag and the tab fit have only getters.
     */
    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }

    public boolean isShowFavCount() {
        return isShowFavCount;
    }

    public void setShowFavCount(boolean showFavCount) {
        isShowFavCount = showFavCount;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * 获取视频容器背景颜色
     */
    public int getBgColor() {
        return bgColor;
    }

    public String getAdSlot() {
        return adSlot;
    }

    public float getBaseMaxVideoProgress() {
        return baseMaxVideoProgress;
    }

    public boolean isFitTabLayout() {
        return fitTabLayout;
    }

    public boolean isShowVideoTimeProgress() {
        return showVideoTimeProgress;
    }

    /**
     * Every setter returns this for chaining, and each build() call makes a new params object from
     * the Builder's current values.
     */
    public static class Builder implements Serializable {
        private boolean isShowProgress;
        private boolean isShowFavCount;
        private String nativeFeedVideoid;
        /**
         * -1 means no color was chosen; the outer constructor maps it to the default.
         */
        private int videoContainerColor = -1;
        private boolean showVideoTimeProgress;
        /**
         * Defaults to 60 * 1000 = 60000.0f unless setBaseMaxVideoProgress overrides it.
         */
        private float baseMaxVideoProgress = 60 * 1000;
        private boolean fitTabLayout;

        public Builder(){

        }

        public Builder setShowProgress(boolean showProgress) {
            isShowProgress = showProgress;
            return this;
        }

        public Builder setShowFavCount(boolean showFavCount) {
            isShowFavCount = showFavCount;
            return this;
        }

        public Builder setNativeFeedVideoid(String nativeFeedVideoid) {
            this.nativeFeedVideoid = nativeFeedVideoid;
            return this;
        }

        public Builder setVideoContainerColor(int color) {
            this.videoContainerColor = color;
            return this;
        }

        public Builder setShowVideoTimeProgress(boolean showVideoTimeProgress) {
            this.showVideoTimeProgress = showVideoTimeProgress;
            return this;
        }

        public Builder setBaseMaxVideoProgress(float baseMaxVideoProgress) {
            this.baseMaxVideoProgress = baseMaxVideoProgress;
            return this;
        }

        public Builder setFitTabLayout(boolean fitTabLayout) {
            this.fitTabLayout = fitTabLayout;
            return this;
        }

        public HyWidgetDrawParams build() {
            return new HyWidgetDrawParams(this);
        }
    }
}
