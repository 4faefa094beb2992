package com.dorlenex.hygrowingxopensdk.interfoot;

import com.dorlenex.hygrowingxopensdk.entity.UserInfoBean;

/**
 * Receives the user info, or an error code and message.
 */
public interface HyGrowingXOpenGetUserInfoListener
{
    void onGetUserInfoSuccess(
            int code,
            UserInfoBean userInfoBean);

    void onGetUserInfoError(
            int errorCode,
            String errMsg);
}
