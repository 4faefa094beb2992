/*
 * Callbacks for a user info request: success hands over a code and a UserInfoBean, failure an
 * error code and message.
 */
package com.dorlenex.hygamexopensdk.interfoot;

import com.dorlenex.hygamexopensdk.entity.UserInfoBean;

public interface HyGameXOpenGetUserInfoListener {
    void onGetUserInfoSuccess(int code, UserInfoBean userInfo);

    void onGetUserInfoError(int error_code, String msg);
}
