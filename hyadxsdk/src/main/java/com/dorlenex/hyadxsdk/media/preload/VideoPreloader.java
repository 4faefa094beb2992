package com.dorlenex.hyadxsdk.media.preload;

import android.content.Context;

import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.UrlTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad videos ahead of play into the cache, one at a time; a copy is moved into place only
 * once complete.
 */
public class VideoPreloader {

    private static VideoPreloader instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private VideoPreloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VideoPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPreloader(context);
        }
        return instance;
    }

    public File cacheFile(String url) {
        return new File(context.getCacheDir(), "hyadx_video/" + Integer.toHexString(url.hashCode()));
    }

    /**
     * Fetches the video unless it is cached already; position is the ad's place in its answer, and
     * fetches run in call order.
     */
    public void preload(final String url, int position) {
        final File target = cacheFile(url);
        if (target.exists()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".part");
                try {
                    target.getParentFile().mkdirs();
                    HttpURLConnection connection = UrlTracker.openConnection(context, url);
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    part.renameTo(target);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    part.delete();
                }
            }
        });
    }
}
