/*
 * Fetches ad slot data for a channel and resolves ad slot names to ids. The constructor posts the
 * channel id and the stored session key to the game server's adslotinfo endpoint and hands the
 * returned data array to the listener, without changing any shared state. getAdslotId only reads
 * Global.adslotMap, which HyGameXGetAdslotInfoWithoutSessionkey fills, so names resolve only after
 * that request has stored its entries.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import static android.content.Context.MODE_PRIVATE;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.global.Global;
import com.dorlenex.hygamexsdk.interfoot.HyGameXAdslotInfoListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXAdslotInfo {

    private HyGameXAdslotInfoListener listener;

    public HyGameXAdslotInfo(String channelId, HyGameXAdslotInfoListener hyGameXAdslotInfoListener){

        listener=hyGameXAdslotInfoListener;
        // Reads the key kept under sessionKey in LOGIN_SESSIONKEY, which HyGameXBindWechat
        // replaces after a bind; when nothing is stored, an empty string is sent as is.
        String session_key = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", MODE_PRIVATE).getString("sessionKey", "");

        HashMap<String, Object> request_Params =new HashMap<>();
        request_Params.put("channel_id",channelId);
        request_Params.put("sessionkey",session_key);



        // If the helper returns null, no request is made and the listener is never called.
        final JSONObject  jsonObject = HyGameXRequestParamUtils.getRequestParams(request_Params);

        if (jsonObject!=null){
            String requestUrl = HyGameXConst.GAME_SERVER + "/api/adslotinfo"; // 你的请求地址
            String requestType = "POST"; // 你的请求类型
            JsonRequest request = new JsonRequest(requestUrl, requestType, jsonObject);
            request.setListener(new JsonRequest.JsonResponseListener() {

                @Override
                public void onSuccess(int code, final JSONObject response) {


                    // Possible outcomes: a non-200 status gives onError with the HTTP code. A 200
                    // with error_code 0 and non-null data gives onSuccess with the array.
                    // error_code 0 with null or absent data gives no callback at all. Any other
                    // error_code passes the server's error_msg. A missing or mistyped field ends
                    // in the JSONException branch with EXCEPTION_CODE.
                    if (code == HttpURLConnection.HTTP_OK){
                        if ( listener != null) {
                            try {
                                int error_code = response.getInt("error_code");
                                if (error_code==0){
                                    boolean isDataNull = response.isNull("data");
                                    if (!isDataNull){
                                        JSONArray adslots = response.getJSONArray("data");

                                        listener.onSuccess(error_code,adslots);

                                    }


                                }else{
                                    String error_msg = response.getString("error_msg");
                                    listener.onError(error_code,error_msg);
                                }
                            } catch (JSONException e) {
                                HyGameXErrorHandler.handler(e);
                                listener.onError(HyGameXConst.EXCEPTION_CODE,e.toString());
                            }
                        }

                    }else{
                        if ( listener != null) {
                            listener.onError(code,"请求失败");

                        }
                    }

                }


                @Override
                public void onError(Exception e) {


                    if (listener!=null){
                        listener.onError(HyGameXConst.EXCEPTION_CODE,e.toString());
                    }

                }

            });
        }
    }


    public static String getAdslotId(String adslotname) throws Exception {

        // Throws rather than returning null, so callers must handle both a map that was never
        // created and an unknown name. For example, "banner" resolves only if a fetched entry had
        // adslot_name "banner".
        HashMap<String, String> adslotMap = Global.adslotMap;
        if (adslotMap == null){
            throw new Exception("该APP暂不支持获取广告位");
        }
        String adlotid = adslotMap.get(adslotname);
        if (adlotid == null){
            throw new Exception("广告位别名传递错误");
        }

        return adlotid;
    }

}
