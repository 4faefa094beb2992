/*
 * Callback that receives a WeChat entity through weChatInfo.
 */
package com.dorlenex.hygamexsdk.interfoot;

import com.dorlenex.hygamexsdk.entity.WeChat;

public interface HyGameXBindWeChatInfoListener {

    public void weChatInfo(WeChat weChat);

}
