package com.selreza.videoxopensdk.cache;

import android.content.Context;
import android.util.Log;

import com.selreza.videoxopensdk.utils.Global;
import com.selreza.videoxopensdk.videocache.HttpProxyCacheServer;
import com.selreza.videoxopensdk.videocache.IPreloadDownloadFinishListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the feed's videos ahead of play, one at a time in the order asked, through the video
 * proxy it owns, so each lands in the proxy's cache.
 */
public class PreloadManager {

    private static PreloadManager instance;

    private final HttpProxyCacheServer proxy;
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private PreloadManager(Context context) {
        proxy = new HttpProxyCacheServer(context.getApplicationContext());
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager(context);
        }
        return instance;
    }

    public HttpProxyCacheServer getProxy() {
        return proxy;
    }

    /**
     * Queues the video at the list's position. Each task ends, on the preload thread, in
     * preDownloadFinish (with the address to play) once the video was read whole, or when the
     * fetch fails in preDownloadException with the video's address. A cached video is not
     * fetched again. The listener may be null.
     */
    public void addPreloadTask(final String url, final int position, final IPreloadDownloadFinishListener listener) {
        executor.execute(() -> {
            try {
                if (!proxy.isCached(url)) {
                    try (InputStream in = new URL(proxy.getProxyUrl(url)).openStream()) {
                        byte[] buffer = new byte[8192];
                        while (in.read(buffer) > 0) {
                            // read through: the proxy keeps the copy
                        }
                    }
                }
                Log.d(Global.TAG, "preloaded " + position + " " + url);
                if (listener != null) {
                    listener.preDownloadFinish(url, getPlayUrl(url), true);
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.preDownloadException(url);
                }
            }
        });
    }

    /**
     * The cached copy's path, else the proxy's address.
     */
    public String getPlayUrl(String url) {
        return proxy.getProxyUrl(url);
    }

    /**
     * Drops the tasks not yet started.
     */
    public void removeAllPreloadTask() {
        executor.getQueue().clear();
    }
}
