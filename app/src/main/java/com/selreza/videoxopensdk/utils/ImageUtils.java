package com.selreza.videoxopensdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

    /**
     * The picture in a local file; null when path names no file (a web address, say).
     */
    public static Bitmap getLocalBitmap(String path) {
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
