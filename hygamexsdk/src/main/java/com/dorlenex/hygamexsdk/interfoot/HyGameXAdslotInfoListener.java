/*
 * Receives the ad slot list as a JSON array, or an error code and message.
 */
package com.dorlenex.hygamexsdk.interfoot;

import org.json.JSONArray;

public interface HyGameXAdslotInfoListener {
    public void onSuccess(int code, JSONArray adslots);

    public void onError(int errorCode, String errorMsg);
}
