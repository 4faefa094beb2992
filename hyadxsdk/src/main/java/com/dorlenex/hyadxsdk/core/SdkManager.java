package com.dorlenex.hyadxsdk.core;

import android.content.Context;

import com.dorlenex.hyadxsdk.media.preload.VideoPreloader;

import java.io.File;

/**
 * The SDK's local files: videos that VideoPreloader has cached.
 */
public class SdkManager {

    private final Context context;

    public SdkManager(Context context) {
        this.context = context;
    }

    /**
     * The cached copy of a video, or the URL itself while none is complete.
     */
    public String getLocalPath(String url) {
        File cached = VideoPreloader.getInstance(context).cacheFile(url);
        return cached.exists() ? cached.getAbsolutePath() : url;
    }
}
