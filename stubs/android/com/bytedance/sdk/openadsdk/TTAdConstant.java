/*
 * Stand-in for ByteDance's (CSJ) TTAdConstant (not served): the called member only, the scene
 * passed to TTRewardVideoAd.showRewardVideoAd.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
