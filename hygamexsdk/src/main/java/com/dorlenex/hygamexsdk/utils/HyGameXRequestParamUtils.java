/*
 * Builds a signed JSON request body. It adds the app secret, a timestamp in seconds, both version
 * codes and, when present, two device IDs to the caller's map. It then sorts the map, flattens it
 * to a string through HyGameXAppUtils and uses the MD5 of that string as sign. The JSON carries
 * the sorted entries except as, plus sign and ak, or is null if building fails.
 */
package com.dorlenex.hygamexsdk.utils;

import com.dorlenex.hygamexsdk.BuildConfig;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HyGameXRequestParamUtils {
    /**
     * The caller's map is modified in place, so these keys remain in it after the call.
     */
    public static JSONObject getRequestParams(HashMap<String, Object> paramHashMap) {
        int ts = HyGameXAppUtils.getSecondTimestamp(new Date());
        paramHashMap.put("as", HyGameXSdk.mAppSecret);
        paramHashMap.put("ts", String.valueOf(ts));
        paramHashMap.put("opensdkversion", String.valueOf(HyGameXSdk.getOpenSdkVersionCode()));
        paramHashMap.put("sdkversion", String.valueOf(BuildConfig.VERSION_CODE));

        try {
            ArrayList<String> hysUid = HyUidUtil.getHysUniqueUid();
            // The IDs are added only when exactly two values come back, and each one only when it
            // is non-empty.
            if(hysUid.size() == 2) {
                if(!hysUid.get(0).equals("")) {
                    paramHashMap.put("hysuid", hysUid.get(0));
                }
                if(!hysUid.get(1).equals("")) {
                    paramHashMap.put("hysuuid", hysUid.get(1));
                }
            }
        } catch (Exception e) {
            HyGameXErrorHandler.handler(e);
        }

        Map<String, Object> sortedParamsMap = HyGameXAppUtils.sortMap(paramHashMap);
        String paramStr = HyGameXAppUtils.mapToString(sortedParamsMap);
        String sign = "";
        JSONObject jsonParam = null;

        try {
            // the secret is part of the signed string but is not sent
            sign = HyGameXAdUtils.getMD5(paramStr);
            jsonParam = new JSONObject();
            Set<String> keys = sortedParamsMap.keySet();
            for (String key : keys) {
                if(key.equals("as")) {
                    continue;
                }
                jsonParam.put(key, sortedParamsMap.get(key));

            }
            jsonParam.put("sign", sign);
            jsonParam.put("ak", HyGameXSdk.mAppKey);
        }catch (Exception e) {
            HyGameXErrorHandler.handler(e);
            jsonParam = null;
        }

        return jsonParam;
    }
}
