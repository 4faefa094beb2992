/*
 * Registers one caller listener on both HyGrowingXWebView and HyGrowingXMissionCenterWebView, so
 * deep link jump results from either web view reach the same callback.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenJumpDeepLinkListener;
import com.dorlenex.hygrowingxsdk.webview.HyGrowingXWebView;
import com.dorlenex.hygrowingxsdk.webview.HyGrowingXMissionCenterWebView;

public class HyGrowingXOpenJumpDeepLink {

    /**
     *  跳转deeplink是否成功的回调
     */
    public static void isJumpDeepLinkSuccess(final HyGrowingXOpenJumpDeepLinkListener listener) {
        // A null listener is still registered; each adapter checks for null on every callback and
        // drops the event in that case.
        HyGrowingXWebView.setOnJumpDeepLinkListener(new HyGrowingXWebView.OnJumpDeepLinkListener() {
            @Override
            public void OnJumpDeepLinkStatus(boolean jumpStatus, String deepLinkUrl) {
                if (listener != null) {
                    listener.OnJumpDeepLinkStatus(jumpStatus, deepLinkUrl);
                }
            }
        });
        HyGrowingXMissionCenterWebView.setOnJumpDeepLinkListener(new HyGrowingXMissionCenterWebView.OnJumpDeepLinkListener() {
            @Override
            public void OnJumpDeepLinkStatus(boolean jumpStatus, String deepLinkUrl) {
                if (listener != null) {
                    listener.OnJumpDeepLinkStatus(jumpStatus, deepLinkUrl);
                }
            }
        });
    }
}
