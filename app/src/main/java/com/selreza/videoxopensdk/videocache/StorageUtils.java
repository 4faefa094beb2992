package com.selreza.videoxopensdk.videocache;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the feed keeps its covers and videos in the app's cache: each under the MD5 of its
 * address.
 */
public class StorageUtils {

    public static File getIndividualImageCacheDirectory(Context context) {
        return new File(context.getCacheDir(), "video-covers");
    }

    /**
     * The cover's file once it is on disk, else "".
     */
    public static String getImageCacheFile(Context context, String url) {
        File file = new File(getIndividualImageCacheDirectory(context), cacheName(url));
        return file.exists() ? file.getAbsolutePath() : "";
    }

    static File getVideoCacheDirectory(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }

    static String cacheName(String url) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
