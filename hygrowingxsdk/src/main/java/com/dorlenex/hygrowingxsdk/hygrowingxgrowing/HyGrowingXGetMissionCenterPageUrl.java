/*
 * Fetches one uid's mission center page from /api/getMissionCenterPageUrl and reports the URL
 * through a listener. The uid is checked synchronously before anything is sent through
 * HyGrowingXCommonReqApi. On success it reads data.mission_center_page_url, opens that page in the
 * SDK web view over the given activity, and then reports the URL. Parsing failures become
 * EXCEPTION, while request failures keep their own code and message.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import android.app.Activity;

import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;
import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXCommonReqApiListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetMissionCenterPageUrlListener;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @类描述 获取任务中心页面
 */
public class HyGrowingXGetMissionCenterPageUrl {

    /**
     * May be null; each call on it is guarded, so the page still opens without a listener.
     */
    private HyGrowingXGetMissionCenterPageUrlListener listener;

    /**
     * The request is sent on construction; the outcome arrives only through the listener. A null
     * or empty uid reports PARAM_INVALID and sends nothing. The page opens in the SDK's web view.
     */
    public HyGrowingXGetMissionCenterPageUrl(final Activity activity, String uid, HyGrowingXGetMissionCenterPageUrlListener hyGrowingXGetMissionCenterPageUrlListener){
        listener = hyGrowingXGetMissionCenterPageUrlListener;
        // Checked synchronously, so this error arrives before the constructor returns.
        if(uid == null || uid.isEmpty()){
            if (listener != null) {
                listener.onGetMissionCenterPageUrlError(ErrorCodes.PARAM_INVALID,"接口参数uid为空");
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
                    // A null activity skips opening the page; the URL is still reported.
                    String pageUrl = HyGrowingXCommonReqApi.openPage(activity, response, "mission_center_page_url");
                    if (listener != null) {
                        listener.onGetMissionCenterPageUrlSuccess(status,pageUrl);
                    }
                } catch (Exception e) {
                    // Exceptions from the listener's success callback also land here, followed by
                    // an error callback.
                    HyGrowingXErrorHandler.handler(e);
                    if (listener != null) {
                        listener.onGetMissionCenterPageUrlError(ErrorCodes.EXCEPTION,e.toString());
                    }
                }
            }

            @Override
            public void onCommonReqError(int status, String error) {
                // Passes through an HTTP status, a server error_code, or EXCEPTION.
                if (listener != null) {
                    listener.onGetMissionCenterPageUrlError(status,error);
                }
            }
        });
    }
}
