/*
 * Robolectric tests for the growth open SDK's public entry points, run against a local HTTP server
 * that is started once for the class and registered with one key and secret. setUp re-initialises
 * the SDK through the config builder and creates a fresh plain Activity. Every listener writes
 * "code message" or a URL into one list, and next() waits for and removes the oldest entry. Most
 * tests check both what the callback got and what the server recorded or what activity was
 * started. Some checks fail locally before any request is sent.
 */
package com.dorlenex.hygrowingxopensdk;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.dorlenex.hygrowingxopensdk.config.HyGrowingXConfig;
import com.dorlenex.hygrowingxopensdk.entity.ActivityStatusBean;
import com.dorlenex.hygrowingxopensdk.entity.UserInfoBean;
import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.*;
import com.dorlenex.hygrowingxopensdk.interfoot.*;
import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXShareLinkToWeChat;
import com.dorlenex.hygrowingxsdk.sdk.HyGrowingXSdk;
import com.dorlenex.hygrowingxsdk.webview.HyGrowingXWebView;
import com.dorlenex.hygrowingxsdk.webview.HyGrowingXMissionCenterWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Until.until;

@RunWith(RobolectricTestRunner.class)
public class HyGrowingXOpenSdkTest {

    private static StandIn server;
    private Activity activity;
    /** What the listeners got, as "code message". */
    private final List<String> got = new ArrayList<>();
    private UserInfoBean user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        // The server accepts signatures made only with this secret; any other makes it answer 401.
        server.register("growth-key", "growth-secret");
    }

    @Before
    public void setUp() {
        standin.Device.decodeVideos();
        // Re-initialising in every test undoes a test that switched to a wrong secret.
        init("growth-secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(String secret) {
        HyGrowingXOpenSdk.getInstance().init(RuntimeEnvironment.getApplication(), new HyGrowingXConfig.Builder()
                .appId("growth-app").appKey("growth-key").appSecret(secret).wxAppId("wx-app").build());
    }

    private String next() throws InterruptedException {
        until(() -> !got.isEmpty());
        return got.remove(0);
    }

    /**
     * Kept as fields so several calls in one test share the listener, and the last bean stays
     * available for field checks.
     */
    private final HyGrowingXOpenUpdateUserListener updateListener = new HyGrowingXOpenUpdateUserListener() {
        public void onUpdateUserSuccess(int code, UserInfoBean bean) { user = bean; got.add(code + " " + bean.getData().getName()); }
        public void onUpdateUserError(int code, String msg) { got.add(code + " " + msg); }
    };

    private final HyGrowingXOpenGetUserInfoListener infoListener = new HyGrowingXOpenGetUserInfoListener() {
        public void onGetUserInfoSuccess(int code, UserInfoBean bean) { user = bean; got.add(code + " " + bean.getData().getName()); }
        public void onGetUserInfoError(int code, String msg) { got.add(code + " " + msg); }
    };

    @Test
    public void initReachesTheInnerSdkAndAsksForUpdates() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), HyGrowingXSdk.getContext());
        assertEquals("growth-key", HyGrowingXSdk.mAppKey);
        assertEquals("wx-app", HyGrowingXSdk.mWxAppId);
        // The update request goes out asynchronously, so it is polled for until the server has
        // logged it.
        until(() -> server.hits.stream().anyMatch(hit -> hit.startsWith("GET /sdk_update?adslotid=YOUR_ADSLOT_ID&appid=")
                && hit.endsWith("&original_version_code=100010023")));
    }

    @Test
    public void updateUserSendsTheProfileAndRefusesAMalformedPhone() throws Exception {
        // A valid profile comes back from the server with its name and phone, and the uid ends up
        // on the system clipboard.
        new HyGrowingXOpenUpdateUser("u1", "union1", "open1", "13800138000", "Ann", "", 1700000000L, updateListener);
        assertEquals("200 Ann", next());
        assertEquals("13800138000", user.getData().getPhone());
        assertEquals("u1", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // The count is noted so the later calls can be shown to send nothing.
        int sent = server.posted("/api/updateUser").size();

        // "12345" is refused locally as a malformed phone, and an empty uid is refused with its
        // own message, both under PARAM_INVALID.
        new HyGrowingXOpenUpdateUser("u1", "", "", "12345", "Bob", "", 0, updateListener);
        assertEquals(ErrorCodes.PARAM_INVALID + " 手机号格式不正确,请重新传入！", next());
        new HyGrowingXOpenUpdateUser("", "", "", "", "Bob", "", 0, updateListener);
        assertEquals(ErrorCodes.PARAM_INVALID + " 接口参数uid为空", next());
        assertEquals(sent, server.posted("/api/updateUser").size());
    }

    @Test
    public void getUserInfoReturnsWhatWasUpdatedAndReportsAnUnknownUser() throws Exception {
        new HyGrowingXOpenUpdateUser("u2", "", "open2", "13900139000", "Cat", "", 1L, updateListener);
        next();
        // The server returns the profile stored by the earlier update for the same uid.
        new HyGrowingXOpenGetUserInfo("u2", infoListener);
        assertEquals("200 Cat", next());
        assertEquals("13900139000", user.getData().getPhone());
        assertEquals("open2", user.getData().getOpenid());

        new HyGrowingXOpenGetUserInfo("nobody", infoListener);
        // An unknown uid gives the server's code 1, passed to the error callback.
        assertEquals("1 用户不存在", next());
    }

    @Test
    public void aWrongSecretIsRefusedByTheServer() throws Exception {
        init("not-the-secret");
        new HyGrowingXOpenGetUserInfo("u2", infoListener);
        assertEquals("401 签名错误", next());
    }

    @Test
    public void updateActivityStatusFinishesTheMission() throws Exception {
        new HyGrowingXOpenUpdateActivityStatus("u3", "m7", new HyGrowingXOpenUpdateActivityStatusListener() {
            public void onUpdateActivityStatusSuccess(int code, ActivityStatusBean bean) { got.add(code + " " + bean.getError_msg()); }
            public void onUpdateActivityStatusError(int code, String msg) { got.add(code + " " + msg); }
        });
        assertEquals("200 success", next());
        // The mission id is sent as the string it was given.
        assertEquals("m7", server.posted("/api/finishMissionV2").get(0).getString("mission_id"));
    }

    @Test
    public void reportFinishMissionIsRecorded() throws Exception {
        new HyGrowingXOpenReportFinishMission("u4", "newtask5", new HyGrowingXOpenReportFinishMissionListener() {
            public void onReportFinishMissionSuccess(int code) { got.add("" + code); }
            public void onReportFinishMissionError(int code, String msg) { got.add(code + " " + msg); }
        });
        assertEquals("200", next());
        // The uid passed in is sent in the body.
        assertEquals("u4", server.posted("/api/finishMission").get(0).getString("uid"));
    }

    @Test
    public void inviteCodesAreHandedOutAndReportedOnce() throws Exception {
        HyGrowingXOpenGetInviteCodeListener codeListener = new HyGrowingXOpenGetInviteCodeListener() {
            public void onGetInviteCodeSuccess(int code, String shareUrl) { got.add(shareUrl); }
            public void onGetInviteCodeError(int code, String msg) { got.add(code + " " + msg); }
        };
        HyGrowingXOpenReportInviteCodeListener reportListener = new HyGrowingXOpenReportInviteCodeListener() {
            public void onReportInviteCodeSuccess(int code, String msg) { got.add(code + " " + msg); }
            public void onReportInviteCodeError(int code, String msg) { got.add(code + " " + msg); }
        };
        new HyGrowingXOpenGetInviteCode("inviter", codeListener);
        String shareUrl = next();
        // The share URL carries the invite code as its "code" query parameter, and the code starts
        // with "HY".
        assertTrue(shareUrl, shareUrl.startsWith(server.base + "/page/invite?code=HY"));
        String code = Uri.parse(shareUrl).getQueryParameter("code");

        // Passing -1 as the activity id leaves activity_id out of the request.
        new HyGrowingXOpenReportInviteCode("invitee", code, -1, reportListener);
        assertEquals("200 success", next());
        assertFalse(server.posted("/api/attributionInviteCode").get(0).has("activity_id"));
        // A second report by the same invitee gets code 3, an unknown code gets 2, and an empty
        // code is refused locally with PARAM_INVALID.
        new HyGrowingXOpenReportInviteCode("invitee", code, 3, reportListener);
        assertEquals("3 已填写过邀请码", next());
        new HyGrowingXOpenReportInviteCode("other", "HY9999", 3, reportListener);
        assertEquals("2 邀请码无效", next());
        new HyGrowingXOpenReportInviteCode("other", "", 3, reportListener);
        assertEquals(ErrorCodes.PARAM_INVALID + " 接口参数uid或invite_code为空", next());
    }

    /**
     * getNextStartedActivity pops one intent, so each call checks the activity started by the call
     * just before it; the URL carries uid=u5, and the intent targets HyGrowingXWebView with the
     * URL as its "url" extra.
     */
    private void assertOpened(String url, String page) {
        assertTrue(url, url.startsWith(server.base + "/page/" + page + "?uid=u5"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HyGrowingXWebView.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
    }

    @Test
    public void pageUrlsOpenTheirPages() throws Exception {
        new HyGrowingXOpenGetActivityPageUrl(activity, "u5", new HyGrowingXOpenGetActivityPageUrlListener() {
            public void onGetActivityPageUrlSuccess(int code, String url) { got.add(url); }
            public void onGetActivityPageUrlError(int code, String msg) { got.add(code + " " + msg); }
        });
        assertOpened(next(), "activity");
        new HyGrowingXOpenGetRewardPageUrl(activity, "u5", "x1", new HyGrowingXOpenGetRewardPageUrlListener() {
            public void onGetRewardPageUrlSuccess(int code, String url) { got.add(url); }
            public void onGetRewardPageUrlError(int code, String msg) { got.add(code + " " + msg); }
        });
        String reward = next();
        assertOpened(reward, "reward");
        // The extra value is appended as "ext", and the lottery id as "activity_id".
        assertTrue(reward.endsWith("&ext=x1"));
        new HyGrowingXOpenGetLotteryPageUrl(activity, "u5", 9, new HyGrowingXOpenGetLotteryPageUrlListener() {
            public void onGetLotteryPageUrlSuccess(int code, String url) { got.add(url); }
            public void onGetLotteryPageUrlError(int code, String msg) { got.add(code + " " + msg); }
        });
        String lottery = next();
        assertOpened(lottery, "lottery");
        assertTrue(lottery.endsWith("&activity_id=9"));
        new HyGrowingXOpenGetWithdrawUrl(activity, "u5", new HyGrowingXOpenGetWithdrawUrlListener() {
            public void onGetWithdrawPageUrlSuccess(int code, String url) { got.add(url); }
            public void onGetWithdrawPageUrlError(int code, String msg) { got.add(code + " " + msg); }
        });
        assertOpened(next(), "withdraw");
        new HyGrowingXOpenGetMissionCenterPageUrl(activity, "u5", new HyGrowingXOpenGetMissionCenterPageUrlListener() {
            public void onGetMissionCenterPageUrlSuccess(int code, String url) { got.add(url); }
            public void onGetMissionCenterPageUrlError(int code, String msg) { got.add(code + " " + msg); }
        });
        String missions = next();
        assertOpened(missions, "missions");

        // Starting the page activity with the mission URL makes its first content child a WebView
        // that loads that URL.
        HyGrowingXWebView page = Robolectric.buildActivity(HyGrowingXWebView.class, new Intent().putExtra("url", missions)).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(missions, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void missionCenterViewComesBackAndRefreshReloadsIt() throws Exception {
        // A one-element array lets the anonymous listener hand the view back to the test.
        final View[] view = new View[1];
        HyGrowingXOpenGetMissionCenterView missionCenter = new HyGrowingXOpenGetMissionCenterView(activity, "u6", new HyGrowingXOpenGetMissionCenterViewListener() {
            public void onGetMissionCenterViewSuccess(int code, String url, View v) { view[0] = v; got.add(url); }
            public void onGetMissionCenterViewError(int code, String msg) { got.add(code + " " + msg); }
        });
        String url = next();
        assertTrue(view[0] instanceof HyGrowingXMissionCenterWebView);
        // The static getter returns the same view the listener got, and it has loaded the reported
        // URL.
        assertSame(view[0], HyGrowingXOpenGetMissionCenterView.getWebView());
        assertEquals(url, shadowOf((WebView) view[0]).getLastLoadedUrl());
        missionCenter.refreshWebView();
        // refreshWebView reloads that view once.
        assertEquals(1, shadowOf((WebView) view[0]).getReloadInvocations());
    }

    @Test
    public void picToShareIsHandedOnAndItsErrorsReported() throws Exception {
        HyGrowingXOpenGetPicToShareListener listener = new HyGrowingXOpenGetPicToShareListener() {
            public void onGetPicToShareSuccess(int code, org.json.JSONObject info) { got.add(code + " " + info.optString("pic_url")); }
            public void onGetPicToShareError(int code, String msg) { got.add(code + " " + msg); }
        };
        new HyGrowingXOpenGetPicToShare(activity, "u7", listener);
        // On success the callback gets the JSON whose pic_url points at the server's share page.
        assertTrue(next().matches("200 " + server.base + "/page/share\\?code=.+"));
        // A null uid is refused locally with PARAM_INVALID.
        new HyGrowingXOpenGetPicToShare(activity, null, listener);
        assertEquals(ErrorCodes.PARAM_INVALID + " 接口参数uid为空", next());
    }

    @Test
    public void sharingWithoutWeChatGivesFalse() {
        // With no WeChat client installed, every share call returns false, and shareText also
        // shows a toast.
        HyGrowingXShareLinkToWeChat share = new HyGrowingXShareLinkToWeChat(activity, null);
        assertFalse(share.shareText("wx-app", 0, "hello"));
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(share.shareLink(0, "hello"));
        assertFalse(share.shareLink(1, "hello"));
    }

    @Test
    public void deepLinksReportWhetherTheyStarted() {
        // The listener gets whether the deep link started and the URL.
        HyGrowingXOpenJumpDeepLink.isJumpDeepLinkSuccess((status, url) -> got.add(status + " " + url));
        HyGrowingXMissionCenterWebView webView = new HyGrowingXMissionCenterWebView(activity);
        // http URLs are left to the WebView, while the huosu scheme is intercepted and reported as
        // not started when no app handles it.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/page"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "huosu://task"));
        assertEquals("false huosu://task", got.remove(0));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("huosu://task"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.task";
        info.activityInfo.name = "Task";
        // Registering an activity for the huosu intent lets the page's client start it, so the
        // report becomes true.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link, info);
        HyGrowingXWebView page = Robolectric.buildActivity(HyGrowingXWebView.class, new Intent().putExtra("url", "http://127.0.0.1/page")).setup().get();
        WebView pageView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "huosu://task"));
        assertEquals("true huosu://task", got.remove(0));
    }
}
