package com.dorlenex.hygrowingxopensdk.interfoot;

/**
 * Receives the code of a reported finished mission, or an error code and message.
 */
public interface HyGrowingXOpenReportFinishMissionListener
{
    void onReportFinishMissionSuccess(
            int code);

    void onReportFinishMissionError(
            int errorCode,
            String errMsg);
}
