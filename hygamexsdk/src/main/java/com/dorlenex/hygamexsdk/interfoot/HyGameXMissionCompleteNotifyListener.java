/*
 * Reports a mission-complete notice: a code alone on success, or an error code and message.
 */
package com.dorlenex.hygamexsdk.interfoot;

public interface HyGameXMissionCompleteNotifyListener {
    public void onMissionCompleteNotifySuccess(int code);

    public void onMissionCompleteNotifyError(int errorCode, String errorMsg);
}
