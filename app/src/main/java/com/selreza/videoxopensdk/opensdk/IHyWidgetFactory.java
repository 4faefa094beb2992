package com.selreza.videoxopensdk.opensdk;

/**
 * <pre>
 *     desc   : 创建实例接口
 * </pre>
 */
public interface IHyWidgetFactory {
    /**
     * Implementations receive the full option set built by HyWidgetDrawParams.Builder.
     */
    IHyWidget createDrawFrag(HyWidgetDrawParams params);
}
