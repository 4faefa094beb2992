/*
 * Open-API wrapper around HyAdXFullScreenVideo. The constructor builds one inner request with the
 * caller's listener converted by HyAdXOpenTools. Every other method either forwards straight to
 * that request and returns its result unchanged, or converts a callback first.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.content.Context;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenThirdSdkCallback;
import com.dorlenex.hyadxopensdk.utils.HyAdXOpenTools;
import com.dorlenex.hyadxsdk.ad.HyAdXFullScreenVideo;

public class HyAdXOpenFullScreenVideo {
    /**
     * Set only in the constructor, so every call in this class reaches the same inner object.
     */
    private HyAdXFullScreenVideo request;
    public HyAdXOpenFullScreenVideo(Context context, String ad_id, HyAdXOpenListener listener){
        // A null listener is converted to null and passed on as null.
        request = new HyAdXFullScreenVideo(context, ad_id, HyAdXOpenTools.convert(listener));
    }

    /**
     * The boolean comes straight from the inner request; this class holds no fill state of its
     * own.
     */
    public boolean checkFill(){return request.checkFill();}

    public void load(){request.load();}

    /**
     * A null cb becomes a null inner callback, because the converter returns null for null input.
     */
    public void setHyAdXOpenMultiThirdSdkCallback(final HyAdXOpenMultiThirdSdkCallback cb){
        request.setHyAdXMultiThirdSdkCallback(HyAdXOpenTools.convert(cb));
    }

    public void setHyAdXOpenThirdSdkCallback(final HyAdXOpenThirdSdkCallback cb){
        request.setHyAdXThirdSdkCallback(HyAdXOpenTools.convert(cb));
    }

    /**
     * The result is the inner request's own show() result, passed back unchanged.
     */
    public boolean show(){return request.show();}
}
