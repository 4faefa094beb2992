/*
 * Keeps booleans in the private file selreza_share_data, apart from the app's other preferences.
 */
package com.selreza.videoxopensdk.recycleviewRefresh.utils;

import android.content.Context;

/**
 * Flags kept in the SDK's own preferences file.
 */
public class SharePrefenrenceUtils {

    private static final String FILE_NAME = "selreza_share_data";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void put(Context context, String key, boolean value) {
        // apply() writes to disk later, but a getBoolean right after already sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
