/*
 * Creates each draw widget by passing the params to the fragment class's newInstance, whose return
 * value is the IHyWidget.
 */
package com.selreza.videoxopensdk.opensdk;

import com.selreza.videoxopensdk.fragment.ByteDanceVideoFragment;

public class HyWidgetFactoryImpl implements IHyWidgetFactory {
    @Override
    public IHyWidget createDrawFrag(HyWidgetDrawParams params){
        return ByteDanceVideoFragment.newInstance(params);
    }
}
