/*
 * Callbacks for binding WeChat: success with a session key, an error, or WeChat not being
 * installed.
 */
package com.dorlenex.hygamexopensdk.interfoot;

public interface HyGameXOpenBindWechatListener {
    void onBindWechatSuccess(int code, String msg, String sessionkey);

    void onBindWechatError(int error_code, String error_msg);

    void onWechatNotInstalled();
}
