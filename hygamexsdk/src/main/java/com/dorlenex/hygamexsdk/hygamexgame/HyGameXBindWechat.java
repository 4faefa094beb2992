/*
 * Completes a WeChat OAuth login and binds the resulting WeChat profile to the current game
 * account. getAccess_token starts a background thread that exchanges the authorization code for an
 * access token and openid. It then calls getUserInfo on that same thread, which loads the profile,
 * passes it to the optional info listener and posts it to the game server's bindwechat endpoint.
 * Both WeChat calls go through loadNetData, a blocking GET that reports its own failures. On a
 * successful bind, the new session key and passport replace the stored ones, so later requests
 * from the other classes here use the new session.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import static android.content.Context.MODE_PRIVATE;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.entity.WeChat;
import com.dorlenex.hygamexsdk.interfoot.HyGameXBindWeChatInfoListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXBindWechatListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXReportListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.BeanToJsonUtil;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXBindWechat {


    /**
     * Receives every error from any step and the final bind result. It may be null, in which case
     * failures only reach the error handler.
     */
    private HyGameXBindWechatListener listener;
    /**
     * Optional and set only by the four-argument constructor. It is called with the parsed profile
     * before the bind request is sent, so it still fires if binding later fails.
     */
    private HyGameXBindWeChatInfoListener hyGameXBindWeChatInfoListener;
    private String wechatAppId;
    private String wechatAppSecret;



    public HyGameXBindWechat(String wechatAppId,String wechatAppSecret,HyGameXBindWechatListener hyGameXBindWechatListener){
        listener = hyGameXBindWechatListener;
        this.wechatAppId = wechatAppId;
        this.wechatAppSecret = wechatAppSecret;


    }

    public HyGameXBindWechat(String wechatAppId,String wechatAppSecret,HyGameXBindWechatListener hyGameXBindWechatListener,HyGameXBindWeChatInfoListener hyGameXBindWeChatInfoListener){
        listener = hyGameXBindWechatListener;
        this.wechatAppId = wechatAppId;
        this.wechatAppSecret = wechatAppSecret;
        this.hyGameXBindWeChatInfoListener = hyGameXBindWeChatInfoListener;

    }

    /**
     * Takes the code from the WeChat authorization step. The method returns at once, and all
     * results arrive through the listener from the worker thread.
     */
    public void getAccess_token(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built by plain string concatenation, so the values go into the query exactly as
                // passed in.
                String path = HyGameXConst.WEIXIN_SERVER + "/sns/oauth2/access_token?" + "appid=" + wechatAppId + "&" + "secret=" + wechatAppSecret + "&" + "code=" + code + "&grant_type=authorization_code";

                try {
                    //获取网络

                    JSONObject data_json = loadNetData(path);

                    // A null result means loadNetData has already reported the failure, so nothing
                    // more happens here. A WeChat body without openid or access_token makes
                    // getString throw, which lands in the catch below.
                    if (data_json != null) {
                        String openid = data_json.getString("openid").trim();
                        String access_token = data_json.getString("access_token").trim();
                        // Runs synchronously on this worker thread, so the profile request starts
                        // only after the token request has finished.
                        getUserInfo(access_token, openid);

                    }

                } catch (Exception e) {
                    HyGameXErrorHandler.handler(e);
                    if (listener!=null){
                        listener.onError(HyGameXConst.EXCEPTION_CODE,e.toString());
                    }

                }
            }
        }).start();
    }

    /**
     * Every profile field is read with a throwing getter, so any missing field makes the whole
     * bind fail with a single onError from the catch at the end.
     */
    private void getUserInfo(final String access_token, final String openid) {
        String path = HyGameXConst.WEIXIN_SERVER + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        JSONObject data_json;
        try {
            //加载数据
            data_json = loadNetData(path);

            if (data_json != null) {

                String open_id = data_json.getString("openid");
                String country = data_json.getString("country");
                String unionid = data_json.getString("unionid");
                String province = data_json.getString("province");
                String city = data_json.getString("city");
                // Read through toString so that both a number and a numeric string work; for
                // example, 1 and "1" both give 1. A non-numeric value throws
                // NumberFormatException, which is caught below.
                int sex = Integer.parseInt(data_json.get("sex").toString());
                final String nickname = data_json.getString("nickname");
                final String headimgurl = data_json.getString("headimgurl");

                String language = data_json.getString("language");
                // The array is discarded, but the call still throws when privilege is missing or
                // is not an array, which sends the flow to the catch below.
                data_json.getJSONArray("privilege");
                HyGameXOpenLog.Debug("getUserInfo","用户基本信息 country:"+country+"  unionid:"+unionid+"  province:"+province+"  city:"+city+"  sex:"+sex+"  nickname:"+nickname+"  headimgurl:"+headimgurl+"  language:"+language);

                WeChat weChat = new WeChat();
                weChat.openid  = open_id;
                weChat.country = country;
                weChat.unionid = unionid;
                weChat.province = province;
                weChat.city     = city;
                weChat.sex       = sex;
                weChat.nickname  = nickname;
                weChat.headimgurl = headimgurl;
                weChat.language   = language;

                if (hyGameXBindWeChatInfoListener!=null){
                    hyGameXBindWeChatInfoListener.weChatInfo(weChat);
                }

                // The profile is sent as a JSON string inside the wechat parameter, not as a
                // nested object.
                String wechat_String = BeanToJsonUtil.beanToJson(weChat);

                String session_key = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", MODE_PRIVATE).getString("sessionKey", "");

                HashMap<String, Object> request_Params =new HashMap<>();
                request_Params.put("overwrite",String.valueOf(false));
                request_Params.put("sessionkey",session_key);
                request_Params.put("wechat",wechat_String);

                final JSONObject  jsonObject = HyGameXRequestParamUtils.getRequestParams(request_Params);
                if (jsonObject != null){

                    String requestUrl = HyGameXConst.GAME_SERVER + "/api/bindwechat"; // 你的请求地址
                    String requestType = "POST"; // 你的请求类型
                    JsonRequest request = new JsonRequest(requestUrl, requestType, jsonObject);
                    request.setListener(new JsonRequest.JsonResponseListener() {

                        @Override
                        public void onSuccess(int code, final JSONObject response) {

                            HyGameXOpenLog.Debug("response_string",response.toString());

                            if (code == HttpURLConnection.HTTP_OK){
                                if ( listener != null) {
                                    try {
                                        int error_code = response.getInt("error_code");
                                        if (error_code==0){

                                            // The data object is read twice. A missing sessionkey
                                            // or passport throws before anything is saved, so the
                                            // stored values change only when both are present.
                                            String session_key = response.getJSONObject("data").getString("sessionkey");
                                            String passport = response.getJSONObject("data").getString("passport");


                                            HyGameXOpenLog.Fatal("HyGameXBindWechatReport","response bind wx  passport"+passport+" ");

                                            // commit writes synchronously, so the new session key
                                            // and passport are stored before onSuccess runs, and
                                            // any request the listener starts reads the new key.
                                            HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", MODE_PRIVATE).edit().putString("sessionKey", session_key).commit();
                                            HyGameXSdk.getContext().getSharedPreferences("REGISTER_PASSPORT", MODE_PRIVATE).edit().putString("passport", passport).commit();

                                            // The listener learns of success before the report is
                                            // sent. The report's outcome is only logged, so a
                                            // failed report never reaches the listener.
                                            listener.onSuccess(error_code,"绑定成功",session_key);

                                            //绑定微信上报
                                            new HyGameXReport(2, new HyGameXReportListener() {
                                                @Override
                                                public void onSuccess(int code, String msg) {
                                                    HyGameXOpenLog.Debug("HyGameXBindWechatReport","微信绑定上报成功 code:"+code+" "+msg);
                                                }

                                                @Override
                                                public void onError(int error_code, String msg) {
                                                    HyGameXOpenLog.Warn("HyGameXBindWechatReport","微信绑定上报失败 error_code:"+error_code+" "+msg);
                                                }
                                            });



                                        }else {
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
        } catch (Exception e) {
            // Catches failures from field reads, sex parsing and building the request parameters.
            // Failures of the bind request itself arrive through the onError callback above
            // instead.
            HyGameXErrorHandler.handler(e);
            if (listener!=null){
                listener.onError(HyGameXConst.EXCEPTION_CODE,e.toString());
            }
        }
    }

    /**
     * Performs a blocking GET and returns the parsed body, or returns null after reporting any
     * failure to the listener itself, so callers only need to check for null. It opens the
     * connection directly and is called here only from the worker thread started in
     * getAccess_token.
     */
    public JSONObject loadNetData(String url_path) {
        try {
            URL urlreq = new URL(url_path);
            HttpURLConnection urlhandle = (HttpURLConnection) urlreq.openConnection();
            urlhandle.setRequestProperty("Content-Type", "application/json"); // 设置请求体的类型为JSON
            urlhandle.setRequestMethod("GET");
            // Connecting and each read time out after ten seconds. A timeout surfaces as an
            // exception in the catch below and is reported with EXCEPTION_CODE.
            urlhandle.setConnectTimeout(10000);// 设置连接主机的超时时间（单位：毫秒）
            urlhandle.setReadTimeout(10000);// 设置从主机读取数据的超时时间（单位：毫秒）
            urlhandle.setDoInput(true);//设置该HttpURLConnection用于Input
            urlhandle.setDoOutput(true);//设置该HttpURLConnection用于Output
            if (urlhandle != null) {

                // Any status other than 200 becomes an exception whose message carries the code.
                // For example, a 500 reaches the listener with "requestCode is not 200, it is 500"
                // in its text.
                if (urlhandle.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = urlhandle.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    reader.close();
                    String result = stringBuilder.toString();

                    // A body that is not a JSON object throws JSONException, which is reported
                    // like any other failure.
                    return new JSONObject(result);
                } else {
                    throw new Exception("requestCode is not 200, it is " + urlhandle.getResponseCode());
                }
            }
        } catch (Exception e) {
            HyGameXErrorHandler.handler(e);
            if (listener!=null){
                listener.onError(HyGameXConst.EXCEPTION_CODE,e.toString());
            }
        }
        return null;
    }


}
