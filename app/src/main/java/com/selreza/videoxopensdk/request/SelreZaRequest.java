/*
 * Sends video SDK requests in two ways. The static calls send GET requests through EasyNetwork
 * with a shared set of device and app identifiers, and the result goes to the caller's callback.
 * The instance path is synchronous: generateReqBody builds a nested JSON body, SendReq POSTs it
 * over HttpURLConnection and returns the reply text, and ParseResponse reads the "code" field from
 * that text. Both paths get identifiers from HyAppUtils and HyUidUtil, and the instance path also
 * reads app and network details through the SDK context captured when the object is built.
 */
package com.selreza.videoxopensdk.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selreza.videoxopensdk.network.EasyNetwork;
import com.selreza.videoxopensdk.network.callback.BaseEasyCallbackImpl;
import com.selreza.videoxopensdk.network.callback.StringEasyCallbackImpl;
import com.selreza.videoxopensdk.network.core.Request;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenUtils;
import com.selreza.videoxopensdk.opensdk.SelreZaXOpenSdk;
import com.selreza.videoxopensdk.opensdk.SelreZaXopenConst;
import com.selreza.videoxopensdk.utils.HyAppUtils;
import com.selreza.videoxopensdk.utils.HyErrorHandler;
import com.selreza.videoxopensdk.utils.HyUidUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelreZaRequest {
    /**
     * The context comes from the SDK singleton when this object is built, so the SDK must be set
     * up first. getNetworkType and the app fields both depend on it.
     */
    private Context context = SelreZaXOpenSdk.getInstance().getmContext();
    private String userId;
    private StringEasyCallbackImpl easyCallback;

    /**
     * Stores the user id and callback, then passes the SDK context and the INTERNET permission
     * name to HyGameXOpenUtils.checkPermission before any request is made.
     */
    public SelreZaRequest(String userId, StringEasyCallbackImpl stringEasyCallback) {
        this.userId=userId;
        this.easyCallback = stringEasyCallback;
        HyGameXOpenUtils.checkPermission(SelreZaXOpenSdk.getInstance().getmContext(),
                "android.permission.INTERNET");
    }

    /**
     * Every request starts from VIDEO_API; the static calls append an API method path to it, while
     * SendReq posts to the bare URL.
     */
    private static Request.Builder getBaseRequestBuilder(){
        return new Request.Builder().url(SelreZaXopenConst.VIDEO_API);
    }
    //公共参数封装
    private static HashMap<String, String> covertInfoMap(HashMap<String, String> infoMap) {
        HashMap<String, String> info = new HashMap<>();
        info.put("imei", HyAppUtils.getImei());
        info.put("androidId", HyAppUtils.getAndroidId());
        Log.d("zxid", "androidid = "+HyAppUtils.getAndroidId());
        info.put("cipher", "1");

        ArrayList<String> hysUniqueUid = HyUidUtil.getHysUniqueUid();//获取 hysUID
        // hyuid and hyuuid are sent only when exactly two values come back, and each one only if
        // it is non-empty.
        if (hysUniqueUid.size() == 2) {
            if (!hysUniqueUid.get(0).equals("")) {
                info.put("hyuid", hysUniqueUid.get(0));
            }
            if (!hysUniqueUid.get(1).equals("")) {
                info.put("hyuuid", hysUniqueUid.get(1));
            }
        }
        info.put("oaid",HyAppUtils.getOAID());
        if(infoMap!=null){
            info.putAll(infoMap);
        }
        return info;
    }
    //获取视频列表
    public static void getVideoList(StringEasyCallbackImpl stringEasyCallback) {
        Request request = getBaseRequestBuilder().get().
                addApiMethodName("/video/v1/apn/video_list").addParams(covertInfoMap(null)).build();
        EasyNetwork.sendRequest(request, stringEasyCallback);
    }
    //上报请求
    public static void sendVideoPlayInfo(HashMap<String, String> infoMap, BaseEasyCallbackImpl baseEasyCallback) {
        Request request = getBaseRequestBuilder().get().
                addApiMethodName("/video/v1/apn/user/action").addParams(covertInfoMap(infoMap)).build();
        Log.d("zx", "request sendVideoPlayInfo"+request.toString());
        EasyNetwork.sendRequest(request, baseEasyCallback);
    }

    //数据请求
    public String SendReq(String reqId) throws Exception {
        //生成请求数据结构
        JSONObject body = generateReqBody(reqId);
        if (body == null) {
            return null;
        }

        URL urlreq = new URL(SelreZaXopenConst.VIDEO_API);
        HttpURLConnection urlhandle = (HttpURLConnection) urlreq.openConnection();
        urlhandle.setRequestProperty("Content-Type","application/json");
        urlhandle.setRequestMethod("POST");
        // Connect and read each give up after 10 seconds with an exception rather than hanging.
        urlhandle.setConnectTimeout(10 * 1000);
        urlhandle.setReadTimeout(10 * 1000);
        urlhandle.setDoInput(true);
        urlhandle.setDoOutput(true);
        Log.d("zx", "SendReq: "+body.toString());
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        urlhandle.getOutputStream().write(body.toString().getBytes());
        urlhandle.getOutputStream().flush();
        // The body has to be fully written and the stream closed before getResponseCode, which
        // sends the request and waits for the status.
        urlhandle.getOutputStream().close();

        if (urlhandle != null) {
            // The reader is closed and the connection let go on every path.
            try {
                if (urlhandle.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // The status goes into the message, e.g. a 404 reply throws "status is not
                    // 200, it is 404".
                    throw new Exception("status is not 200, it is " + urlhandle.getResponseCode());
                }
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlhandle.getInputStream()))) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line reply comes back joined into
                        // one line, which is still valid JSON.
                        sb.append(line);
                    }
                    return sb.toString();
                }
            } finally {
                urlhandle.disconnect();
            }
        } else
            return "";
    }
    //解析返回数据中的 code
    public SelreZaRespBody ParseResponse(String resp) {
        SelreZaRespBody respBody = new SelreZaRespBody();
        try {
            try {
                respBody.code = new JSONObject(resp).getInt("code");
            } catch (JSONException e) {
                HyErrorHandler.handler(e);
                return respBody;
            }
            // Both branches return the same object with only code filled in, so callers must check
            // code themselves.
            if (respBody.code != 200) {
                return respBody;
            }
        } catch (Throwable e) {

        }
        return respBody;
    }


    /**
     * Returns null if any put fails, which makes SendReq return null before connecting.
     */
    public JSONObject generateReqBody(String reqId) {
        JSONObject reqBody;
        try {
            reqBody = new JSONObject();
            // The caller's reqId is echoed back as req_id so a reply can be matched to its
            // request.
            reqBody.put("req_id", reqId);

            JSONObject adslot = new JSONObject();
            adslot.put("support_deep_link", true);
            adslot.put("https", 0);

            JSONObject client = new JSONObject();
            client.put("type", "HYVIDEOSDK");
            client.put("sdk_version","1.0.6");
            client.put("sdk_version_code",100000006);

            JSONObject device = new JSONObject();
            device.put("imei", HyAppUtils.getImei());
            device.put("android_id", HyAppUtils.getAndroidId());
            device.put("oaid",HyAppUtils.getOAID());
            device.put("device_type", 1);
            device.put("os", 1);
            device.put("os_version", Build.VERSION.RELEASE);
            // Android's JSONObject.put removes a key when the value is null, so user_agent is left
            // out when the http.agent property is unset.
            device.put("user_agent", System.getProperty("http.agent"));
            device.put("network_type", getNetworkType());
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);

            // 获取 hysUID 并赋值
            try {
                // Unlike covertInfoMap, a failure here is caught and the body is still built
                // without these keys. The keys are hysuid and hysuuid, not the hyuid and hyuuid
                // names used in the GET parameters.
                ArrayList<String> hysUniqueUid = HyUidUtil.getHysUniqueUid();
                if (hysUniqueUid.size() == 2) {
                    if (!hysUniqueUid.get(0).equals("")) {
                        device.put("hysuid", hysUniqueUid.get(0));
                    }
                    if (!hysUniqueUid.get(1).equals("")) {
                        device.put("hysuuid", hysUniqueUid.get(1));
                    }
                }
            } catch (Exception e) {
                HyErrorHandler.handler(e);
            }

            // The name and version fields are read through the context captured at construction.
            JSONObject app = new JSONObject();
            app.put("app_bundle_id", HyAppUtils.getAppPackage());
            app.put("app_name", HyAppUtils.getAppName(context));
            app.put("app_version", HyAppUtils.getVersionName(context));
            app.put("app_version_code", HyAppUtils.getVersionCode(context));

            // The nested objects are attached only after all of them are filled, so a put that
            // fails earlier leaves no partly built body to return.
            reqBody.put("adslot", adslot);
            reqBody.put("device", device);
            reqBody.put("app", app);
            reqBody.put("client", client);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return reqBody;
    }

    /**
     * Maps the active connection to the server's codes: 0 for none or unknown, 1 for wifi, and 2,
     * 3 or 4 for 2G, 3G or 4G mobile. The telephony type is read even when there is no active
     * network.
     */
    private int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int netWorkType = telephonyManager.getNetworkType();
        // The telephony type was already read above, so a missing active network still costs that
        // call before returning 0.
        if (activeNetwork == null) {
            return 0;
        }

        // Any transport other than mobile and wifi reports 0.
        switch (activeNetwork.getType()){
            case ConnectivityManager.TYPE_MOBILE:
                // Any unlisted type, for example NR, reports 0.
                switch (netWorkType) {
                    // GPRS, GSM and 1xRTT all map to 2.
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return 2;
                    // The UMTS, EVDO, TD-SCDMA and HSPA family all map to 3. For example, an HSDPA
                    // connection on mobile reports 3.
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return 3;
                    // LTE is the only type that maps to 4.
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return 2;
                    default:
                        return 0;
                }
            // Wifi reports 1 without looking at the telephony type read above.
            case ConnectivityManager.TYPE_WIFI:
                return 1;//wifi
            default:
                return 0;


        }
    }
}
