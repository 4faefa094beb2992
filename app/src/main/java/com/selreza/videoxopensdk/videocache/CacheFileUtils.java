package com.selreza.videoxopensdk.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class CacheFileUtils {

    /**
     * Fetches a video into the video cache, where the proxy finds it too.
     */
    public static void downloadFile(Context context, String url, IDownloadFinishListener listener) {
        downloadFile(url, StorageUtils.getVideoCacheDirectory(context), listener);
    }

    /**
     * Fetches url into dir under its cache name, on the calling thread; the file takes its name
     * only once complete. The listener hears the file's path, or a failure with none.
     */
    public static void downloadFile(String url, File dir, IDownloadFinishListener listener) {
        File target = new File(dir, StorageUtils.cacheName(url));
        File part = new File(target.getPath() + ".part");
        try {
            dir.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot keep " + target);
            }
            listener.downloadFinish(url, target.getAbsolutePath(), true);
        } catch (IOException e) {
            part.delete();
            listener.downloadFinish(url, null, false);
        }
    }
}
