/*
 * Robolectric tests that drive the game open SDK's public entry points against a local HTTP server
 * and check both listener callbacks and what the server recorded. The server is started once for
 * the class and given one key and secret pair. Each test re-runs init with that pair and builds a
 * fresh plain Activity. Every listener interface is implemented by one Events object, which turns
 * each callback into a space-separated string. Tests take those strings in arrival order with
 * next(), which waits until one is present. The SDK keeps the passport and session key in shared
 * preferences, so a register call followed by a login call is the usual setup.
 */
package com.dorlenex.hygamexopensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorlenex.hyadassemblexopensdk.SdkInitFlags;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenProxyActivity;
import com.dorlenex.hygamexopensdk.activity.HyGameXOpenWXEntryActivity;
import com.dorlenex.hygamexopensdk.entity.UserInfoBean;
import com.dorlenex.hygamexopensdk.entity.WeChatInfo;
import com.dorlenex.hygamexopensdk.entity.WithdrawLog;
import com.dorlenex.hygamexopensdk.hygamexopengame.*;
import com.dorlenex.hygamexopensdk.interfoot.*;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenUtils;
import com.dorlenex.hygamexsdk.global.Global;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXJsBridgeRequest;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXMissionCenter;
import com.dorlenex.hygamexsdk.interfoot.HyGameXMissionCenterListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.webview.HyWebView;
import com.dorlenex.hygamexsdk.webview.WebContainer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import standin.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Until.until;

@RunWith(RobolectricTestRunner.class)
public class HyGameXOpenSdkTest {

    /**
     * Static, so every test in the class talks to the same server instance and sees whatever it
     * has recorded so far; tests that inspect posted bodies read the last entry or note the count
     * before acting.
     */
    private static StandIn server;
    private Activity activity;
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty event queue.
     */
    private final Events events = new Events();

    /** Every callback of the open listeners, as "event code text". */
    static class Events implements HyGameXOpenRegisterListener, HyGameXOpenLoginListener, HyGameXOpenGetAdslotListener,
            HyGameXOpenBindWechatListener, HyGameXOpenBindWechatInfoListener, HyGameXOpenGetUserInfoListener,
            HyGameXOpenReadCoinListener, HyGameXOpenSaveCoinListener, HyGameXOpenWithdrawLogListener,
            HyGameXOpenWithdrawPageListener, HyGameXOpenMissionCompleteNotifyListener, HyGameXOpenReportListener,
            HyGameXOpenSplashListener {
        /**
         * Synchronized because callbacks can be added from SDK worker threads while the test
         * thread polls and removes entries in next().
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        /**
         * The last bean, log list and ad view are kept so a test can assert on their fields after
         * reading the matching event string.
         */
        UserInfoBean user;
        List<WithdrawLog> logs;
        View ad;

        public void onRegisterSuccess(int code, String passport) { got.add("register " + code + " " + passport); }
        public void onRegisterError(int code, String msg) { got.add("registerError " + code + " " + msg); }
        public void onLoginSuccess(int code, String sessionKey) { got.add("login " + code + " " + sessionKey); }
        public void onLoginError(int code, String msg) { got.add("loginError " + code + " " + msg); }
        public void onNotRegister() { got.add("notRegister"); }
        /**
         * Copying into a TreeMap sorts the keys, so the string is stable, e.g. "adslots 0
         * {banner=banner-1, splash=splash-1}" whatever order the HashMap holds.
         */
        public void onGetAdslotSuccess(int code, HashMap<String, String> map) { got.add("adslots " + code + " " + new TreeMap<>(map)); }
        public void onGetAdslotError(int code, String msg) { got.add("adslotsError " + code + " " + msg); }
        public void onBindWechatSuccess(int code, String msg, String sessionKey) { got.add("bind " + code + " " + msg + " " + sessionKey); }
        public void onBindWechatError(int code, String msg) { got.add("bindError " + code + " " + msg); }
        public void onWechatNotInstalled() { got.add("wechatNotInstalled"); }
        public void onWeChatInfoListener(WeChatInfo info) { got.add("wechat " + info.nickname + " " + info.openid + " " + info.unionid); }
        public void onGetUserInfoSuccess(int code, UserInfoBean bean) { user = bean; got.add("userInfo " + code + " " + bean.getUsername()); }
        public void onGetUserInfoError(int code, String msg) { got.add("userInfoError " + code + " " + msg); }
        public void onReadCoinSuccess(int code, String coin) { got.add("readCoin " + code + " " + coin); }
        public void onReadCoinError(int code, String msg) { got.add("readCoinError " + code + " " + msg); }
        public void onSaveCoinSuccess(int code, String coin, String changed) { got.add("saveCoin " + code + " " + coin + " " + changed); }
        public void onSaveCoinError(int code, String msg) { got.add("saveCoinError " + code + " " + msg); }
        public void onWithdrawLogSuccess(int code, ArrayList<WithdrawLog> list) { logs = list; got.add("withdrawLog " + code + " " + list.size()); }
        public void onWithdrawLogError(int code, String msg) { got.add("withdrawLogError " + code + " " + msg); }
        public void onNoWithdrawLog() { got.add("noWithdrawLog"); }
        public void onWithdrawPageSuccess(int code, String url) { got.add("withdrawPage " + code + " " + url); }
        public void onWithdrawPageError(int code, String msg) { got.add("withdrawPageError " + code + " " + msg); }
        public void onMissionCompleteNotifySuccess(int code) { got.add("mission " + code); }
        public void onMissionCompleteNotifyError(int code, String msg) { got.add("missionError " + code + " " + msg); }
        public void onReportSuccess(int code, String msg) { got.add("report " + code + " " + msg); }
        public void onReportError(int code, String msg) { got.add("reportError " + code + " " + msg); }
        public void onAdFill(int code, String msg, View v) { ad = v; got.add("adFill " + code); }
        public void onAdShow(int code, String msg) { got.add("adShow " + code); }
        public void onAdClick(int code, String msg) { got.add("adClick " + code); }
        public void onAdFailed(int code, String msg) { got.add("adFailed " + code + " " + msg); }
        public void onAdSkip(int code, String msg) { got.add("adSkip " + code); }
        public void onAdTimeOver(int code, String msg) { got.add("adTimeOver " + code); }

        /**
         * Returns the oldest event and removes it, so events are consumed first in, first out; an
         * event a test does not read stays queued for its next call to next().
         */
        String next() throws InterruptedException {
            until(() -> !got.isEmpty());
            return got.remove(0);
        }
    }

    /** The app's WeChat entry screen; the run hands it WeChat's answer. */
    public static class WXEntry extends HyGameXOpenWXEntryActivity {
        /**
         * Error codes of every response this screen received, in order; ERR_OK shows up as 0.
         */
        final List<Integer> answers = new ArrayList<>();

        /**
         * Requests are ignored; the tests only hand this screen a response.
         */
        @Override
        public void onBindWechatRequest(BaseReq baseReq) {
        }

        @Override
        public void onBindWechatResponse(BaseResp baseResp) {
            // The code is recorded before finish() so the test can check it right after onResp
            // returns.
            answers.add(baseResp.errCode);
            finish();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        // Requests signed with any other secret are refused with 401, which
        // aWrongSecretIsRefusedByTheServer relies on.
        server.register("game-key", "game-secret");
    }

    @Before
    public void setUp() {
        standin.Device.decodeVideos();
        // Calling init in every test undoes a test that re-initialised with a wrong secret or
        // nulled the keys.
        init("game-secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(String secret) {
        HyGameXOpenSdk.getInstance().init(RuntimeEnvironment.getApplication(), "game-app", "game-key", secret, "media-1", "csj-1", 3);
    }

    /**
     * Gives null when the key was never written and "" after the SDK blanks it, so tests can tell
     * the two apart.
     */
    private static String stored(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Registers a new user and logs in; returns the passport. */
    private String signIn() throws Exception {
        new HyGameXOpenRegister(events);
        String passport = events.next().split(" ")[2];
        new HyGameXOpenLogin(events);
        assertTrue(events.next().startsWith("login 0 session-"));
        return passport;
    }

    @Test
    public void initReachesTheGameSdkAndAsksForUpdates() throws Exception {
        // The update check goes out asynchronously, so the request is polled for; its version code
        // must match getOpenSDKVersionCode, as versionInfoGivesTheOpenAndTheInnerVersion asserts.
        assertSame(RuntimeEnvironment.getApplication(), HyGameXSdk.getContext());
        assertEquals("game-app", HyGameXSdk.mAppId);
        assertEquals("game-key", HyGameXSdk.mAppKey);
        assertEquals(BuildConfig.VERSION_CODE, HyGameXSdk.getOpenSdkVersionCode());
        until(() -> server.hits.stream().anyMatch(hit -> hit.startsWith("GET /sdk_update?adslotid=YOUR_AD_SLOT_ID&appid=")
                && hit.endsWith("&original_version_code=100020025")));
    }

    @Test
    public void registerStoresThePassportAndGivesItBackWithoutAskingAgain() throws Exception {
        new HyGameXOpenRegister(events);
        String first = events.next();
        assertTrue(first.startsWith("register 0 passport-"));
        assertEquals(first.split(" ")[2], stored("REGISTER_PASSPORT", "passport"));
        // The request count is taken after the first register so the second call can be shown to
        // send nothing new.
        int sent = server.posted("/register").size();
        // The body of the latest register request carries no "as" field.
        assertFalse(server.posted("/register").get(sent - 1).has("as"));

        // A stored passport is handed back with the same event string, and the server's register
        // count stays the same.
        new HyGameXOpenRegister(events);
        assertEquals(first, events.next());
        assertEquals(sent, server.posted("/register").size());
    }

    @Test
    public void loginStoresTheSessionKeyLoadsTheSlotsAndClearsAnUnknownPassport() throws Exception {
        // Emptying the slot table first proves that the later splash lookup was filled by the
        // login itself.
        Global.adslotMap.clear();
        new HyGameXOpenRegister(events);
        events.next();
        new HyGameXOpenLogin(events);
        String login = events.next();
        assertTrue(login.startsWith("login 0 session-"));
        assertEquals(login.split(" ")[2], stored("LOGIN_SESSIONKEY", "sessionKey"));
        assertEquals("splash-1", HyGameXOpenAdslotInfo.getAdslotId("splash"));

        // commit() writes synchronously, so the next login reads the unknown passport.
        RuntimeEnvironment.getApplication().getSharedPreferences("REGISTER_PASSPORT", Context.MODE_PRIVATE)
                .edit().putString("passport", "passport-unknown").commit();
        new HyGameXOpenLogin(events);
        // The server answers -3 for a passport it does not know; the SDK then blanks the stored
        // passport to "" instead of removing the key.
        assertEquals("loginError -3 您尚未注册，请先注册", events.next());
        assertEquals("", stored("REGISTER_PASSPORT", "passport"));
    }

    @Test
    public void slotInfoWithoutASessionKeyFillsTheSlotTable() throws Exception {
        new HyGameXOpenGetAdslotInfoWithoutSessionkey(events);
        assertEquals("adslots 0 {banner=banner-1, splash=splash-1}", events.next());
        assertEquals("banner-1", HyGameXOpenAdslotInfo.getAdslotId("banner"));
        // An alias absent from the table throws, and the message text comes from the SDK.
        try {
            HyGameXOpenAdslotInfo.getAdslotId("nothing");
            fail();
        } catch (Exception e) {
            assertEquals("广告位别名传递错误", e.getMessage());
        }
    }

    @Test
    public void bindWechatTellsWhenWechatIsMissingAndBindsTheProfileWeChatAnswers() throws Exception {
        // No WeChat client is installed under Robolectric, so binding stops at the not-installed
        // callback; the same listener object serves both listener roles.
        new HyGameXOpenBindWechat("wx-app", "wx-secret", events, events);
        assertEquals("wechatNotInstalled", events.next());

        // The entry screen is driven by hand with an OK response carrying code "c7", as WeChat's
        // app would deliver it.
        WXEntry entry = Robolectric.buildActivity(WXEntry.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "c7";
        entry.onResp(answer);
        // The subclass records the code once and finishes.
        assertEquals(Collections.singletonList(0), entry.answers);
        // The server derives nickname, openid and unionid from the code, and the profile event
        // comes before the bind result.
        assertEquals("wechat wx-c7 openid-c7 union-c7", events.next());
        String bind = events.next();
        assertTrue(bind.startsWith("bind 0 绑定成功 session-"));
        // The code is exchanged for a token with the app id and secret given to the bind call.
        assertTrue(server.hits.contains("GET /sns/oauth2/access_token?appid=wx-app&secret=wx-secret&code=c7&grant_type=authorization_code"));
        // Index 3 of "bind 0 <msg> session-…" is the new session key, which the SDK also stores.
        assertEquals(bind.split(" ")[3], stored("LOGIN_SESSIONKEY", "sessionKey"));
        String passport = stored("REGISTER_PASSPORT", "passport");
        // Binding writes the unionid into the server's record for the stored passport.
        assertEquals("union-c7", server.game.users.get(passport).getString("unionid"));
    }

    @Test
    public void userInfoComesBackAsABean() throws Exception {
        String passport = signIn();
        new HyGameXOpenGetUserInfo(events);
        assertEquals("userInfo 0 " + passport, events.next());
        // The nested withdraw config is parsed into typed fields: ratio, grade amount and the
        // new-user flag.
        assertEquals(10000, events.user.getWithdraw_config().getRatio());
        assertEquals(0.3, events.user.getWithdraw_config().getGrade().get(0).getAmount(), 0);
        assertTrue(events.user.getWithdraw_config().getGrade().get(0).isIs_new_user());
    }

    @Test
    public void readCoinNeedsASessionAndReadsTheBalance() throws Exception {
        // With no session key stored, the SDK reports -1 itself.
        new HyGameXOpenReadCoin(events);
        assertEquals("readCoinError -1 请先登录", events.next());
        signIn();
        new HyGameXOpenReadCoin(events);
        // A freshly registered user starts with a balance of 0.
        assertEquals("readCoin 0 0", events.next());
    }

    @Test
    public void saveCoinChangesTheBalanceTheNextReadShows() throws Exception {
        signIn();
        new HyGameXOpenSaveCoin("25", events);
        // From a zero balance, saving 25 reports both the new balance and the change as 25.
        assertEquals("saveCoin 0 25 25", events.next());
        new HyGameXOpenReadCoin(events);
        assertEquals("readCoin 0 25", events.next());
    }

    @Test
    public void withdrawLogIsEmptyUntilAWithdrawal() throws Exception {
        String passport = signIn();
        new HyGameXOpenWithdrawLog(events);
        // With no entries the SDK calls onNoWithdrawLog rather than success with an empty list.
        assertEquals("noWithdrawLog", events.next());

        // Adds a withdrawal directly on the server side so the next call finds one record.
        server.game.withdraw(passport, 0.3);
        new HyGameXOpenWithdrawLog(events);
        assertEquals("withdrawLog 0 1", events.next());
        assertEquals(0.3, events.logs.get(0).amount, 0);
        assertEquals("SUCCESS", events.logs.get(0).wechatResp);
    }

    @Test
    public void withdrawPageGivesItsUrlAndOpensItWhenAsked() throws Exception {
        String passport = signIn();
        String url = server.base + "/page/withdraw?passport=" + passport;
        // With false the URL is only reported; no activity is started.
        new HyGameXOpenWithdrawPage(activity, false, events);
        assertEquals("withdrawPage 0 " + url, events.next());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With true the URL is reported again, and a proxy activity is started whose extra names
        // the web page class to host.
        new HyGameXOpenWithdrawPage(activity, true, events);
        assertEquals("withdrawPage 0 " + url, events.next());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HyAdXOpenProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.dorlenex.hygamexsdk.activity.WebPageActivity", started.getStringExtra("className"));
        // Building the proxy from that intent shows the hosted page: a WebContainer as the first
        // content child, loading the withdraw URL.
        Activity page = Robolectric.buildActivity(HyAdXOpenProxyActivity.class, started).setup().get();
        WebContainer container = (WebContainer) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf((WebView) container.webView).getLastLoadedUrl());
    }

    @Test
    public void missionCompleteNotifySendsTheMission() throws Exception {
        signIn();
        new HyGameXOpenMissionCompleteNotify(7, events);
        assertEquals("mission 0", events.next());
        List<JSONObject> sent = server.posted("/api/finishMission");
        // The mission id passed to the constructor arrives as the body's mission_id.
        assertEquals(7, sent.get(sent.size() - 1).getInt("mission_id"));
    }

    @Test
    public void reportTakesCodeOneAsSuccess() throws Exception {
        // The server's code 1 reaches the success callback, with the message text passed through.
        new HyGameXOpenReport(HyGameXOpenReport.EVENTTYPE_PAY, events);
        assertEquals("report 1 上报成功:3", events.next());
    }

    @Test
    public void aWrongSecretIsRefusedByTheServer() throws Exception {
        // Re-initialising with a secret the server does not know makes the signature check fail
        // with 401.
        init("wrong-secret");
        new HyGameXOpenReport(HyGameXOpenReport.EVENTTYPE_PAY, events);
        assertEquals("reportError 401 签名错误", events.next());
    }

    @Test
    public void aSplashFillsShowsAndItsFirstClickReportsTheActivation() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // 720 by 1280 is the requested size; the ad view arrives through onAdFill and is added to
        // the container by the test.
        HyGameXOpenSplash splash = new HyGameXOpenSplash(activity, "game-splash", container, 720, 1280, true, events);
        splash.load();
        assertEquals("adFill 200", events.next());
        splash.show();
        container.addView(events.ad);
        // Pending main-thread work is run, and the whole window is drawn into a bitmap before
        // adShow is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("adShow 200", events.next());

        // The report count is noted so the report caused by the click can be found at that index.
        int reports = server.posted("/report").size();
        events.ad.performClick();
        assertEquals("adClick 200", events.next());
        SharedPreferences flag = activity.getSharedPreferences("HY_SPLASH_ALREADY_REPORT", Context.MODE_PRIVATE);
        // The SDK sets this flag once it has reported; waiting on it keeps the assertion from
        // running before the report is posted.
        until(() -> flag.getBoolean("HySplashAlreadyReport", false));
        // The report sent for the first click has event_type 1.
        assertEquals(1, server.posted("/report").get(reports).getInt("event_type"));
    }

    @Test
    public void signoutBlanksTheSessionAndPassport() throws Exception {
        signIn();
        // Signing out blanks both values to "" rather than removing them.
        HyGameXOpenUserSignout.signout();
        assertEquals("", stored("LOGIN_SESSIONKEY", "sessionKey"));
        assertEquals("", stored("REGISTER_PASSPORT", "passport"));
        // An empty passport makes login call onNotRegister instead of reporting an error code.
        new HyGameXOpenLogin(events);
        assertEquals("notRegister", events.next());
    }

    @Test
    public void versionInfoGivesTheOpenAndTheInnerVersion() {
        assertEquals(100020025, HyGameXOpenGetSDKVersionInfo.getOpenSDKVersionCode());
        // The inner version comes from the inner SDK's own BuildConfig, not this module's.
        assertEquals(com.dorlenex.hygamexsdk.BuildConfig.VERSION_CODE, HyGameXOpenGetSDKVersionInfo.getSDKVersionCode());
    }

    @Test
    public void theWebViewBridgeSignsARequestAndHandsTheAnswerToThePage() throws Exception {
        signIn();
        // The mission center page loads task.html from the server base.
        HyGameXMissionCenter missions = new HyGameXMissionCenter(activity);
        missions.obtainMissionCenterWebPageView();
        WebView web = missions.getWebView();
        assertEquals(server.base + "/game-h5/mission-center/dist/task.html", shadowOf(web).getLastLoadedUrl());

        ((HyWebView.JsInterface) shadowOf(web).getJavascriptInterface("HYBRIDGE")).jsCallAndroid(
                "{\"action\":\"request\",\"url\":\"" + server.base + "/api/readcoin\",\"param\":{\"from\":\"task\"}}", "onCoin");
        // The answer returns by loading "javascript:onCoin(<json>)"; the regex strips that wrapper
        // to get the JSON back.
        until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onCoin("));
        JSONObject answer = new JSONObject(shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:onCoin\\((.*)\\)$", "$1"));
        assertEquals(0, answer.getJSONObject("data").getInt("coin"));
        List<JSONObject> sent = server.posted("/api/readcoin");
        // The "from" param passed through the bridge reaches the server in the request body.
        assertEquals("task", sent.get(sent.size() - 1).getString("from"));

        // A path the server does not serve yields 404, which the request hands to the error
        // callback with a fixed message.
        new HyGameXJsBridgeRequest(server.base + "/api/nothing", null, new HyGameXMissionCenterListener() {
            public void onMissionCenterDataSuccess(int code, JSONObject data) { events.got.add("bridge " + code); }
            public void onMissionCenterDataError(int code, String msg) { events.got.add("bridgeError " + code + " " + msg); }
        });
        assertEquals("bridgeError 404 请求失败", events.next());
    }

    @Test
    public void initWithAConfigSetsTheKeysAndStartsTheAdAggregator() throws Exception {
        // Clearing the keys and the ad flag makes the assertions below show that the config-based
        // init set them again.
        HyGameXOpenSdk.mAppId = HyGameXOpenSdk.appKey = HyGameXOpenSdk.appSecret = null;
        SdkInitFlags.csjInit = false;
        HyGameXOpenSdk.getInstance().init(RuntimeEnvironment.getApplication(), new HyGameXConfig.Builder()
                .appId("game-app").appKey("game-key").appSecret("game-secret").mediaId("media-1").csjAppId("csj-1").build());
        assertEquals("game-app game-key game-secret", HyGameXOpenSdk.mAppId + " " + HyGameXOpenSdk.appKey + " " + HyGameXOpenSdk.appSecret);

        // Makes the server answer this slot with the given source string, so the load goes through
        // the ad aggregator started by init.
        server.ads.handOver("game-splash-csj", "SDK_CSJ:csj-20");
        new HyGameXOpenSplash(activity, "game-splash-csj", new FrameLayout(activity), 720, 1280, true, events).load();
        assertEquals("adFill 200", events.next());
    }

    @Test
    public void aFileThatIsNotThereIsNeitherCopiedNorRead() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.jar");
        // A jar URL pointing at a file that does not exist makes jarSave return false.
        assertFalse(HyGameXOpenUtils.jarSave(false, RuntimeEnvironment.getApplication(), new URL("jar:" + missing.toURI() + "!/a.jar"), "a.jar"));
        // A file name that is not there gives null rather than an empty array.
        assertNull(HyGameXOpenUtils.getBytesFromFile(false, RuntimeEnvironment.getApplication(), "none.bin"));
    }

    @Test
    public void theBridgeHandsOnAnErrorCodeOtherThanMinusOne() throws Exception {
        // Logging in with an unknown passport makes the server answer -3, which reaches the
        // bridge's error callback with the server's message.
        new HyGameXJsBridgeRequest(server.base + "/login", new JSONObject().put("passport", "passport-unknown"), new HyGameXMissionCenterListener() {
            public void onMissionCenterDataSuccess(int code, JSONObject data) { events.got.add("bridge " + code); }
            public void onMissionCenterDataError(int code, String msg) { events.got.add("bridgeError " + code + " " + msg); }
        });
        assertEquals("bridgeError -3 用户不存在", events.next());
    }
}
