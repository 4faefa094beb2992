/*
 * Fetches share-image data for one uid from /api/getPicToShare and reports it through a listener.
 * The uid is checked synchronously, and the request goes through HyGrowingXCommonReqApi. On
 * success the whole data object is handed over as it is, without reading any fields from it.
 * Parsing failures become EXCEPTION; request failures pass through unchanged.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;
import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXCommonReqApiListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetPicToShareListener;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @类描述 获取分享图片
 */
public class HyGrowingXGetPicToShare {

    /**
     * May be null; each call on it is guarded.
     */
    private HyGrowingXGetPicToShareListener listener;

    /**
     * The request is sent on construction; the outcome arrives only through the listener. A null
     * or empty uid reports PARAM_INVALID and sends nothing.
     */
    public HyGrowingXGetPicToShare(String uid, HyGrowingXGetPicToShareListener hyGrowingXGetPicToShareListener){
        listener = hyGrowingXGetPicToShareListener;
        // Checked synchronously, so this error arrives before the constructor returns.
        if(uid == null || uid.isEmpty()){
            if (listener != null) {
                listener.onGetPicToShareError(ErrorCodes.PARAM_INVALID,"接口参数uid为空");
            }
            return;
        }
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("uid",uid);
        String url = HyGrowingXOpenConst.APP_SERVICE + "/api/getPicToShare";
        HyGrowingXCommonReqApi.commonReqApi(url, parMap, new HyGrowingXCommonReqApiListener() {
            @Override
            public void onCommonReqSuccess(int status,JSONObject response) {
                try {
                    if (listener != null) {
                        // Throws JSONException when data is missing or is not an object, which
                        // becomes EXCEPTION. Nothing is read when no listener is set.
                        listener.onGetPicToShareSuccess(status,response.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown by the listener's success callback, which
                    // then leads to an error callback.
                    HyGrowingXErrorHandler.handler(e);
                    if (listener != null) {
                        listener.onGetPicToShareError(ErrorCodes.EXCEPTION,e.toString());
                    }
                }
            }

            @Override
            public void onCommonReqError(int status, String error) {
                // Passes through an HTTP status, a server error_code, or EXCEPTION.
                if (listener != null) {
                    listener.onGetPicToShareError(status,error);
                }
            }
        });
    }
}
