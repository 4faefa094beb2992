/*
 * Adapts the open-API listener and callback types to the inner SDK's interfaces, and reads two
 * device identifiers. Each converter wraps the caller's object in an anonymous inner
 * implementation that forwards events, renaming or dropping some of them. Each wrapper captures
 * the caller's object as a final reference, so it keeps calling that same object for as long as
 * the wrapper lives. Listener and third-party SDK converters return null for null input, but the
 * progress converter always returns a wrapper. The identifier helpers query Android system
 * services through the Context they are given.
 */
package com.dorlenex.hyadxopensdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenBannerListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenSplashListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenThirdSdkCallback;
import com.dorlenex.hyadxopensdk.interfoot.HyIAdXOpenVideoProgressCallBack;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.IVideoProgressCallBack;

import java.util.ArrayList;

public class HyAdXOpenTools {

    /**
     * The inner interface has four video events that a banner listener cannot receive, so this
     * wrapper accepts them and discards them.
     */
    public static HyAdXListener convert(final HyAdXOpenBannerListener hyAdXOpenBannerListener){
        HyAdXListener retVal = null;
        // A null banner listener gives a null inner listener, not a no-op wrapper.
        if(hyAdXOpenBannerListener == null){
            return retVal;
        }

        retVal = new HyAdXListener() {
            @Override
            public void onAdClick(int type, String ad_id) {
                hyAdXOpenBannerListener.onAdClick(type,ad_id);
            }

            @Override
            public void onAdClose(int type, String ad_id) {
                hyAdXOpenBannerListener.onAdClose(type,ad_id);
            }

            @Override
            public void onAdFailed(int type, String ad_id) {
                hyAdXOpenBannerListener.onAdFailed(type,ad_id);
            }

            @Override
            public void onAdFill(int type, String ad_id, View view) {
                hyAdXOpenBannerListener.onAdFill(type,ad_id,view);
            }

            @Override
            public void onAdShow(int type, String ad_id) {
                hyAdXOpenBannerListener.onAdShow(type,ad_id);
            }

            // This and the three video methods below have empty bodies, so banner callers never
            // see video events.
            @Override
            public void onVideoPlayStart(int type, String ad_id) {

            }

            @Override
            public void onVideoPlayEnd(int type, String ad_id) {

            }

            @Override
            public void onVideoDownloadSuccess(int type, String ad_id) {

            }

            @Override
            public void onVideoDownloadFailed(int type, String ad_id) {

            }
        };

        return retVal;
    }

    /**
     * Every one of the nine inner events is forwarded to the same-named method, with type and
     * ad_id passed unchanged.
     */
    public static HyAdXListener convert(final HyAdXOpenListener hyAdXOpenListener){
        HyAdXListener retVal = null;
        // A null listener returns null, which the ad wrappers pass straight to their inner
        // requests.
        if(hyAdXOpenListener == null){
            return retVal;
        }
        retVal = new HyAdXListener() {
            @Override
            public void onAdClick(int type, String ad_id) {
                hyAdXOpenListener.onAdClick(type,ad_id);
            }

            @Override
            public void onAdClose(int type, String ad_id) {
                hyAdXOpenListener.onAdClose(type,ad_id);
            }

            @Override
            public void onAdFailed(int type, String ad_id) {
                hyAdXOpenListener.onAdFailed(type,ad_id);
            }

            @Override
            public void onAdFill(int type, String ad_id, View view) {
                hyAdXOpenListener.onAdFill(type,ad_id,view);
            }

            @Override
            public void onAdShow(int type, String ad_id) {
                hyAdXOpenListener.onAdShow(type,ad_id);
            }

            @Override
            public void onVideoPlayStart(int type, String ad_id) {
                hyAdXOpenListener.onVideoPlayStart(type,ad_id);
            }

            @Override
            public void onVideoPlayEnd(int type, String ad_id) {
                hyAdXOpenListener.onVideoPlayEnd(type,ad_id);
            }

            @Override
            public void onVideoDownloadSuccess(int type, String ad_id) {
                hyAdXOpenListener.onVideoDownloadSuccess(type,ad_id);
            }

            @Override
            public void onVideoDownloadFailed(int type, String ad_id) {
                hyAdXOpenListener.onVideoDownloadFailed(type,ad_id);
            }
        };

        return retVal;
    }

    /**
     * The splash listener gets its events under other names: the inner close event becomes
     * onAdSkip and the video play end becomes onAdTimeOver. Play start and the two download events
     * are dropped.
     */
    public static HyAdXListener convert(final HyAdXOpenSplashListener hyAdXOpenSplashListener){
        HyAdXListener retVal = null;
        if(hyAdXOpenSplashListener == null){
            return retVal;
        }
        retVal = new HyAdXListener() {
            @Override
            public void onAdClick(int type, String ad_id) {
                hyAdXOpenSplashListener.onAdClick(type,ad_id);
            }

            @Override
            public void onAdClose(int type, String ad_id) {
                // Any close reported by the inner SDK reaches the splash caller as a skip,
                // whatever caused the close.
                hyAdXOpenSplashListener.onAdSkip(type,ad_id);
            }

            @Override
            public void onAdFailed(int type, String ad_id) {
                hyAdXOpenSplashListener.onAdFailed(type,ad_id);
            }

            @Override
            public void onAdFill(int type, String ad_id, View view) {
                hyAdXOpenSplashListener.onAdFill(type,ad_id,view);
            }

            @Override
            public void onAdShow(int type, String ad_id) {
                hyAdXOpenSplashListener.onAdShow(type,ad_id);
            }

            @Override
            public void onVideoPlayStart(int type, String ad_id) {

            }

            @Override
            public void onVideoPlayEnd(int type, String ad_id) {
                // The end of video playback is what drives onAdTimeOver for splash ads.
                hyAdXOpenSplashListener.onAdTimeOver(type,ad_id);
            }

            @Override
            public void onVideoDownloadSuccess(int type, String ad_id) {

            }

            @Override
            public void onVideoDownloadFailed(int type, String ad_id) {

            }
        };

        return retVal;
    }

    /**
     * The wrapper rebuilds the inner ThirdSdk list as open-API HyAdXOpenThirdSdk objects, so
     * callers never see inner types.
     */
    public static HyAdXMultiThirdSdkCallback convert(final HyAdXOpenMultiThirdSdkCallback cb){
        HyAdXMultiThirdSdkCallback retVal = null;
        if(cb == null){
            return retVal;
        }
        retVal = new HyAdXMultiThirdSdkCallback() {
            @Override
            public void needRequestMultiSdk(int type, String searchId, ArrayList<ThirdSdk> sdks,String ad_id) {
                // A new list is built on each callback, so the caller's list is never the inner
                // SDK's list.
                ArrayList<HyAdXOpenThirdSdk> showSdks = new ArrayList<>();
                // Order and count are kept: a list of 3 entries gives 3 converted entries in the
                // same positions.
                for(int i=0; i< sdks.size(); i++){
                    HyAdXMultiThirdSdkCallback.ThirdSdk thirdSdk = sdks.get(i);
                    // All eight ThirdSdk fields are copied one for one, including the fill,
                    // impression, click and all-URL lists and extra, passed as they stand.
                    HyAdXOpenThirdSdk hyAdXOpenThirdSdk = new HyAdXOpenThirdSdk(thirdSdk.sdk,thirdSdk.sdkAdslotId
                            ,thirdSdk.sdkMediaId,thirdSdk.fillUrls,thirdSdk.impUrls,thirdSdk.clkUrls,thirdSdk.allUrls,thirdSdk.extra);
                    showSdks.add(hyAdXOpenThirdSdk);
                }
                // searchId, type and ad_id pass through unchanged; only the list is converted.
                cb.needRequestMultiSdk(type,searchId,showSdks,ad_id);
            }
        };

        return retVal;
    }

    /**
     * Every argument, the three URL lists included, is forwarded as the same reference, so the
     * caller gets the inner SDK's lists themselves.
     */
    public static HyAdXThirdSdkCallback convert(final HyAdXOpenThirdSdkCallback cb){
        HyAdXThirdSdkCallback retVal = null;
        if(cb == null){
            return retVal;
        }
        retVal = new HyAdXThirdSdkCallback() {
            @Override
            public void needRequestSdk(int type, String searchId, String sdk, String adslotId, String mediaId
                    , ArrayList<String> fillUrls, ArrayList<String> impUrls, ArrayList<String> clkUrls,String ad_id) {
                cb.needRequestSdk(type,searchId,sdk,adslotId,mediaId,fillUrls,impUrls,clkUrls,ad_id);
            }
        };

        return retVal;
    }

    /**
     * Unlike the converters above, this one never returns null. It defers the null check to each
     * progress event.
     */
    public static IVideoProgressCallBack convert(final HyIAdXOpenVideoProgressCallBack progressCallBack){
        return new IVideoProgressCallBack() {
            @Override
            public void onProgress(String slotId, long currentTime, long totalTime, long bufferTime, boolean isPause) {
                // With a null progressCallBack, every progress event is silently dropped rather
                // than failing.
                if(progressCallBack != null)
                    progressCallBack.onProgress(slotId,currentTime,totalTime,bufferTime,isPause);
            }
        };
    }

    public static String getAndroidId(Context context){
        // The ANDROID_ID is read through Settings.System using the Context's content resolver.
        // Whatever that lookup returns is passed back unchanged, and nothing is cached.
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context){
        // The manager is obtained outside the try block, but it is first used inside it.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The empty string is what the method returns whenever the lookup below throws.
        String retVal = "";
        try{
            // On API 26 (O) and above this calls getImei(); below that it calls getDeviceId(). If
            // the manager is null, the call throws inside the try block and is handled there.
            retVal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? telephonyManager.getImei() : telephonyManager.getDeviceId();

        }catch(Exception e){
            // Any exception is only logged, so the method never throws and returns the empty
            // string set above.
            HyAdXOpenLog.Debug("HyAdXOpenTools","getImei: err" + e);
        }

        // This returns the value from the manager, or the empty string if the lookup threw.
        return retVal;
    }

}
