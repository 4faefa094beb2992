/*
 * Callbacks for registration: a passport string on success, or an error code and message.
 */
package com.dorlenex.hygamexopensdk.interfoot;

public interface HyGameXOpenRegisterListener {
    void onRegisterSuccess(int code, String passport);

    void onRegisterError(int error_code, String msg);
}
