/*
 * Holds the log tag that the SDK's error logging writes under.
 */
package com.selreza.videoxopensdk.utils;

public class Global {

    public static final String TAG = "SelreZaSdk";
}
