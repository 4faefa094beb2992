/*
 * Each constructor stores the app id in Global.WXAPPID and replaces the static hyGameXBindWechat
 * with a new HyGameXBindWechat built from the converted listeners. It then registers the app with
 * the WeChat Open SDK and, if WeChat is installed, sends a SendAuth request with user-info scope.
 * The reply arrives later in HyGameXOpenWXEntryActivity, which reads Global.WXAPPID and calls
 * getAccess_token on the static instance. As a result, the latest constructor call decides which
 * listeners receive the outcome.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenBindWechatInfoListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenBindWechatListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.global.Global;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXBindWechat;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class HyGameXOpenBindWechat {

    /**
     * Public and static so the entry activity, which the system creates with no reference to this
     * object, can reach it.
     */
    public static HyGameXBindWechat hyGameXBindWechat ;

    private IWXAPI api;

    public HyGameXOpenBindWechat(String appId,String appSecret,HyGameXOpenBindWechatListener hyGameXOpenBindWechatListener) {
        Global.WXAPPID = appId;

        hyGameXBindWechat = new HyGameXBindWechat(appId,appSecret, HyGameXOpenConvertListenerTools.convert(hyGameXOpenBindWechatListener));
        api = WXAPIFactory.createWXAPI(HyGameXSdk.getContext(), appId, true);
        api.registerApp(appId);

        // When WeChat is not installed, no request is sent, and a non-null listener gets
        // onWechatNotInstalled instead.
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }else{
            if(hyGameXOpenBindWechatListener != null){
                hyGameXOpenBindWechatListener.onWechatNotInstalled();
            }
        }
    }

    /**
     * Follows the same flow as the three-argument constructor but also gives HyGameXBindWechat a
     * converted info listener.
     */
    public HyGameXOpenBindWechat(String appId,String appSecret, HyGameXOpenBindWechatListener hyGameXOpenBindWechatListener, HyGameXOpenBindWechatInfoListener hyGameXOpenBindWechatInfoListener) {

        Global.WXAPPID = appId;

        hyGameXBindWechat = new HyGameXBindWechat(appId, appSecret, HyGameXOpenConvertListenerTools.convert(hyGameXOpenBindWechatListener), HyGameXOpenConvertListenerTools.convert(hyGameXOpenBindWechatInfoListener));
        api = WXAPIFactory.createWXAPI(HyGameXSdk.getContext(), appId, true);
        api.registerApp(appId);

        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }else{
            if(hyGameXOpenBindWechatListener != null){
                hyGameXOpenBindWechatListener.onWechatNotInstalled();
            }
        }
    }


}
