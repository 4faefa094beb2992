/*
 * Reports a login: a session key on success, an error, or an account without registration.
 */
package com.dorlenex.hygamexsdk.interfoot;

public interface HyGameXLoginListener {
    public void onSuccess(int code, String sessionKey);

    public void onError(int errorCode, String errorMsg);

    //尚未注册
    public void onNotRegister();
}
