/*
 * Loads every ad slot for the SDK's app and channel without needing a login. It stores each slot
 * name and id pair in the shared Global.adslotMap, which HyGameXAdslotInfo.getAdslotId reads. The
 * constructor builds the request from HyGameXSdk.mAppId and mChannelId, so those must be set
 * before it runs. The response handler fills the map and then passes the map object itself to the
 * listener.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.util.Log;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.global.Global;
import com.dorlenex.hygamexsdk.interfoot.HyGameXGetAdslotListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXGetAdslotInfoWithoutSessionkey {

    private HyGameXGetAdslotListener listener;

    public HyGameXGetAdslotInfoWithoutSessionkey(final HyGameXGetAdslotListener hyGameXGetAdslotListener) {

        listener = hyGameXGetAdslotListener;


        // No session key is added, unlike the other requests here, and the endpoint path has no
        // /api prefix.
        HashMap<String, Object> request_Params = new HashMap<>();

        request_Params.put("appid", HyGameXSdk.mAppId);
        request_Params.put("channel_id", HyGameXSdk.mChannelId);


        final JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(request_Params);

        if (jsonObject != null) {
            String requestUrl = HyGameXConst.GAME_SERVER + "/adslotinfo"; // 你的请求地址
            String requestType = "POST"; // 你的请求类型
            JsonRequest request = new JsonRequest(requestUrl, requestType, jsonObject);
            request.setListener(new JsonRequest.JsonResponseListener() {

                @Override
                public void onSuccess(int code, final JSONObject response) {
                    //获取到服务端返回数据
                    Log.i("HyGameXGetAdslot",response.toString());
                    if (code == HttpURLConnection.HTTP_OK) {
                        try {
                            int error_code = response.getInt("error_code");
                            if (error_code == 0) {
                                boolean isDataNull = response.isNull("data");
                                if (!isDataNull) {
                                    JSONArray adslots = response.getJSONArray("data");
                                    // Entries are stored in array order, so a later entry with the
                                    // same adslot_name replaces the earlier id. The map is not
                                    // cleared first, so names stored by an earlier call that are
                                    // absent now remain.
                                    for (int i = 0; i < adslots.length(); i++) {
                                        JSONObject entry;
                                        try {
                                            entry = (JSONObject) adslots.get(i);

                                            String adslotid = entry.getString("adslotid");
                                            String adslot_name = entry.getString("adslot_name");

                                            //将返回的所有的广告位置和对应广告位id 以key-value形式存进分配一个全局对象存储
                                            Global.adslotMap.put(adslot_name, adslotid);

                                        } catch (JSONException e) {
                                            // A bad entry is reported with error_code, which is 0
                                            // at this point, rather than EXCEPTION_CODE, and the
                                            // loop stops. Entries stored before it stay in the
                                            // map. If listener is null, the return is skipped and
                                            // the loop moves on to the next entry.
                                            HyGameXErrorHandler.handler(e);
                                            if (listener != null) {
                                                listener.onGetAdslotError(error_code,e.toString());
                                                return;
                                            }
                                        }
                                    }
                                    // Success is reported only after the whole array has been
                                    // read. If data is null or absent, no callback fires at all.
                                    if (listener != null) {
                                        //默认情况返回的回调中回收所有广告位对应key-value
                                        listener.onGetAdslotSuccess(error_code, Global.adslotMap);
                                    }

                                }
                            } else {
                                String error_msg = response.getString("error_msg");
                                if (listener != null) {
                                    listener.onGetAdslotError(error_code,error_msg);
                                }
                            }
                        } catch (JSONException e) {
                            // Catches a missing or mistyped error_code, data or error_msg at the
                            // top level of the response.
                            HyGameXErrorHandler.handler(e);
                            if (listener != null) {
                                listener.onGetAdslotError(HyGameXConst.EXCEPTION_CODE,e.toString());
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetAdslotError(code,"请求失败");
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (listener != null) {
                        listener.onGetAdslotError(HyGameXConst.EXCEPTION_CODE,e.toString());
                    }
                }
            });
        }
    }

}
