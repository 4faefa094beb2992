/*
 * Gets the mission center page for one uid, the same way as HyGrowingXGetMissionCenterPageUrl.
 * Instead of opening it full screen, it builds a HyGrowingXMissionCenterWebView, loads the URL
 * into it, and hands the view to the caller. The view is also stored in
 * HyGrowingXObtainMissionCenterView, so it can be fetched or reloaded later without keeping this
 * object. Failures are reported the same way as in the other request classes.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import android.app.Activity;

import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;
import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXCommonReqApiListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetMissionCenterViewListener;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;
import com.dorlenex.hygrowingxsdk.webview.HyGrowingXMissionCenterWebView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @类描述 获取任务中心view
 */
public class HyGrowingXGetMissionCenterView {

    /**
     * May be null; the view is still built and stored without a listener.
     */
    private HyGrowingXGetMissionCenterViewListener listener;

    /**
     * The mission center page is fetched on construction and loaded in a new embedded web view,
     * which the listener gets and HyGrowingXObtainMissionCenterView keeps. A null or empty uid
     * reports PARAM_INVALID and sends nothing.
     */
    public HyGrowingXGetMissionCenterView(final Activity activity, String uid, HyGrowingXGetMissionCenterViewListener hyGrowingXGetMissionCenterViewListener){
        listener = hyGrowingXGetMissionCenterViewListener;
        // Checked synchronously, so this error arrives before the constructor returns.
        if(uid == null || uid.isEmpty()){
            if (listener != null) {
                listener.onGetMissionCenterViewError(ErrorCodes.PARAM_INVALID,"接口参数uid为空");
            }
            return;
        }
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("uid",uid);
        String url = HyGrowingXOpenConst.APP_SERVICE + "/api/getMissionCenterPageUrl";
        HyGrowingXCommonReqApi.commonReqApi(url, parMap, new HyGrowingXCommonReqApiListener() {
            @Override
            public void onCommonReqSuccess(int status,JSONObject response) {
                try {
                    // A null activity makes openPage only read the URL; nothing opens full screen.
                    String pageUrl = HyGrowingXCommonReqApi.openPage(null, response, "mission_center_page_url");
                    // Built in a callback that commonReqApi posts to the main thread, which is
                    // where Android needs WebViews to be created.
                    HyGrowingXMissionCenterWebView webView = new HyGrowingXMissionCenterWebView(activity);
                    webView.loadUrl(pageUrl);
                    // Replaces any earlier view, so getWebView and refreshWebView act on the
                    // newest one.
                    HyGrowingXObtainMissionCenterView.webView = webView;
                    if (listener != null) {
                        listener.onGetMissionCenterViewSuccess(status,pageUrl,webView);
                    }
                } catch (Exception e) {
                    HyGrowingXErrorHandler.handler(e);
                    if (listener != null) {
                        listener.onGetMissionCenterViewError(ErrorCodes.EXCEPTION,e.toString());
                    }
                }
            }

            @Override
            public void onCommonReqError(int status, String error) {
                // Passes through an HTTP status, a server error_code, or EXCEPTION.
                if (listener != null) {
                    listener.onGetMissionCenterViewError(status,error);
                }
            }
        });
    }
}
