/*
 * Open-API wrapper around HyAdXNativeFeedAd. Each of the four constructors builds exactly one
 * inner request, forwarding its size, fitTabLayout flag and progress callback where given, with
 * the listener converted by HyAdXOpenTools. The other methods forward to that request. The
 * lifecycle names differ from the inner ones: onResume maps to onResumePlay and onPlay to
 * startPaly. The class keeps no state beyond the request, so any required order of load,
 * checkFill, show and play is set by the inner class.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.content.Context;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenThirdSdkCallback;
import com.dorlenex.hyadxopensdk.interfoot.HyIAdXOpenVideoProgressCallBack;
import com.dorlenex.hyadxopensdk.utils.HyAdXOpenTools;
import com.dorlenex.hyadxsdk.ad.HyAdXNativeFeedAd;

public class HyAdXOpenNativeFeedAd {
    /**
     * Assigned once, by whichever constructor runs, and never replaced.
     */
    private HyAdXNativeFeedAd request;
    public HyAdXOpenNativeFeedAd(Context context, String ad_id,
                                 int width, int height,
                                 HyAdXOpenListener listener){
        // Width and height pass through unchanged. No fitTabLayout flag is given here, so the
        // inner constructor decides it.
        request = new HyAdXNativeFeedAd(context,ad_id,width, height,HyAdXOpenTools.convert(listener));
    }

    public HyAdXOpenNativeFeedAd(Context context, String ad_id,int width, int height,
                                 boolean fitTabLayout,
                                 HyAdXOpenListener listener) {
        // This is the same as the size-only constructor, but it also forwards the fitTabLayout
        // flag.
        request = new HyAdXNativeFeedAd(context,ad_id,width, height,fitTabLayout,HyAdXOpenTools.convert(listener));
    }

    public HyAdXOpenNativeFeedAd(Context context, String ad_id,
                                 int width, int height,
                                 boolean fitTabLayout,
                                 HyAdXOpenListener listener, HyIAdXOpenVideoProgressCallBack progressCallBack){
        // Unlike the listener, the progress callback is always wrapped, even when it is null. The
        // wrapper itself checks for null on each event, so the inner request never receives a null
        // progress callback from this path.
        request = new HyAdXNativeFeedAd(context,ad_id,width, height, fitTabLayout
                ,HyAdXOpenTools.convert(listener),HyAdXOpenTools.convert(progressCallBack));

    }

    /**
     * This constructor passes no size or fitTabLayout flag, leaving them to the inner request.
     */
    public HyAdXOpenNativeFeedAd(Context context, String ad_id,HyAdXOpenListener listener){
        request = new HyAdXNativeFeedAd(context, ad_id,HyAdXOpenTools.convert(listener));
    }

    public boolean checkFill(){return request.checkFill();}

    public void load(){request.load();}

    /**
     * The inner play() is a separate call from onPlay, which reaches startPaly.
     */
    public void play(){request.play();}

    public void setHyAdXOpenMultiThirdSdkCallback(final HyAdXOpenMultiThirdSdkCallback cb){
        request.setHyAdXMultiThirdSdkCallback(HyAdXOpenTools.convert(cb));
    }

    public void setHyAdXOpenThirdSdkCallback(final HyAdXOpenThirdSdkCallback cb){
        request.setHyAdXThirdSdkCallback(HyAdXOpenTools.convert(cb));
    }

    public boolean show(){return request.show();}

    /**
     * Pausing forwards under the same name, while the matching resume call below uses a different
     * inner name.
     */
    public void onPause(){
        request.onPause();
    }

    public void onResume(){
        // This maps to onResumePlay, not to an onResume on the inner request.
        request.onResumePlay();
    }

    public void onPlay(){
        // This forwards to startPaly, a different inner method from the one play() calls.
        request.startPaly();
    }
}
