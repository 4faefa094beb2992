package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Gets the code of a reported finished mission, or an error code and message.
 */
public interface HyGrowingXReportFinishMissionListener {
    void onReportFinishMissionSuccess(int code);

    void onReportFinishMissionError(int errorCode, String errMsg);
}
