/*
 * Shares plain text from an Activity in two ways. shareText sends a text message through the
 * WeChat Open SDK, while shareLink builds an ACTION_SEND intent aimed at an installed app's share
 * screen and opens it through a chooser. Both return true once the request or the activity start
 * has been issued. Both return false when the target app is missing, when shareLink gets type 1,
 * or when an exception is caught and passed to HyGrowingXErrorHandler. The api field is kept
 * between shareText calls and is replaced only when a non-empty appId is given.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXShareToWeChatListener;
import com.dorlenex.hygrowingxsdk.sdk.HyGrowingXSdk;
import com.dorlenex.hygrowingxsdk.utils.AppInstallUtils;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @类描述 分享到微信
 */
public class HyGrowingXShareLinkToWeChat {

    private IWXAPI api;
    private Activity activity;
    public HyGrowingXShareToWeChatListener listener;

    public HyGrowingXShareLinkToWeChat(Activity activity, HyGrowingXShareToWeChatListener hyGrowingXShareToWeChatListener) {
        listener = hyGrowingXShareToWeChatListener;
        this.activity = activity;
    }

    public boolean shareText(String appId,int scene,String text) {
        boolean result = false;

        try {
            // With a null or empty appId, the api created by an earlier call is reused.
            if (appId != null && !appId.isEmpty()) {
                api = WXAPIFactory.createWXAPI(HyGrowingXSdk.getContext(), appId, true);
                api.registerApp(appId);
            }

            // A null api skips this install check. sendReq below then throws, the catch passes the
            // exception to the handler and false is returned.
            if (api != null && !api.isWXAppInstalled()) {
                Toast.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                return result;
            }

            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = " ";

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is "text" followed by the current time in milliseconds, for
            // example text123456.
            req.transaction = buildTransaction("text");
            req.message = msg;
            // 0 sends to a single chat session and 1 to the timeline; any other value leaves
            // req.scene unassigned here.
            switch (scene){
                case 0:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case 1:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
                default:
                    break;
            }

            api.sendReq(req);
            // true only means the request was handed to the SDK, not that the user finished
            // sharing.
            result = true;

        } catch (Exception e) {
            HyGrowingXErrorHandler.handler(e);
        }


        return result;
    }

    public boolean shareLink(int shareType, String text) {

        boolean result = false;

        String packageName = "";
        String activityName = "";
        String tips = "";

        // 0: 微信好友, 1: 朋友圈(不支持), 2: QQ, 3: 微博
        if (shareType == 0) {
            packageName = "com.tencent.mm";
            activityName = "com.tencent.mm.ui.tools.ShareImgUI";
            tips = "未安装微信客户端";
        } else if (shareType == 1) {
            // Type 1 returns false at once, with no toast shown.
            return result;
        } else if (shareType == 2) {
            packageName = "com.tencent.mobileqq";
            activityName = "com.tencent.mobileqq.activity.JumpActivity";
            tips = "未安装QQ客户端";
        } else if (shareType == 3) {
            packageName = "com.sina.weibo";
            activityName = "com.sina.weibo.EditActivity";
            tips = "未安装微博客户端";
        }

        try {
            // The package chosen above decides both the install check and the tip shown when that
            // check fails.
            if (AppInstallUtils.isAppInstalled(activity, packageName)) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, text);

                // NEW_TASK is set on the inner intent, while the chooser that wraps it is what
                // actually gets started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Type 3 only pins the package and lets the system pick its activity; the other
                // types target an explicit component class.
                if (shareType == 3) {
                    intent.setPackage(packageName);
                } else {
                    intent.setComponent(new ComponentName(packageName, activityName));
                }

                activity.startActivity(Intent.createChooser(intent, "Share text to.."));

                result = true;

            } else {
                Toast.makeText(activity, tips, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            HyGrowingXErrorHandler.handler(e);
        }

        return result;
    }

    /**
     * A null type yields just the millisecond timestamp; otherwise the type is the prefix, so two
     * calls in the same millisecond get the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
