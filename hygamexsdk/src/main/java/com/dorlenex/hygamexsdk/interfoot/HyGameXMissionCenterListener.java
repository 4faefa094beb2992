/*
 * Receives the mission center data as a JSON object with a code, or an error code and message.
 */
package com.dorlenex.hygamexsdk.interfoot;

import org.json.JSONObject;

public interface HyGameXMissionCenterListener {
    public void onMissionCenterDataSuccess(int code, JSONObject data);

    public void onMissionCenterDataError(int errorCode, String errorMsg);
}
