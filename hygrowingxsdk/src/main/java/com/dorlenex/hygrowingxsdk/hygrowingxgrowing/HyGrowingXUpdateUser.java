/*
 * Sends updated user profile fields to the updateUser endpoint. As with the mission status update,
 * a non-empty uid is first saved through ClipboardHelper and the HY_GROWING_SAVE_UID preferences.
 * The request goes ahead only if uid is present and any given phone passes
 * ClipboardHelper.isValidPhone. Optional string fields are added to the map only when non-empty,
 * and the outcome reaches the listener's success or error callback.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;
import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXCommonReqApiListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXUpdateUserListener;
import com.dorlenex.hygrowingxsdk.sdk.HyGrowingXSdk;
import com.dorlenex.hygrowingxsdk.utils.ClipboardHelper;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @类描述 更新用户信息
 */
public class HyGrowingXUpdateUser {

    private HyGrowingXUpdateUserListener listener;

    public HyGrowingXUpdateUser(String uid, String unionid, String openid, String phone, String name, String icon, long app_register_time, HyGrowingXUpdateUserListener hyGrowingXUpdateUserListener){
        if(uid != null && !uid.isEmpty()) {
            ClipboardHelper.saveUid(uid, false);
            // Saving happens before validation, so the uid is stored even when the phone check
            // below then rejects the call.
            SharedPreferences shared = HyGrowingXSdk.getContext().getSharedPreferences("HY_GROWING_SAVE_UID", Context.MODE_PRIVATE);
            shared.edit().putString("saveUid",uid).commit();
        }
        listener = hyGrowingXUpdateUserListener;
        if(uid == null || uid.isEmpty()){
            if (listener != null) {
                listener.onUpDateUserError(ErrorCodes.PARAM_INVALID,"接口参数uid为空");
            }
            return;
        }
        //手机号格式错误
        if(phone != null && !phone.isEmpty() && !ClipboardHelper.isValidPhone(phone)) {
            if (listener != null) {
                listener.onUpDateUserError(ErrorCodes.PARAM_INVALID,"手机号格式不正确,请重新传入！");
            }
            return;
        }
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("uid",uid);
        // Empty strings are treated like null, so no blank field is sent; for example, a name of
        // "" omits the name key.
        if(unionid != null && !unionid.isEmpty()){
            parMap.put("unionid",unionid);
        }
        if(openid != null && !openid.isEmpty()) {
            parMap.put("openid",openid);
        }
        if(phone != null && !phone.isEmpty()) {
            parMap.put("phone",phone);
        }
        if(name != null && !name.isEmpty()) {
            parMap.put("name",name);
        }
        if(icon != null && !icon.isEmpty()) {
            parMap.put("icon",icon);
        }
        // app_register_time is always sent, including 0 or negative values, because a primitive
        // long has no absent state.
        parMap.put("app_register_time",app_register_time);
        String url = HyGrowingXOpenConst.APP_SERVICE + "/api/updateUser";
        HyGrowingXCommonReqApi.commonReqApi(url, parMap, new HyGrowingXCommonReqApiListener() {
            @Override
            public void onCommonReqSuccess(int status,JSONObject response) {
                try {
                    if (listener != null) {
                        // If the listener throws here, onUpDateUserError is also called, so the
                        // listener can receive both callbacks for one request.
                        listener.onUpdateUserSuccess(status,response);
                    }
                } catch (Exception e) {
                    HyGrowingXErrorHandler.handler(e);
                    if (listener != null) {
                        listener.onUpDateUserError(ErrorCodes.EXCEPTION,e.toString());
                    }
                }

            }

            @Override
            public void onCommonReqError(int status, String error) {
                if (listener != null) {
                    listener.onUpDateUserError(status,error);
                }
            }
        });
    }

}
