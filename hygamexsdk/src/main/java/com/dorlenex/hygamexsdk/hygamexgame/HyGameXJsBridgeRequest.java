/*
 * Relays a request from a web page to the server. It merges the page's parameters with the stored
 * session key, posts them to the URL the caller gives, and passes the whole response object to the
 * mission-center listener on success.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import static android.content.Context.MODE_PRIVATE;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXMissionCenterListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXJsBridgeRequest {


    private HyGameXMissionCenterListener listener;

    /**
     * api_path is used as the full request URL; no server prefix is added.
     */
    public HyGameXJsBridgeRequest(String api_path, JSONObject paramJSONObject , HyGameXMissionCenterListener hyGameXMissionCenterListener){

        listener = hyGameXMissionCenterListener;

        String session_key = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", MODE_PRIVATE).getString("sessionKey", "");

        HashMap<String, Object> request_Params =new HashMap<>();
        // Put first, so a page parameter also named sessionkey replaces the stored key.
        request_Params.put("sessionkey",session_key);

        //将网页的参数放入request Params Map 中
        if (paramJSONObject!=null){

            // Only top-level keys are copied, each with its value as stored in the JSON object.
            Iterator<?> it = paramJSONObject.keys();
            while (it.hasNext()){
                String key = it.next().toString();
                // Empty keys are skipped. A key whose value cannot be read is passed to the error
                // handler and left out, while the remaining keys still go through.
                if (key!=null&&!"".equals(key)){
                    try {
                        Object value = paramJSONObject.get(key);
                        request_Params.put(key,value);
                    } catch (JSONException e) {
                        HyGameXErrorHandler.handler(e);
                    }
                }
            }

        }

        // A null result here means no request is made and no callback fires.
        final JSONObject  jsonObject = HyGameXRequestParamUtils.getRequestParams(request_Params);

        if (jsonObject!=null){
            String requestUrl = api_path; // 你的请求地址
            String requestType = "POST"; // 你的请求类型
            JsonRequest request = new JsonRequest(requestUrl, requestType, jsonObject);
            request.setListener(new JsonRequest.JsonResponseListener() {

                @Override
                public void onSuccess(int code, final JSONObject response) {
                    HyGameXOpenLog.Debug("HyGameXMissionCenter",response.toString());

                    // A non-200 status reports the HTTP code with a fixed request-failed message,
                    // and the body fields are not read.
                    if (code == HttpURLConnection.HTTP_OK){
                        if ( listener != null) {
                            try {
                                int error_code = response.getInt("error_code");
                                if (error_code==0){
                                    // The full response, including error_code, is passed rather
                                    // than its data field, so the listener must pick out the data
                                    // itself.
                                    listener.onMissionCenterDataSuccess(error_code,response);


                                }else {
                                    String error_msg = response.getString("error_msg");
                                    listener.onMissionCenterDataError(error_code,error_msg);
                                }
                            } catch (JSONException e) {
                                HyGameXErrorHandler.handler(e);
                                if (listener!=null){
                                    listener.onMissionCenterDataError(HyGameXConst.EXCEPTION_CODE,e.toString());
                                }

                            }
                        }
                    }else{
                        if ( listener != null) {
                            listener.onMissionCenterDataError(code,"请求失败");
                        }
                    }

                }


                @Override
                public void onError(Exception e) {


                    if (listener!=null){
                        listener.onMissionCenterDataError(HyGameXConst.EXCEPTION_CODE,e.toString());
                    }

                }

            });
        }
    }

}
