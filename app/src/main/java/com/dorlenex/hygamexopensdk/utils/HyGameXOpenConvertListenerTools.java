/*
 * Adapts each listener type of the open API into the matching listener of the underlying HyGameX
 * SDK, so the open-API wrappers can pass a caller's callbacks straight into SDK classes. Every
 * convert overload returns null for a null listener. Otherwise it returns an anonymous adapter
 * that captures the open listener and forwards each SDK callback to its renamed counterpart. Most
 * adapters pass arguments through unchanged. The withdraw-log, WeChat-info and user-info adapters
 * first convert the SDK's JSON or entity data into open-API entity objects. The class holds no
 * state, so adapters are independent and can be created at any time.
 */
package com.dorlenex.hygamexopensdk.utils;

import com.dorlenex.hygamexopensdk.entity.UserInfoBean;
import com.dorlenex.hygamexopensdk.entity.WeChatInfo;
import com.dorlenex.hygamexopensdk.entity.WithdrawLog;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenBindWechatInfoListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenBindWechatListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenGetAdslotListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenGetUserInfoListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenLoginListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenMissionCompleteNotifyListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenReadCoinListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenRegisterListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenReportListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenSaveCoinListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenWithdrawLogListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenWithdrawPageListener;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.entity.WeChat;
import com.dorlenex.hygamexsdk.interfoot.HyGameXBindWeChatInfoListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXBindWechatListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXGetAdslotListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXGetUserInfoListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXLoginListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXMissionCompleteNotifyListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXReadCoinListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXRegisterListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXReportListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXSaveCoinListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXWithdrawLogListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXWithdrawPageListener;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overloads are chosen by the static type of the argument. A bare null literal is therefore
 * ambiguous and does not compile, while a typed null variable selects its overload and yields
 * null.
 */
public class HyGameXOpenConvertListenerTools {
    /**
     * Registration success passes the passport string from the SDK's onSuccess to
     * onRegisterSuccess unchanged.
     */
    public static HyGameXRegisterListener convert(HyGameXOpenRegisterListener hyGameXOpenRegisterListener) {
        if (hyGameXOpenRegisterListener == null) {
            return null;
        } else {
            return new HyGameXRegisterListener() {
                @Override
                public void onSuccess(int code, String passport) {
                    hyGameXOpenRegisterListener.onRegisterSuccess(code, passport);
                }

                @Override
                public void onError(int error_code, String msg) {
                    hyGameXOpenRegisterListener.onRegisterError(error_code, msg);
                }
            };
        }
    }

    /**
     * Login has a third outcome besides success and error: onNotRegister, which is forwarded with
     * no arguments.
     */
    public static HyGameXLoginListener convert(HyGameXOpenLoginListener hyGameXOpenLoginListener) {
        if (hyGameXOpenLoginListener == null) {
            return null;
        } else {
            return new HyGameXLoginListener() {
                @Override
                public void onSuccess(int code, String sessionKey) {
                    hyGameXOpenLoginListener.onLoginSuccess(code, sessionKey);
                }

                @Override
                public void onError(int error_code, String msg) {
                    hyGameXOpenLoginListener.onLoginError(error_code, msg);
                }

                @Override
                public void onNotRegister() {
                    hyGameXOpenLoginListener.onNotRegister();
                }
            };
        }
    }

    /**
     * The coin balance arrives and is forwarded as a String; no numeric parsing happens here.
     */
    public static HyGameXReadCoinListener convert(HyGameXOpenReadCoinListener hyGameXOpenReadCoinListener) {
        if (hyGameXOpenReadCoinListener == null) {
            return null;
        } else {
            return new HyGameXReadCoinListener() {
                @Override
                public void onSuccess(int code, String coin) {
                    hyGameXOpenReadCoinListener.onReadCoinSuccess(code, coin);
                }

                @Override
                public void onError(int error_code, String msg) {
                    hyGameXOpenReadCoinListener.onReadCoinError(error_code, msg);
                }
            };
        }
    }

    /**
     * Save results carry both the new coin value and the change as strings, and both are forwarded
     * in the same order.
     */
    public static HyGameXSaveCoinListener convert(HyGameXOpenSaveCoinListener hyGameXOpenSaveCoinListener) {
        if (hyGameXOpenSaveCoinListener == null) {
            return null;
        } else {
            return new HyGameXSaveCoinListener() {
                @Override
                public void onSuccess(int code, String coin, String coinChanged) {
                    hyGameXOpenSaveCoinListener.onSaveCoinSuccess(code, coin, coinChanged);
                }

                @Override
                public void onError(int error_code, String msg) {
                    hyGameXOpenSaveCoinListener.onSaveCoinError(error_code, msg);
                }
            };
        }
    }

    /**
     * Unlike the plain forwarders, this adapter turns the SDK's JSONArray of records into a list
     * of WithdrawLog entities before calling back.
     */
    public static HyGameXWithdrawLogListener convert(HyGameXOpenWithdrawLogListener hyGameXOpenWithdrawLogListener) {
        if (hyGameXOpenWithdrawLogListener == null) {
            return null;
        } else {
            return new HyGameXWithdrawLogListener() {
                @Override
                public void onSuccess(int code, JSONArray array) {
                    // The list receives only records whose every field was read without error.
                    ArrayList<WithdrawLog> arrayList = new ArrayList<>();
                    // A null or empty array goes to onNoWithdrawLog instead of a success with an
                    // empty list, so "no records" reaches the listener as its own case.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // The try sits inside the loop, so a record missing a key or holding
                            // an unconvertible value triggers onWithdrawLogError, is skipped, and
                            // the loop continues. For example, with three records where the second
                            // lacks status, the listener gets one error call and then
                            // onWithdrawLogSuccess with two entries.
                            try {
                                // Only JSONException is caught, so an element that is not a
                                // JSONObject makes this cast throw ClassCastException out of
                                // onSuccess rather than reaching the error callback.
                                JSONObject jo = (JSONObject) array.get(i);
                                WithdrawLog withdrawLog = new WithdrawLog();
                                // The org.json numeric getters also accept numeric strings, so
                                // user_id, status and amount may arrive as numbers or as their
                                // text form.
                                withdrawLog.userId = jo.getInt("user_id");
                                withdrawLog.openId = jo.getString("openid");
                                withdrawLog.date = jo.getString("date");
                                withdrawLog.status = jo.getInt("status");
                                withdrawLog.amount = jo.getDouble("amount");
                                withdrawLog.wechatResp = jo.getString("wechat_resp");
                                // Adding only after every field is read keeps half-filled entries
                                // out of the list.
                                arrayList.add(withdrawLog);
                            } catch (JSONException e) {
                                HyGameXErrorHandler.handler(e);
                                // The code reported here is the SDK's EXCEPTION_CODE, not the code
                                // from the response, with the exception text as the message.
                                hyGameXOpenWithdrawLogListener.onWithdrawLogError(HyGameXConst.EXCEPTION_CODE, e.toString());
                            }
                        }
                        // This runs after the loop even if some records failed, so one response
                        // can produce several error calls followed by a success.
                        hyGameXOpenWithdrawLogListener.onWithdrawLogSuccess(code, arrayList);
                    } else {
                        hyGameXOpenWithdrawLogListener.onNoWithdrawLog();
                    }
                }

                @Override
                public void onError(int error_code, String msg) {
                    hyGameXOpenWithdrawLogListener.onWithdrawLogError(error_code, msg);
                }
            };
        }
    }

    /**
     * Forwards the withdraw page URL on success and the error code and message on failure.
     */
    public static HyGameXWithdrawPageListener convert(HyGameXOpenWithdrawPageListener hyGameXOpenWithdrawPageListener) {
        if (hyGameXOpenWithdrawPageListener == null) {
            return null;
        } else {
            return new HyGameXWithdrawPageListener() {
                @Override
                public void onSuccess(int code, String url) {
                    hyGameXOpenWithdrawPageListener.onWithdrawPageSuccess(code, url);
                }

                @Override
                public void onError(int error_code, String msg) {
                    hyGameXOpenWithdrawPageListener.onWithdrawPageError(error_code, msg);
                }
            };
        }
    }

    /**
     * Report success carries a message string, which is forwarded unchanged.
     */
    public static HyGameXReportListener convert(HyGameXOpenReportListener hyGameXOpenReportListener) {
        if (hyGameXOpenReportListener == null) {
            return null;
        } else {
            return new HyGameXReportListener() {
                @Override
                public void onSuccess(int code, String msg) {
                    hyGameXOpenReportListener.onReportSuccess(code, msg);
                }

                @Override
                public void onError(int error_code, String msg) {
                    hyGameXOpenReportListener.onReportError(error_code, msg);
                }
            };
        }
    }

    /**
     * Binding success carries a session key in addition to the message; both are forwarded in
     * order.
     */
    public static HyGameXBindWechatListener convert(HyGameXOpenBindWechatListener hyGameXOpenBindWechatListener) {
        if (hyGameXOpenBindWechatListener == null) {
            return null;
        } else {
            return new HyGameXBindWechatListener() {
                @Override
                public void onSuccess(int code, String msg, String sessionkey) {
                    hyGameXOpenBindWechatListener.onBindWechatSuccess(code, msg, sessionkey);
                }

                @Override
                public void onError(int error_code, String error_msg) {
                    hyGameXOpenBindWechatListener.onBindWechatError(error_code, error_msg);
                }
            };
        }
    }

    /**
     * This adapter has a single callback and no error path. The WeChat entity is copied field by
     * field into a new WeChatInfo, so the open listener receives only the open-API type.
     */
    public static HyGameXBindWeChatInfoListener convert(HyGameXOpenBindWechatInfoListener hyGameXOpenBindWechatInfoListener) {
        if (hyGameXOpenBindWechatInfoListener == null) {
            return null;
        } else {
            return new HyGameXBindWeChatInfoListener() {
                @Override
                public void weChatInfo(WeChat weChat) {
                    // weChat must not be null, since its fields are read directly. A field added
                    // to WeChat reaches the open listener only if a matching assignment is added
                    // below.
                    WeChatInfo weChatInfo = new WeChatInfo();
                    weChatInfo.city = weChat.city;
                    weChatInfo.country = weChat.country;
                    weChatInfo.headimgurl = weChat.headimgurl;
                    weChatInfo.language = weChat.language;
                    weChatInfo.nickname = weChat.nickname;
                    weChatInfo.openid = weChat.openid;
                    weChatInfo.unionid = weChat.unionid;
                    weChatInfo.privilege = weChat.privilege;
                    weChatInfo.province = weChat.province;
                    weChatInfo.sex = weChat.sex;
                    hyGameXOpenBindWechatInfoListener.onWeChatInfoListener(weChatInfo);
                }
            };
        }
    }

    /**
     * Method names match on both sides, and the code and error arguments are forwarded unchanged.
     */
    public static HyGameXMissionCompleteNotifyListener convert(HyGameXOpenMissionCompleteNotifyListener hyGameXOpenMissionCompleteNotifyListener) {
        if (hyGameXOpenMissionCompleteNotifyListener == null) {
            return null;
        } else {
            return new HyGameXMissionCompleteNotifyListener() {
                @Override
                public void onMissionCompleteNotifySuccess(int code) {
                    hyGameXOpenMissionCompleteNotifyListener.onMissionCompleteNotifySuccess(code);
                }

                @Override
                public void onMissionCompleteNotifyError(int errorCode, String errorMsg) {
                    hyGameXOpenMissionCompleteNotifyListener.onMissionCompleteNotifyError(errorCode, errorMsg);
                }
            };
        }
    }

    /**
     * Converts the SDK's JSONObject into a UserInfoBean via HyGameXOpenUtils.json2Bean before
     * calling back.
     */
    public static HyGameXGetUserInfoListener convert(HyGameXOpenGetUserInfoListener hyGameXOpenGetUserInfoListener) {
        if (hyGameXOpenGetUserInfoListener == null) {
            return null;
        } else {
            return new HyGameXGetUserInfoListener() {
                @Override
                public void onGetUserInfoSuccess(int code, JSONObject userInfo) {
                    // The try also covers the listener's own onGetUserInfoSuccess, so an exception
                    // thrown inside that callback is reported back through onGetUserInfoError.
                    try {
                        UserInfoBean userInfoBean = HyGameXOpenUtils.json2Bean(userInfo, UserInfoBean.class);
                        hyGameXOpenGetUserInfoListener.onGetUserInfoSuccess(code, userInfoBean);
                    } catch (Exception e) {
                        HyGameXErrorHandler.handler(e);
                        // The error carries the original success code and the exception text,
                        // whereas the withdraw-log adapter reports EXCEPTION_CODE.
                        hyGameXOpenGetUserInfoListener.onGetUserInfoError(code, e.toString());
                    }
                }

                @Override
                public void onGetUserInfoError(int error_code, String msg) {
                    hyGameXOpenGetUserInfoListener.onGetUserInfoError(error_code, msg);
                }
            };
        }
    }

    /**
     * The slot map is handed on as the same HashMap object, not copied.
     */
    public static HyGameXGetAdslotListener convert(HyGameXOpenGetAdslotListener hyGameXOpenGetAdslotListener) {
        if (hyGameXOpenGetAdslotListener == null) {
            return null;
        } else {
            return new HyGameXGetAdslotListener() {
                @Override
                public void onGetAdslotSuccess(int code, HashMap<String, String> adslotMap) {
                    hyGameXOpenGetAdslotListener.onGetAdslotSuccess(code, adslotMap);
                }

                @Override
                public void onGetAdslotError(int error_code, String msg) {
                    hyGameXOpenGetAdslotListener.onGetAdslotError(error_code, msg);
                }
            };
        }
    }
}
