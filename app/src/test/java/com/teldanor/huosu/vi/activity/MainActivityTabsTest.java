/*
 * Robolectric tests of MainActivity's tabs against the StandIn server, with the growth and game
 * app keys registered. launch() writes a returning user's flags through SpUtils, builds the
 * activity and waits until the login stores a banner user id; tab() clicks a tab bar child and
 * returns the view of the fragment at the same index. The tests answer WeChat's authorisation by
 * calling WXEntryActivity.onResp directly, follow coins and watch time to the profile, check that
 * the mission center WebView is added only once, and read the screens the profile opens from
 * started().
 */
package com.teldanor.huosu.vi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenUserSignout;
import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.HyGrowingXOpenGetMissionCenterView;
import com.dorlenex.hygrowingxsdk.webview.HyGrowingXWebView;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenProxyActivity;
import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.fragment.TaskFragment;
import com.teldanor.huosu.vi.dialog.SplashDialog;
import com.teldanor.huosu.vi.dialog.SplashLoginDialog;
import com.teldanor.huosu.vi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Until.until;

@RunWith(RobolectricTestRunner.class)
// The video feed reads System.currentTimeMillis(); instrumented, it reads the test's clock.
@Config(instrumentedPackages = "com.selreza.videoxopensdk")
public class MainActivityTabsTest {

    private static StandIn server;
    /**
     * Bumped on each bound launch, so each one uses a new openid such as "open-tabs-1", then
     * "open-tabs-2".
     */
    private static int accounts;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        // Registers both key pairs so the server accepts requests signed with either app's key.
        server.register(App.GROWTH_APP_KEY, App.GROWTH_APP_SECRET);
        server.register(App.gameAppKey, App.gameAppSecret);
    }

    @Before
    public void setUp() {
        // The device's decoder: every feed video lasts twelve seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        SpUtils.put(RuntimeEnvironment.getApplication(), "privacyConfirmed", true);
    }

    /** Launches the app as a returning user, bound to WeChat or not, and waits for the login. */
    private void launch(boolean bound) throws Exception {
        SpUtils.put(RuntimeEnvironment.getApplication(), "alreadyBindWechat", bound);
        SpUtils.put(RuntimeEnvironment.getApplication(), "wxopenid", bound ? "open-tabs-" + (++accounts) : "");
        // Cleared so the until below waits for this launch's login rather than a value left from
        // before.
        SpUtils.put(RuntimeEnvironment.getApplication(), "bannerUserId", "");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.view_pager);
        until(() -> !"".equals(SpUtils.get(activity, "bannerUserId", "")));
    }

    private View tab(int position) {
        ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the fragment manager lists the fragments in the same order as the tabs.
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    @Test
    public void launchLogsInAndAWeChatLoginBindsTheAccount() throws Exception {
        launch(false);
        assertEquals("banner-1", SpUtils.get(activity, "bannerUserId", ""));
        assertFalse("".equals(SpUtils.get(activity, "passport", "")));
        until(() -> ShadowDialog.getLatestDialog() instanceof SplashLoginDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_btn_layout).performClick();
        // No WeChat client exists in Robolectric, so the click only shows a toast.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WeChat's part: a spent code, which WeChat's oauth refuses, then a good one.
        new java.net.URL(server.base + "/sns/oauth2/access_token?code=spent").openStream().close();
        answer("spent");
        until(() -> !"未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the account unbound, with no openid stored.
        assertEquals(false, SpUtils.get(activity, "alreadyBindWechat", false));
        assertEquals("", SpUtils.get(activity, "wxopenid", ""));
        answer("c8");
        until(() -> ShadowDialog.getLatestDialog() instanceof SplashDialog);
        assertEquals(true, SpUtils.get(activity, "alreadyBindWechat", false));
        assertEquals("openid-c8", SpUtils.get(activity, "wxopenid", ""));
        assertEquals("wx-c8", SpUtils.get(activity, "huosuuserloginname", ""));

        ShadowDialog.getLatestDialog().findViewById(R.id.govideo).performClick();
        // The govideo button moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());

        // The profile tab makes the growth profile under the WeChat openid, with the game name.
        View profile = tab(3);
        // SpUtils.get returns an Object, hence the cast.
        until(() -> (boolean) SpUtils.get(activity, "alreadyUpdateGrowing", false));
        assertEquals("wx-c8", server.growth.profiles.get("openid-c8").getString("name"));
        profile.findViewById(R.id.setting_icon).performClick();
        // started() gives the intent the settings click started, so the settings screen is built
        // as the app would open it.
        UserInfoAcitivty settings = Robolectric.buildActivity(UserInfoAcitivty.class, started()).setup().get();
        until(() -> "wx-c8".equals(((TextView) settings.findViewById(R.id.username)).getText().toString()));
        settings.findViewById(R.id.user_name_layout).performClick();
        assertEquals("已经与微信昵称绑定", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's part: the authorisation comes back to the app's entry activity. */
    private void answer(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = code;
        entry.onResp(answer);
        // The entry activity finishes itself after handling the answer.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theVideoTabRewardsCoinsAndItsWatchTimeReachesTheProfile() throws Exception {
        launch(true);
        tab(1);
        // A minute of watching, a second of the test's clock at a time.
        until(() -> {
            // Each pass advances one second, then reads the stored total, so the loop stops within
            // a second of reaching 60000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return (long) SpUtils.get(activity, "huosuvideowatchtimerecord", 0L) >= 60000;
        });
        String passport = (String) SpUtils.get(activity, "passport", "");
        until(() -> server.game.users.get(passport).optInt("coin") > 0);

        View profile = tab(3);
        TextView coins = profile.findViewById(R.id.tv_current_icon_num);
        until(() -> coins.getText().toString().equals(String.valueOf(server.game.users.get(passport).optInt("coin"))));
        // At least 60000 ms stored shows as "1" here.
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_total_videotime)).getText().toString());

        // After a restart the watch time goes on from the stored total.
        controller.pause().stop().destroy();
        launch(true);
        tab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("1", ((TextView) tab(3).findViewById(R.id.tv_total_videotime)).getText().toString());
    }

    @Test
    public void theTaskTabShowsTheMissionCenterOnceAndRefreshesIt() throws Exception {
        launch(true);
        ViewGroup task = (ViewGroup) tab(2);
        // Two children: the fragment's own view and the WebView added into it.
        until(() -> HyGrowingXOpenGetMissionCenterView.getWebView() != null && task.getChildCount() == 2);
        WebView missions = HyGrowingXOpenGetMissionCenterView.getWebView();
        assertSame(missions, task.getChildAt(1));
        tab(0);
        tab(2);
        assertEquals(2, task.getChildCount());
        // Coming back to the tab reloads the same WebView once instead of adding a second one.
        assertEquals(1, shadowOf(missions).getReloadInvocations());
    }

    @Test
    public void aTaskPageShownBeforeItsViewIsMadeLoadsTheMissionCenterIntoThatView() throws Exception {
        launch(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskFragment task = new TaskFragment();
        // As a pager does with its first page: shown, then its view is made.
        task.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, task).commitNow();
        until(() -> ((ViewGroup) task.getView()).getChildCount() == 2);
        // The pager drops the view, shows the page again, then makes a new view.
        host.getSupportFragmentManager().beginTransaction().detach(task).commitNow();
        task.setUserVisibleHint(false);
        task.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().attach(task).commitNow();
        until(() -> ((ViewGroup) task.getView()).getChildCount() == 2);
    }

    @Test
    public void theProfileShowsTheUserAndOpensItsEntries() throws Exception {
        launch(true);
        // The next start finds the banner's slot id that the login stored.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SpUtils.put(activity, "huosuuserloginname", "stored-name");
        // Changed on the server before the profile tab loads, so the tab shows these values.
        server.game.users.get(SpUtils.get(activity, "passport", "")).put("name", "Tabs").put("head_img", server.base + "/files/ad.png");
        View profile = tab(3);
        TextView name = profile.findViewById(R.id.tv_name);
        until(() -> name.getText().toString().equals("昵称 : Tabs"));
        ImageView avatar = profile.findViewById(R.id.iv_icon);
        // Glide keeps its request in this tag, and isComplete means the avatar has loaded.
        until(() -> avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null
                && ((com.bumptech.glide.request.Request) avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete());
        ViewGroup banner = profile.findViewById(R.id.banner);
        until(() -> banner.getChildCount() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        profile.findViewById(R.id.tv_invite_layout).performClick();
        until(() -> HyGrowingXWebView.class.getName().equals(started().getComponent().getClassName()));
        profile.findViewById(R.id.tv_reward_page_layout).performClick();
        until(() -> started().getStringExtra("url").contains("/page/reward?"));
        profile.findViewById(R.id.cash_layout).performClick();
        until(() -> HyAdXOpenProxyActivity.class.getName().equals(started().getComponent().getClassName()));
        profile.findViewById(R.id.game_layout).performClick();
        assertEquals(App.gamePageUrl, started().getStringExtra("withdrawPageUrl"));
        profile.findViewById(R.id.setting_icon).performClick();
        assertEquals(UserInfoAcitivty.class.getName(), started().getComponent().getClassName());

        // After sign-out the profile name falls back to the locally stored login name.
        HyGameXOpenUserSignout.signout();
        tab(0);
        tab(3);
        until(() -> name.getText().toString().equals("昵称 : stored-name"));
    }

    /**
     * Kept because getNextStartedActivity removes each intent as it returns it.
     */
    private Intent last;

    /** The screen started last, kept until a newer one starts. */
    private Intent started() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            last = next;
        }
        // An intent with an empty class name instead of null lets getComponent().getClassName()
        // run inside until before any screen has started.
        return last == null ? new Intent().setClassName("", "") : last;
    }
}
