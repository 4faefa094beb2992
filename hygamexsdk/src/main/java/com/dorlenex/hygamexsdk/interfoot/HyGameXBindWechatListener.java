/*
 * Reports a WeChat bind: a code, message and session key, or an error.
 */
package com.dorlenex.hygamexsdk.interfoot;

public interface HyGameXBindWechatListener {
    public void onSuccess(int code, String msg, String sessionKey);

    public void onError(int errorCode, String errorMsg);
}
