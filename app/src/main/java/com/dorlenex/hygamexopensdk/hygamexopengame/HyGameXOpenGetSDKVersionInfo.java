/*
 * Reports two version codes: this layer's from its own BuildConfig, and the inner SDK's read by
 * reflection through the app context's class loader.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.BuildConfig;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;

public class HyGameXOpenGetSDKVersionInfo {

    public static int getOpenSDKVersionCode(){
        return  BuildConfig.VERSION_CODE;
    }

    public static int getSDKVersionCode(){
        // Stays 0 if the class or field cannot be loaded or read, in which case the exception goes
        // to HyGameXErrorHandler.
        int versionCode = 0;
        try {
            Class<?> jarClass = HyGameXSdk.getContext().getClassLoader().loadClass("com.dorlenex.hygamexsdk.BuildConfig");
            versionCode = jarClass.getDeclaredField("VERSION_CODE").getInt(jarClass.newInstance());
        }catch (Exception e){
            HyGameXErrorHandler.handler(e);
        }
        return  versionCode;
    }
}
