/*
 * Wraps one inner interaction ad so apps deal only with open-SDK listener and callback types,
 * which HyAdXOpenTools adapts before they reach it. The inner request is the only state, and it is
 * set once in the constructor.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenMultiThirdSdkCallback;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenThirdSdkCallback;
import com.dorlenex.hyadxopensdk.utils.HyAdXOpenTools;
import com.dorlenex.hyadxsdk.ad.HyAdXInteractionAd;

/**
 * Every method forwards to HyAdXInteractionAd. The view getters return the inner request's
 * objects, not copies made here.
 */
public class HyAdXOpenInteractionAd {
    /**
     * Never reassigned after the constructor, so every method acts on the same inner ad.
     */
    private HyAdXInteractionAd request;
    public HyAdXOpenInteractionAd(Context context, String ad_id,
                                  int style, int width, int height, int imageWidth, int imageHeight,
                                  HyAdXOpenListener listener){
        // Style and sizes pass through unchanged. A null listener becomes a null
        // HyAdXListener.
        request = new HyAdXInteractionAd(context, ad_id, style,width,height,imageWidth,imageHeight,HyAdXOpenTools.convert(listener));
    }

    public boolean checkFill(){return request.checkFill();}

    public TextView getBottomView() {return request.getBottomView();}

    public ImageView getImageView() {return request.getImageView();}

    public TextView getTitleView() {return request.getTitleView();}

    public View getView() {return request.getView();}

    public void load(){request.load();}

    /**
     * Each ThirdSdk the inner ad reports is copied, in order, into a HyAdXOpenThirdSdk list before
     * cb sees it; a null cb is passed on as null.
     */
    public void setHyAdXOpenMultiThirdSdkCallback(final HyAdXOpenMultiThirdSdkCallback cb){
        request.setHyAdXMultiThirdSdkCallback(HyAdXOpenTools.convert(cb));
    }

    /**
     * A null cb is likewise passed on as null; otherwise the arguments reach cb in their original
     * positions.
     */
    public void setHyAdXOpenThirdSdkCallback(final HyAdXOpenThirdSdkCallback cb){
        request.setHyAdXThirdSdkCallback(HyAdXOpenTools.convert(cb));
    }

    public boolean show(){return request.show();}
}
