/*
 * Requests the logged-in user's basic info by posting the stored session key to the basicinfo
 * endpoint, and passes the returned data object to the listener. Each branch of the response
 * handler ends in one listener call. There is no call when the listener is null, and no request at
 * all when the parameters could not be built.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import static android.content.Context.MODE_PRIVATE;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXGetUserInfoListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXGetUserInfo {

    private HyGameXGetUserInfoListener listener;

    public HyGameXGetUserInfo(HyGameXGetUserInfoListener hyGameXGetUserInfoListener){

        listener = hyGameXGetUserInfoListener;
        // Reads the key stored under sessionKey; when none is stored, an empty string is sent as
        // is.
        String session_key = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", MODE_PRIVATE).getString("sessionKey", "");

        HashMap<String, Object> request_Params =new HashMap<>();
        request_Params.put("sessionkey",session_key);



        final JSONObject  jsonObject = HyGameXRequestParamUtils.getRequestParams(request_Params);

        if (jsonObject!=null){
            String requestUrl = HyGameXConst.GAME_SERVER + "/api/basicinfo"; // 你的请求地址
            String requestType = "POST"; // 你的请求类型
            JsonRequest request = new JsonRequest(requestUrl, requestType, jsonObject);
            request.setListener(new JsonRequest.JsonResponseListener() {

                @Override
                public void onSuccess(int code, final JSONObject response) {


                    // A null response is checked here before logging. It is reported with the HTTP
                    // code and a fixed data-error message.
                    if (response!=null){
                        HyGameXOpenLog.Debug("HyGameXGetUserInfo",response.toString());
                        if (code == HttpURLConnection.HTTP_OK){
                            if ( listener != null) {
                                try {
                                    int error_code = response.getInt("error_code");
                                    if (error_code==0){
                                        // data must be a JSON object. If it is null, missing or an
                                        // array, getJSONObject throws, and the catch reports
                                        // EXCEPTION_CODE instead of success.
                                        JSONObject data = response.getJSONObject("data");

                                        listener.onGetUserInfoSuccess(error_code,data);

                                    }else{
                                        String error_msg = response.getString("error_msg");
                                        listener.onGetUserInfoError(error_code,error_msg);

                                    }
                                } catch (JSONException e) {

                                    // Also reached when a non-zero error_code comes without an
                                    // error_msg. In that case only this error call is made.
                                    HyGameXErrorHandler.handler(e);

                                    listener.onGetUserInfoError(HyGameXConst.EXCEPTION_CODE,e.toString());
                                }
                            }

                        }else{
                            if ( listener != null) {
                                listener.onGetUserInfoError(code,"请求失败");

                            }
                        }

                    }else{
                        if ( listener != null) {
                            listener.onGetUserInfoError(code,"数据错误");

                        }
                    }
                }


                @Override
                public void onError(Exception e) {


                    if (listener!=null){
                        listener.onGetUserInfoError(HyGameXConst.EXCEPTION_CODE,e.toString());
                    }

                }

            });
        }
    }

}
