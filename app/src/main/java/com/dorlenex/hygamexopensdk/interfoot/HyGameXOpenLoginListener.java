/*
 * Callbacks for login: a session key on success, an error, or a user who is not registered.
 */
package com.dorlenex.hygamexopensdk.interfoot;

public interface HyGameXOpenLoginListener {
    void onLoginSuccess(int code, String sessionKey);

    void onLoginError(int error_code, String msg);

    void onNotRegister();
}
