/*
 * Receives WeChat Open SDK callbacks for the app. On creation it builds an IWXAPI from
 * Global.WXAPPID and hands the launching intent to it, which calls back onReq or onResp on this
 * activity. Subclasses supply the two abstract hooks. On a successful auth response, onResp passes
 * the returned code to the static HyGameXOpenBindWechat.hyGameXBindWechat, so a bind must have
 * been started first.
 */
package com.dorlenex.hygamexopensdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenBindWechat;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.global.Global;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class HyGameXOpenWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String TAG = "OpenWXEntryActivity";

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HyGameXOpenLog.Debug(TAG,"onCreate");

        // Relies on Global.WXAPPID, which both HyGameXOpenBindWechat constructors set before they
        // send the auth request.
        mApi = WXAPIFactory.createWXAPI(this, Global.WXAPPID, true);
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

        onBindWechatRequest(baseReq);

    }

    public abstract void onBindWechatRequest(BaseReq baseReq) ;

    @Override
    public void onResp(BaseResp baseResp) {

        // The subclass hook runs first, for every response whatever its error code.
        onBindWechatResponse(baseResp) ;

        int result = baseResp.errCode;

        switch (result) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                HyGameXOpenLog.Debug(TAG,"deny");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                HyGameXOpenLog.Debug(TAG,"cancel");
                break;
            case BaseResp.ErrCode.ERR_OK:
                HyGameXOpenLog.Debug(TAG,"ok");
                SendAuth.Resp accessTokenResp = (SendAuth.Resp) baseResp;
                if (accessTokenResp != null) {
                    String code = accessTokenResp.code;
                    // Hands the authorization code to getAccess_token on the instance that the
                    // latest HyGameXOpenBindWechat constructor stored.
                    HyGameXOpenBindWechat.hyGameXBindWechat.getAccess_token(code);
                }
                break;
            default:
                HyGameXOpenLog.Debug(TAG,"back");
                break;
        }
    }

    public abstract void onBindWechatResponse(BaseResp baseResp) ;



}
