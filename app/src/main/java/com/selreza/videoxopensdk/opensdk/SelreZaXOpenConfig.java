/*
 * Holds the host context, media id, channel id and three optional third-party ad SDK ids, set
 * through a chained Builder and read by SelreZaXOpenSdk.init. All fields stay public and mutable,
 * and init overwrites context with the application context.
 */
package com.selreza.videoxopensdk.opensdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * <pre>
 *     desc   :   开放参数类
 * </pre>
 */
public class SelreZaXOpenConfig {

    public Context context;
    public String mediaId;
    public String csjId;
    public String ylhId;
    public String ksId;
    public String channelId;

    /**
     * Copies the Builder's values once, so the Builder can be reused for another config without
     * affecting this one.
     */
    public SelreZaXOpenConfig(Builder builder) {
        this.context = builder.context;
        this.mediaId = builder.mediaId;
        this.csjId = builder.csjId;
        this.ylhId = builder.ylhId;
        this.ksId = builder.ksId;
        this.channelId = builder.channelId;
    }

    /**
     * True when at least one of csjId, ylhId or ksId is non-null and non-empty; mediaId and
     * channelId play no part. For example, csjId "" with ksId "x" gives true.
     */
    public boolean hasThirdAdSdk() {
        return !TextUtils.isEmpty(this.csjId) || !TextUtils.isEmpty(this.ylhId) || !TextUtils.isEmpty(this.ksId);
    }

    public static class Builder {

        public Context context;
        public String mediaId;
        public String csjId;
        public String ylhId;
        public String ksId;
        public String channelId;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setCsjId(String csjId) {
            this.csjId = csjId;
            return this;
        }

        public Builder setYlhId(String ylhId) {
            this.ylhId = ylhId;
            return this;
        }

        public Builder setKsId(String ksId) {
            this.ksId = ksId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public SelreZaXOpenConfig build() {
            return new SelreZaXOpenConfig(this);
        }
    }
}
