/*
 * Callbacks for a mission completion notice: a success code, or an error code and message.
 */
package com.dorlenex.hygamexopensdk.interfoot;

public interface HyGameXOpenMissionCompleteNotifyListener {
    void onMissionCompleteNotifySuccess(int code);

    void onMissionCompleteNotifyError(int errorCode, String errorMsg);
}
