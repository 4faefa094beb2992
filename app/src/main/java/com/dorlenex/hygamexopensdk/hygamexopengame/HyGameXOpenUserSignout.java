/*
 * Signs the user out by overwriting the stored session key and passport with empty strings in two
 * private preference files under the SDK context.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import android.content.Context;

import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;

public class HyGameXOpenUserSignout {
    public static void signout() {
        HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY",
                Context.MODE_PRIVATE).edit().putString("sessionKey", "").apply();
        HyGameXSdk.getContext().getSharedPreferences("REGISTER_PASSPORT",
                Context.MODE_PRIVATE).edit().putString("passport", "").apply();
    }
}
