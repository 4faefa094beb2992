/*
 * Callback that receives the bound WeChat profile as a WeChatInfo.
 */
package com.dorlenex.hygamexopensdk.interfoot;

import com.dorlenex.hygamexopensdk.entity.WeChatInfo;

public interface HyGameXOpenBindWechatInfoListener {
    void onWeChatInfoListener(WeChatInfo weChatInfo);
}
