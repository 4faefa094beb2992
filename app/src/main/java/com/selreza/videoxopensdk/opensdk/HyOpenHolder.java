/*
 * Builds preset draw-feed fragments: each method fills HyWidgetDrawParams, asks a new factory for
 * an IHyWidget and returns only that widget's Fragment.
 */
package com.selreza.videoxopensdk.opensdk;

import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.selreza.videoxopensdk.open.SelreZaXSdk;

/**
 * <pre>
 *     desc   : 视频 封装
 * </pre>
 */
public class HyOpenHolder {
    /**
     * Progress and fav count are off, with no ad slot, so the container color falls back to the
     * params default.
     */
    public static Fragment getDrawFrag(){
        IHyWidget hyWidget=  SelreZaXSdk.factory().createDrawFrag(new HyWidgetDrawParams.Builder()
                .setShowFavCount(false)
                .setShowProgress(false)
                .build());
        return hyWidget.getFragment();
    }

    /**
     * Turns on the fav count and the tab-layout fit, passes adSlot through as the feed ad id, and
     * sets the container color explicitly.
     */
    public static Fragment getDrawFrag(String adSlot){
        IHyWidget hyWidget=  SelreZaXSdk.factory().createDrawFrag(new HyWidgetDrawParams.Builder()
                .setShowFavCount(true)
                .setShowProgress(false)
                .setFitTabLayout(true)
                .setNativeFeedVideoid(adSlot)
                .setVideoContainerColor(Color.parseColor("#333333"))
                .build());
        return hyWidget.getFragment();
    }

    public static IHyWidgetFactory getHyWidgetFactory() {
        return SelreZaXSdk.factory();
    }
}
