package com.dorlenex.hygrowingxopensdk.interfoot;

import com.dorlenex.hygrowingxopensdk.entity.ActivityStatusBean;

/**
 * Receives the mission status answer, or an error code and message.
 */
public interface HyGrowingXOpenUpdateActivityStatusListener
{
    void onUpdateActivityStatusSuccess(
            int code,
            ActivityStatusBean activityStatusBean);

    void onUpdateActivityStatusError(
            int errorCode,
            String errMsg);
}
