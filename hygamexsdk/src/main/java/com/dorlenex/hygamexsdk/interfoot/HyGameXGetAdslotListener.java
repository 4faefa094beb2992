/*
 * Reports an ad slot lookup: a string map of slots on success, else an error code and message.
 */
package com.dorlenex.hygamexsdk.interfoot;

import java.util.HashMap;

public interface HyGameXGetAdslotListener {
    //获取广告位成功
    public void onGetAdslotSuccess( int errorCode, HashMap<String, String> adslotMap);
    //获取广告位失败
    public void onGetAdslotError(int errorCode, String errorMsg);
}
