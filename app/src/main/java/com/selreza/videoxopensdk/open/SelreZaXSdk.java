/*
 * Static entry point that returns a fresh HyWidgetFactoryImpl on every factory() call and caches
 * nothing.
 */
package com.selreza.videoxopensdk.open;

import com.selreza.videoxopensdk.opensdk.HyWidgetFactoryImpl;
import com.selreza.videoxopensdk.opensdk.IHyWidgetFactory;

public class SelreZaXSdk {

    public static IHyWidgetFactory factory() {
        return new HyWidgetFactoryImpl();
    }
}
