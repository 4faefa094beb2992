/*
 * Adds a secret and a timestamp to the request parameters, hashes the sorted and joined set with
 * MD5, and returns JSON carrying the signature and the app key but not the secret. Returns null if
 * hashing or building the JSON fails.
 */
package com.teldanor.huosu.vi.request;

import com.teldanor.huosu.app.App;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSigner {

    /**
     * Changes the caller's map by adding the keys as and ts.
     */
    public static JSONObject sign(HashMap<String,Object> requestParams) {
        final int currentTimestamp = SignUtils.toTimestamp(new Date());

        requestParams.put("as", App.gameAppSecret);
        requestParams.put("ts", String.valueOf(currentTimestamp));

        // The JSON below is filled in this sorted order and holds every signed key except as.
        Map<String, Object> params = SignUtils.sortParams(requestParams);
        String signParams = SignUtils.joinParams(params);

        String signString;
        try {
            signString = SignUtils.md5(signParams);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The secret takes part in the signature but is not sent
        JSONObject requestJSONParams = new JSONObject();
        for (String key : params.keySet()) {
            if (key.equals("as")) {
                continue;
            }
            try {
                requestJSONParams.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            requestJSONParams.put("sign", signString);
            // ak is added after hashing, so it is not part of the signed string. A caller
            // parameter named sign or ak is overwritten here.
            requestJSONParams.put("ak", App.gameAppKey);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return requestJSONParams;
    }
}
