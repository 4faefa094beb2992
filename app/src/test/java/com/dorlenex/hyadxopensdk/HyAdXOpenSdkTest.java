/*
 * Robolectric tests of the single-server ad SDK. Each test initializes it with a media id, loads
 * an ad format against the shared StandIn server, and waits for listener callbacks recorded as
 * strings. A fill stores the ad id, which the helpers then use in two ways: tracked() waits for an
 * exact track URL, and openStarted() checks the started proxy intent's plugin class name and
 * SearchId, then builds that proxy activity as the system would. Failures are recorded with the
 * reason text the SDK passes in the ad_id parameter, so awaits match code and message together.
 * One test drives VideoView directly to check that its timer thread stops when the view leaves the
 * screen.
 */
package com.dorlenex.hyadxopensdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorlenex.hyadxopensdk.hyadxopenad.*;
import com.dorlenex.hyadxopensdk.interfoot.*;
import com.dorlenex.hyadxsdk.manager.ManagerHolder;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenProxyActivity;
import com.dorlenex.hyadxsdk.receiver.DownloadReceiver;
import com.dorlenex.hyadxsdk.receiver.PackageReceiver;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.ui.AdContainerView;
import com.dorlenex.hyadxsdk.ui.VideoCallbackLayout;
import com.dorlenex.hyadxsdk.ui.VideoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import standin.Device;
import standin.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Device.display;
import static standin.Device.surfacesReady;
import static standin.Until.until;

@RunWith(RobolectricTestRunner.class)
public class HyAdXOpenSdkTest {

    /**
     * Started once for the class; slot setups and recorded hits carry over between tests, which
     * use distinct slot ids.
     */
    private static StandIn server;
    /**
     * A fresh activity from setUp, whose started activities tests inspect through shadowOf.
     */
    private Activity activity;
    private final Events events = new Events();

    /** Every callback of the ad listeners, as "event code id". */
    static class Events implements HyAdXOpenListener, HyAdXOpenBannerListener, HyAdXOpenSplashListener {
        /**
         * Synchronized because callbacks may arrive off the polling thread; the shared lock also
         * makes view and id visible once an event is seen.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        View view;
        String id;

        /**
         * The id saved here feeds tracked() and the SearchId check in openStarted.
         */
        public void onAdFill(int type, String ad_id, View v) { view = v; id = ad_id; got.add("fill " + type); }
        public void onAdClick(int type, String ad_id) { got.add("click " + type); }
        public void onAdClose(int type, String ad_id) { got.add("close " + type); }
        /**
         * The SDK puts the failure text in ad_id; this is why awaits such as "failed 204 request
         * status:204" include it.
         */
        public void onAdFailed(int type, String ad_id) { got.add("failed " + type + " " + ad_id); }
        public void onAdShow(int type, String ad_id) { got.add("show " + type); }
        public void onAdSkip(int type, String ad_id) { got.add("skip " + type); }
        public void onAdTimeOver(int type, String ad_id) { got.add("timeover " + type); }
        public void onVideoPlayStart(int type, String ad_id) { got.add("start " + type); }
        public void onVideoPlayEnd(int type, String ad_id) { got.add("end " + type); }
        public void onVideoDownloadSuccess(int type, String ad_id) { got.add("downloaded " + type); }
        public void onVideoDownloadFailed(int type, String ad_id) { got.add("downloadfailed " + type); }

        void await(String event) throws InterruptedException {
            until(() -> got.contains(event));
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @Before
    public void setUp() {
        // The media id and log level 3 are all this SDK's init takes.
        HyAdXOpenSdk.getInstance().init(RuntimeEnvironment.getApplication(), "media-1", 3);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Device.decodeVideos();
    }

    /**
     * Exact match on the whole URL, so events.id must already be set by a fill or, as in the
     * full-screen test, by hand.
     */
    private void tracked(String event) throws InterruptedException {
        until(() -> server.hits.contains("GET /ad/track?ev=" + event + "&ad=" + events.id));
    }


    /** Opens the screen that an ad started, as the system would. */
    private Activity openStarted(String plugin) {
        // The ad may start its screen from the application or from the activity, so both queues
        // are checked, the application first.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(HyAdXOpenProxyActivity.class.getName(), started.getComponent().getClassName());
        // className names the plugin activity the proxy hosts; SearchId must equal the filled ad's
        // id.
        assertEquals(plugin, started.getStringExtra("className"));
        assertEquals(events.id, started.getStringExtra("SearchId"));
        // setup() runs the proxy through create, start and resume so the plugin's views exist.
        return Robolectric.buildActivity(HyAdXOpenProxyActivity.class, started).setup().get();
    }


    @Test
    public void initStartsTheSdkAndItsReceivers() {
        // Init keeps the application context and sets up the manager holder.
        assertSame(RuntimeEnvironment.getApplication(), HyAdXSdk.getContext());
        assertNotNull(ManagerHolder.getInstance());
        List<Class<?>> receivers = new ArrayList<>();
        // Lists the classes of registered receivers, because the check is by type rather than by
        // instance.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            receivers.add(wrapper.broadcastReceiver.getClass());
        }
        assertTrue(receivers.contains(DownloadReceiver.class));
        assertTrue(receivers.contains(PackageReceiver.class));
    }

    @Test
    public void aBannerFillsShowsCountsItsImpressionAndOpensItsLandingPage() throws Exception {
        HyAdXOpenBannerAd banner = new HyAdXOpenBannerAd(activity, "banner-1", 600, 200, events);
        // show() before load() returns false; there is no ad yet.
        assertFalse(banner.show());
        banner.load();
        events.await("fill 200");
        assertTrue(banner.checkFill());
        assertTrue(banner.show());
        display(activity, events.view);
        tracked("imp");
        assertTrue(events.got.contains("show 200"));

        events.view.performClick();
        tracked("clk");
        assertTrue(events.got.contains("click 200"));
        // A click opens the landing page inside the proxy, hosted by WebAdActivity.
        Activity landing = openStarted("com.dorlenex.hyadxsdk.activity.WebAdActivity");
        AdContainerView page = (AdContainerView) ((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0);
        // The landing URL is the server's page path with the ad id appended.
        assertEquals(server.base + "/page/landing?ad=" + events.id, shadowOf((WebView) page.webView).getLastLoadedUrl());
        // The web view refuses mixed HTTP content on the landing page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.webView).getSettings().getMixedContentMode());
        // The header's close button must finish the landing activity.
        page.header.closeButton.performClick();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void aSplashWithADeepLinkOpensIt() throws Exception {
        server.ads.deepLink("splash-1", "huosu://ad/1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("huosu://ad/1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.linked";
        info.activityInfo.name = "Linked";
        // Registers an activity for the deep link so the package manager can resolve it and the
        // click opens the link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link, info);

        HyAdXOpenSplashAd splash = new HyAdXOpenSplashAd(activity, "splash-1", 720, 1280, events);
        splash.load();
        events.await("fill 200");
        assertTrue(splash.show());
        display(activity, events.view);
        tracked("imp");

        events.view.performClick();
        // A click on a deep-link ad pings dp_clks, and the started intent carries the link as its
        // data.
        tracked("dp_clks");
        assertTrue(events.got.contains("click 200"));
        assertEquals(Uri.parse("huosu://ad/1"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void anImageAdDownloadsItsApkAndStartsTheInstall() throws Exception {
        // The slot answers with a download ad; a click downloads an APK and asks the system to
        // install it.
        server.ads.download("image-1");
        // The app may write shared storage here too; the APK still stays in the app's own files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HyAdXOpenImageAd image = new HyAdXOpenImageAd(activity, "image-1", 1, 600, 400, 600, 360, events);
        image.load();
        events.await("fill 200");
        assertTrue(image.show());
        display(activity, events.view);
        tracked("imp");

        events.view.performClick();
        // Waits for install_end; by then download_start and download_end must already have been
        // pinged.
        tracked("install_end");
        assertTrue(server.hits.contains("GET /ad/track?ev=download_start&ad=" + events.id));
        assertTrue(server.hits.contains("GET /ad/track?ev=download_end&ad=" + events.id));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through a content URI under /hyadx_files/, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().startsWith("/hyadx_files/"));
        // Trackers are kept by package name, so the later PACKAGE_ADDED broadcast can find them.
        assertNotNull(AdState.trackUrls.get("com.standin.adapp"));

        // The PackageReceiver registered at init turns this broadcast into the install_start ping.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.standin.adapp")));
        tracked("install_start");
    }

    @Test
    public void aHandOverReachesTheThirdSdkCallbacksWithItsTrackers() throws Exception {
        server.ads.handOver("interaction-1", "SDK_CSJ:csj-1", "SDK_GDT:gdt-1");
        HyAdXOpenInteractionAd interaction = new HyAdXOpenInteractionAd(activity, "interaction-1", 1, 600, 400, 600, 360, events);
        final List<String> single = new ArrayList<>();
        final List<HyAdXOpenThirdSdk> multi = new ArrayList<>();
        // The single callback receives the first network with its tracker lists; imp.get(0) is its
        // impression URL on this server.
        interaction.setHyAdXOpenThirdSdkCallback((type, msg, sdk, adslotId, mediaId, fill, imp, clk, adId) -> single.add(sdk + " " + adslotId + " " + imp.get(0)));
        interaction.setHyAdXOpenMultiThirdSdkCallback((type, msg, sdks, adId) -> multi.addAll(sdks));
        interaction.load();
        // The multi callback delivers both hand-over entries, in the order the server listed them.
        until(() -> multi.size() == 2);
        assertTrue(single.get(0).startsWith("SDK_CSJ csj-1 " + server.base + "/ad/track?ev=imp&ad="));
        assertEquals("SDK_GDT", multi.get(1).sdk);
        assertEquals("gdt-1", multi.get(1).sdkAdslotId);
        // allUrls groups trackers by event name; installEndUrls points at the install_end event.
        assertTrue(multi.get(1).allUrls.get("installEndUrls").get(0).contains("ev=install_end"));

        // The same hand-over loaded by a banner, which has no third-SDK callback set, ends in
        // failure 9101.
        HyAdXOpenBannerAd banner = new HyAdXOpenBannerAd(activity, "interaction-1", 600, 200, events);
        banner.load();
        events.await("failed 9101 未检测到客户端支持发起SDK请求");
    }

    @Test
    public void aRewardVideoPlaysInItsScreenAndReportsStartEndAndClose() throws Exception {
        HyAdXOpenMotivateVideoAd reward = new HyAdXOpenMotivateVideoAd(activity, "reward-1", events);
        // show() before load() returns false for the reward video too.
        assertFalse(reward.show());
        reward.load();
        events.await("fill 200");
        assertTrue(reward.show());
        Activity screen = openStarted("com.dorlenex.hyadxsdk.activity.VideoAdActivity");
        View layout = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout instanceof VideoCallbackLayout);
        // Playback starts only once the video surfaces are ready; start, show and the impression
        // ping follow.
        surfacesReady(layout);
        events.await("start 200");
        assertTrue(events.got.contains("show 200"));
        tracked("imp");

        // Advancing the main looper 3 s lets playback reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        events.await("end 200");
        ((ViewGroup) layout.getParent()).removeView(layout);
        // Taking the layout off the screen closes the ad and pings video_close.
        events.await("close 200");
        tracked("video_close");
    }

    @Test
    public void aFullScreenVideoOpensTheVideoScreen() throws Exception {
        HyAdXOpenFullScreenVideo video = new HyAdXOpenFullScreenVideo(activity, "full-1", events);
        video.load();
        // The test polls checkFill() rather than awaiting a fill event.
        until(video::checkFill);
        // The slot size sent in the latest ad request must equal the screen's pixel size.
        List<JSONObject> asked = server.posted("/api/ad");
        JSONObject slot = asked.get(asked.size() - 1).getJSONObject("adslot");
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, slot.getInt("width"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, slot.getInt("height"));
        // No fill event sets events.id here, so it is taken from the ad cache: the last cached id
        // whose ad list is non-empty, in the cache's iteration order.
        events.id = AdState.adCache.keySet().stream().filter(id -> AdState.adCache.get(id).ads.size() > 0).reduce((a, b) -> b).get();
        assertTrue(video.show());
        openStarted("com.dorlenex.hyadxsdk.activity.VideoAdActivity");
    }

    @Test
    public void aFeedVideoPlaysWithProgress() throws Exception {
        final List<Long> progress = new ArrayList<>();
        HyAdXOpenNativeFeedAd feed = new HyAdXOpenNativeFeedAd(activity, "feed-1", 720, 1280, false, events,
                (slotId, currentTime, totalTime, bufferTime, isPause) -> progress.add(totalTime));
        feed.load();
        events.await("fill 200");
        assertTrue(feed.show());
        display(activity, events.view);
        surfacesReady(events.view);
        events.await("start 200");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        until(() -> !progress.isEmpty());
    }

    @Test
    public void aSlotWithNoAdReportsItsStatus() throws Exception {
        server.ads.empty("empty-1");
        new HyAdXOpenBannerAd(activity, "empty-1", 600, 200, events).load();
        // An empty answer reports 204 with the request status as its text.
        events.await("failed 204 request status:204");
    }

    @Test
    public void anAnswerWithAnEmptyAdListFailsEachFormat() throws Exception {
        // The server answers this slot with an empty ad list.
        server.ads.noAds("none-1");
        List<Runnable> loads = Arrays.asList(
                () -> new HyAdXOpenBannerAd(activity, "none-1", 600, 200, events).load(),
                () -> new HyAdXOpenInteractionAd(activity, "none-1", 1, 600, 400, 600, 360, events).load(),
                () -> new HyAdXOpenImageAd(activity, "none-1", 1, 600, 400, 600, 360, events).load(),
                () -> new HyAdXOpenSplashAd(activity, "none-1", 720, 1280, events).load(),
                () -> new HyAdXOpenNativeFeedAd(activity, "none-1", 720, 1280, events).load());
        // Cleared per format, so each load must produce its own failure.
        for (Runnable load : loads) {
            events.got.clear();
            load.run();
            events.await("failed 9001 渲染出错");
        }
        HyAdXOpenMotivateVideoAd reward = new HyAdXOpenMotivateVideoAd(activity, "none-1", events);
        reward.load();
        // The two video formats report 9001 with a status text instead of the render text, and
        // then refuse checkFill() and show().
        events.await("failed 9001 requset status:9001");
        assertFalse(reward.checkFill());
        assertFalse(reward.show());
        HyAdXOpenFullScreenVideo video = new HyAdXOpenFullScreenVideo(activity, "none-1", events);
        events.got.clear();
        video.load();
        events.await("failed 9001 requset status:9001");
        assertFalse(video.checkFill());
    }

    @Test
    public void anAdFillsWithoutThePhoneStatePermission() throws Exception {
        // As on Android 11 and later, the network type needs the phone-state permission.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // The banner must fill with that permission denied.
        new HyAdXOpenBannerAd(activity, "banner-2", 600, 200, events).load();
        events.await("fill 200");
    }

    @Test
    public void aRewardVideoWithoutAVideoFailsAndItsScreenLivesOn() throws Exception {
        // This reward answer carries no video, yet the load still reports a fill.
        server.ads.noVideo("reward-2");
        HyAdXOpenMotivateVideoAd reward = new HyAdXOpenMotivateVideoAd(activity, "reward-2", events);
        reward.load();
        events.await("fill 200");
        assertTrue(reward.show());
        ActivityController<HyAdXOpenProxyActivity> screen = Robolectric.buildActivity(HyAdXOpenProxyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The failure comes only once the proxy screen tries to render.
        events.await("failed 9001 广告渲染出错");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the failure and 3 s of main-looper time, the screen must survive a pause and
        // resume.
        screen.pause().resume();
    }

    @Test
    public void aProxyWithoutItsPluginCloses() {
        // The className names an activity that does not exist, so the proxy has no plugin to host.
        Intent intent = new Intent(activity, HyAdXOpenProxyActivity.class).putExtra("className", "com.dorlenex.hyadxsdk.activity.Gone");
        ActivityController<HyAdXOpenProxyActivity> proxy = Robolectric.buildActivity(HyAdXOpenProxyActivity.class, intent).create();
        // The proxy finishes itself during create.
        assertTrue(proxy.get().isFinishing());
        proxy.destroy();
    }

    /**
     * Drives VideoView directly, without an ad, to watch its timer thread.
     */
    @Test
    public void aVideoTakenOffTheScreenStopsItsTimerAndCanBeShownAgain() throws Exception {
        final List<String> played = new ArrayList<>();
        VideoView video = new VideoView(activity);
        video.setVideoPlayCallback(new VideoView.PlayCallback() {
            public void onCompletion(MediaPlayer mp) {}
            public void onError(MediaPlayer mp, int what, int extra) {}
            public void onStart() { played.add("start"); }
            public void onPause() {}
            public void onDetached(int pos) {}
            public void onReset() {}
            public void onPrepared() {}
        });
        // The threads present before playback, so only timers started by this video are examined.
        Set<Thread> before = timers();
        video.setVideoURI(Uri.parse(server.base + "/files/ad.mp4"));
        display(activity, video);
        surfacesReady(video);
        until(() -> played.contains("start"));
        Set<Thread> started = timers();
        // What remains are the timer threads this playback started.
        started.removeAll(before);
        assertFalse(started.isEmpty());

        ((ViewGroup) video.getParent()).removeView(video);
        // Taking the view off the screen must end every one of those threads.
        until(() -> started.stream().noneMatch(Thread::isAlive));
        // The same view shown again must set up its surfaces and play again.
        display(activity, video);
        surfacesReady(video);
    }

    /** The live threads of java.util.Timer. */
    private static Set<Thread> timers() {
        // java.util.Timer names its threads "Timer-" plus a number by default, which is what this
        // filter relies on.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }
}
