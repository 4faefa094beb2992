package com.dorlenex.hygrowingxopensdk.interfoot;

import com.dorlenex.hygrowingxopensdk.entity.UserInfoBean;

/**
 * Receives the updated user info, or an error code and message.
 */
public interface HyGrowingXOpenUpdateUserListener
{
    void onUpdateUserSuccess(
            int code,
            UserInfoBean userInfoBean);

    void onUpdateUserError(
            int errorCode,
            String errMsg);
}
