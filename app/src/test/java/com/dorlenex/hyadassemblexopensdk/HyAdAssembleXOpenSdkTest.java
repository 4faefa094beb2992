/*
 * Robolectric tests of the aggregating ad SDK. Each test starts from a fresh init carrying ids for
 * every network. It then loads an ad format against the shared StandIn server and waits, through
 * until(...), for the callbacks that one Events listener records as strings. A slot with no setup
 * gets the server's own ad. server.ads.handOver(slot, ...) instead answers with a list of networks
 * as "NAME:id" entries, and the tests check which network filled. Loads run asynchronously, so
 * tests clear events.got between loads; otherwise an earlier "fill 200" would satisfy a later
 * await. Tracker pings are read from the server's recorded hits.
 */
package com.dorlenex.hyadassemblexopensdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad.*;
import com.dorlenex.hyadassemblexopensdk.interfoot.*;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenProxyActivity;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.Placeholders;
import standin.Device;
import standin.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Device.display;
import static standin.Device.surfacesReady;
import static standin.Device.texts;
import static standin.Until.until;

/**
 * The Robolectric runner supplies the Android framework classes, the shadows and the paused main
 * looper that the tests advance with idleFor.
 */
@RunWith(RobolectricTestRunner.class)
public class HyAdAssembleXOpenSdkTest {

    /**
     * Static and started once per class, so slot setups made by one test stay on the server for
     * later tests; each test names its own slots.
     */
    private static StandIn server;
    /**
     * Built anew in setUp, so each test's views and started activities belong to it alone.
     */
    private Activity activity;
    /**
     * JUnit makes a new test instance per method, so every test starts with empty event lists.
     */
    private final Events events = new Events();

    /** Every callback of the aggregator's listeners, as "event code". */
    static class Events implements HyAdAssembleXOpenBannerListener, HyAdAssembleXOpenSplashListener, HyAdAssembleXOpenImageListener,
            HyAdAssembleXOpenInteractionListener, HyAdAssembleXOpenMotivateVideoListener, HyAdAssembleXOpenFullScreenVideoListener,
            HyAdAssembleXOpenFeedVideoListener {
        /**
         * Synchronized because SDK callbacks may land on threads other than the test thread that
         * polls contains(); add and contains share one lock, which also makes view visible once
         * its event is seen.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Only currentTime is kept; the feed test checks just that some progress arrived.
         */
        final List<Long> progress = Collections.synchronizedList(new ArrayList<Long>());
        /**
         * Holds the latest filled view, overwritten by every fill; tests read it right after
         * awaiting "fill 200".
         */
        View view;

        /**
         * The view is stored before the event is added, so an await that sees "fill 200" can rely
         * on view being this fill's.
         */
        public void onAdFill(int type, String ad_id, View v) { view = v; got.add("fill " + type); }
        public void onAdClick(int type, String ad_id) { got.add("click " + type); }
        public void onAdClose(int type, String ad_id) { got.add("close " + type); }
        /**
         * Only the code is recorded, not ad_id, so "failed 204" matches whatever reason text came
         * with it.
         */
        public void onAdFailed(int type, String ad_id) { got.add("failed " + type); }
        public void onAdShow(int type, String ad_id) { got.add("show " + type); }
        public void onAdSkip(int type, String ad_id) { got.add("skip " + type); }
        public void onAdTimeOver(int type, String ad_id) { got.add("timeover " + type); }
        public void onSkippedVideo(int type, String ad_id) { got.add("skipped " + type); }
        public void onVideoPlayStart(int type, String ad_id) { got.add("start " + type); }
        public void onVideoPlayEnd(int type, String ad_id) { got.add("end " + type); }
        public void onVideoDownloadSuccess(int type, String ad_id) { got.add("downloaded " + type); }
        public void onVideoDownloadFailed(int type, String ad_id) { got.add("downloadfailed " + type); }
        /**
         * Carries no type, so progress is kept in its own list instead of got.
         */
        public void onVideoProgressUpdate(long currentTime, long duration, long bufferedPercentage) { progress.add(currentTime); }

        /**
         * Matches the whole string, so "fill 200" is not satisfied by "failed 200" or by another
         * code.
         */
        void await(String event) throws InterruptedException {
            until(() -> got.contains(event));
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class; its hits and slot setups accumulate.
        server = StandIn.start();
    }

    @Before
    public void setUp() {
        // Re-run before every test with every network id, which turns the init flags back on after
        // a test such as failuresReportWhyNoAdFilled clears csjInit.
        HyAdAssembleXOpenSdk.getInstance().init(RuntimeEnvironment.getApplication(), new HyAdAssembleConfig.Builder()
                .mediaId("media-1").csjAppId("csj-app").ylhAppId("gdt-app").ksAppId("ks-app").ksAppName("huosu").logLevel(3).build());
        // setup() drives the activity through create, start and resume, so it can host displayed
        // ad views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Device.decodeVideos();
    }

    /**
     * Matches by prefix because this listener never learns the ad id that ends the track URL.
     */
    private boolean hit(String prefix) {
        // Streaming the list iterates it, so the list's lock is held while the server may still
        // append hits.
        synchronized (server.hits) {
            return server.hits.stream().anyMatch(hit -> hit.startsWith(prefix));
        }
    }


    @Test
    public void initStartsEachNetworkThatHasAnId() {
        // The setUp init has already run, so the flags show what a config with every app id does.
        assertTrue(SdkInitFlags.csjInit);
        assertTrue(SdkInitFlags.ksInit);
        assertTrue(SdkInitFlags.ylhInit);
        assertTrue(GDTADManager.getInstance().isInitialized());

        // An empty CSJ id counts as no id: this init leaves csjInit false.
        HyAdAssembleXOpenSdk.getInstance().init(RuntimeEnvironment.getApplication(), new HyAdAssembleConfig.Builder()
                .mediaId("media-1").csjAppId("").build());
        assertFalse(SdkInitFlags.csjInit);
        // The shorter overload takes media id, CSJ id and log level, and still starts CSJ.
        HyAdAssembleXOpenSdk.getInstance().init(RuntimeEnvironment.getApplication(), "media-1", "csj-app", 3);
        assertTrue(SdkInitFlags.csjInit);
    }

    @Test
    public void aBannerFillsFromTheAdServerOrFromTheFirstNetworkNamedAndPingsItsTrackers() throws Exception {
        // No setup for this slot, so the server's own banner fills it.
        HyAdAssembleXOpenBanner own = new HyAdAssembleXOpenBanner(activity, "agg-banner-own", 600, 200, events);
        own.load();
        events.await("fill 200");
        assertTrue(own.show());

        // SDK_XX is named first, yet the filled view carries GDT's label text, so an unknown
        // network name is passed over and the first known one fills.
        server.ads.handOver("agg-banner", "SDK_XX:x-1", "SDK_GDT:gdt-1", "SDK_CSJ:csj-1");
        // Clears the own banner's "fill 200" so the next await waits for the hand-over's fill.
        events.got.clear();
        HyAdAssembleXOpenBanner banner = new HyAdAssembleXOpenBanner(activity, "agg-banner", 600, 200, events);
        banner.load();
        events.await("fill 200");
        assertTrue(texts(events.view).contains("优量汇 广告"));
        assertTrue(banner.show());
        // The view is placed in a displayed screen, because "show 200" and the impression ping
        // follow only once it is on screen.
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(events.view);
        display(activity, screen);
        events.await("show 200");
        // The impression tracker of the handed-over ad is pinged after it shows, then a click
        // pings the click tracker.
        until(() -> hit("GET /ad/track?ev=imp&ad="));
        events.view.performClick();
        events.await("click 200");
        until(() -> hit("GET /ad/track?ev=clk&ad="));
    }

    @Test
    public void aSplashFillsFromTheAdServerOrFromCsj() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        // The splash draws into the container the caller passes, both for the own ad and for the
        // CSJ hand-over.
        HyAdAssembleXOpenSplash own = new HyAdAssembleXOpenSplash(activity, "agg-splash-own", container, 720, 1280, events);
        own.load();
        events.await("fill 200");
        assertTrue(own.show());

        server.ads.handOver("agg-splash", "SDK_CSJ:csj-2");
        events.got.clear();
        new HyAdAssembleXOpenSplash(activity, "agg-splash", container, 720, 1280, events).load();
        events.await("fill 200");
        // The CSJ splash view carries CSJ's label text, which shows which network filled.
        assertTrue(texts(events.view).contains("穿山甲 广告"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void anImageFillsFromTheAdServerOrANetworkSizedInPixels() throws Exception {
        HyAdAssembleXOpenImage own = new HyAdAssembleXOpenImage(activity, "agg-image-own", 1, 300, 200, 300, 180, events);
        own.load();
        events.await("fill 200");
        assertTrue(own.show());

        // The same image slot sizes are used for the CSJ hand-over and for the GDT one that
        // follows.
        server.ads.handOver("agg-image", "SDK_CSJ:csj-3");
        events.got.clear();
        new HyAdAssembleXOpenImage(activity, "agg-image", 1, 300, 200, 300, 180, events).load();
        events.await("fill 200");
        assertTrue(texts(events.view).contains("穿山甲 广告"));

        // 300 x 180 dp reach GDT in pixels at the device's density of 3.
        server.ads.handOver("agg-image-gdt", "SDK_GDT:gdt-3");
        events.got.clear();
        new HyAdAssembleXOpenImage(activity, "agg-image-gdt", 1, 300, 200, 300, 180, events).load();
        events.await("fill 200");
        // The GDT view's minimum size records the pixels it was asked for: 300 × 3 and 180 × 3.
        assertEquals(900, events.view.getMinimumWidth());
        assertEquals(540, events.view.getMinimumHeight());
    }

    @Test
    public void anInteractionFillsFromTheAdServerOrFromANetwork() throws Exception {
        HyAdAssembleXOpenInteraction own = new HyAdAssembleXOpenInteraction(activity, "agg-inter-own", 1, 300, 200, 300, 180, 300, 300, events);
        own.load();
        events.await("fill 200");
        assertTrue(own.show());

        // A GDT hand-over for an interaction ad fills, and show() reports success.
        server.ads.handOver("agg-inter", "SDK_GDT:gdt-4");
        events.got.clear();
        HyAdAssembleXOpenInteraction handed = new HyAdAssembleXOpenInteraction(activity, "agg-inter", 1, 300, 200, 300, 180, 300, 300, events);
        handed.load();
        events.await("fill 200");
        assertTrue(handed.show());
    }

    @Test
    public void aRewardVideoFillsFromTheAdServerOrFromKs() throws Exception {
        HyAdAssembleXOpenMotivateVideo own = new HyAdAssembleXOpenMotivateVideo(activity, "agg-reward-own", 720, 1280, events);
        own.load();
        events.await("fill 200");
        assertTrue(own.show());

        // The KS id here is numeric, unlike the CSJ and GDT ids.
        server.ads.handOver("agg-reward", "SDK_KS:5");
        events.got.clear();
        HyAdAssembleXOpenMotivateVideo handed = new HyAdAssembleXOpenMotivateVideo(activity, "agg-reward", 720, 1280, events);
        handed.load();
        events.await("fill 200");
        assertTrue(handed.show());
        // The KS reward shows as a dialog here; dismissing it must yield "close 200".
        ShadowDialog.getLatestDialog().dismiss();
        events.await("close 200");
    }

    @Test
    public void aFullScreenVideoFillsFromTheAdServerOrFromCsj() throws Exception {
        HyAdAssembleXOpenFullScreenVideo own = new HyAdAssembleXOpenFullScreenVideo(activity, "agg-full-own", events);
        own.load();
        events.await("fill 200");
        assertTrue(own.show());

        // The CSJ full-screen video is shown through show() once filled.
        server.ads.handOver("agg-full", "SDK_CSJ:csj-6");
        events.got.clear();
        HyAdAssembleXOpenFullScreenVideo handed = new HyAdAssembleXOpenFullScreenVideo(activity, "agg-full", events);
        handed.load();
        events.await("fill 200");
        assertTrue(handed.show());
    }

    @Test
    public void aFeedVideoFillsAndReportsProgress() throws Exception {
        HyAdAssembleXOpenFeedVideo own = new HyAdAssembleXOpenFeedVideo(activity, "agg-feed-own", 720, 1280, false, events);
        own.load();
        events.await("fill 200");
        assertTrue(own.show());
        // The feed starts playing only once it is on screen and its surfaces report ready.
        display(activity, events.view);
        surfacesReady(events.view);
        events.await("start 200");
        // Main-looper time advances only through idleFor, so 1.5 s is moved forward to let
        // progress updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        until(() -> !events.progress.isEmpty());

        server.ads.handOver("agg-feed", "SDK_CSJ:csj-7");
        events.got.clear();
        new HyAdAssembleXOpenFeedVideo(activity, "agg-feed", 720, 1280, false, events).load();
        events.await("fill 200");
        assertTrue(texts(events.view).contains("穿山甲 广告"));
    }



    @Test
    public void failuresReportWhyNoAdFilled() throws Exception {
        // With the CSJ flag cleared, a CSJ hand-over fails with 100; the next test's setUp init
        // sets the flag again.
        SdkInitFlags.csjInit = false;
        server.ads.handOver("agg-fail-100", "SDK_CSJ:csj-8");
        new HyAdAssembleXOpenBanner(activity, "agg-fail-100", 600, 200, events).load();
        events.await("failed 100");

        // Events are not cleared here because each await names a different code: 100, 101 and 204.
        server.ads.handOver("agg-fail-101", "SDK_KS:9");
        new HyAdAssembleXOpenBanner(activity, "agg-fail-101", 600, 200, events).load();
        events.await("failed 101");

        // An empty answer for the slot fails with 204 before any network is tried.
        server.ads.empty("agg-fail-204");
        new HyAdAssembleXOpenBanner(activity, "agg-fail-204", 600, 200, events).load();
        events.await("failed 204");
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aCsjBannerIsAskedForTheBannerSizeInDp() throws Exception {
        // 600 x 200 pixels are 200 x 66 whole dp at the device's density of 3; the CSJ view is that large.
        server.ads.handOver("agg-banner-csj", "SDK_CSJ:csj-10");
        new HyAdAssembleXOpenBanner(activity, "agg-banner-csj", 600, 200, events).load();
        events.await("fill 200");
        // Width: 200 dp × 3 = 600 px.
        assertEquals(600, events.view.getMinimumWidth());
        // 200 / 3 = 66.67 is floored to 66 dp, and 66 × 3 = 198, not 200; this detects a size
        // passed in pixels instead of dp.
        assertEquals(198, events.view.getMinimumHeight());
    }

    @Test
    public void aNetworkWithNoAdCountsAsFailed() throws Exception {
        // A CSJ answer with no ad is reported as failure 204, the same code as an empty server
        // answer.
        server.ads.handOver("agg-empty-banner", "SDK_CSJ:" + Placeholders.EMPTY);
        new HyAdAssembleXOpenBanner(activity, "agg-empty-banner", 600, 200, events).load();
        events.await("failed 204");

        events.got.clear();
        server.ads.handOver("agg-empty-inter", "SDK_CSJ:" + Placeholders.EMPTY);
        new HyAdAssembleXOpenInteraction(activity, "agg-empty-inter", 1, 300, 200, 300, 180, 300, 300, events).load();
        events.await("failed 204");

        events.got.clear();
        // KS uses its own empty answer, and the reward format reports it with 204 as well.
        server.ads.handOver("agg-empty-reward", "SDK_KS:" + Placeholders.KS_EMPTY);
        new HyAdAssembleXOpenMotivateVideo(activity, "agg-empty-reward", 720, 1280, events).load();
        events.await("failed 204");

        events.got.clear();
        server.ads.handOver("agg-empty-feed", "SDK_CSJ:" + Placeholders.EMPTY);
        new HyAdAssembleXOpenFeedVideo(activity, "agg-empty-feed", 720, 1280, false, events).load();
        events.await("failed 204");

        // An image's empty CSJ answer leaves the fill of the network that loaded.
        events.got.clear();
        // The empty CSJ answer comes first, and GDT's ad still fills.
        server.ads.handOver("agg-empty-image", "SDK_CSJ:" + Placeholders.EMPTY, "SDK_GDT:gdt-19");
        new HyAdAssembleXOpenImage(activity, "agg-empty-image", 1, 300, 200, 300, 180, events).load();
        events.await("fill 200");
        // The fill must not be followed by a 204 from the empty CSJ answer.
        assertFalse(events.got.contains("failed 204"));
    }

    @Test
    public void aNetworkThatFailsLastLeavesTheFillOfOneThatLoaded() throws Exception {
        // In each case an earlier network loads and a later one fails; the fill must still be
        // reported.
        server.ads.handOver("agg-last-reward-gdt", "SDK_KS:5", "SDK_GDT:" + Placeholders.ERROR);
        new HyAdAssembleXOpenMotivateVideo(activity, "agg-last-reward-gdt", 720, 1280, events).load();
        events.await("fill 200");

        events.got.clear();
        server.ads.handOver("agg-last-reward-csj", "SDK_GDT:gdt-11", "SDK_CSJ:" + Placeholders.ERROR);
        new HyAdAssembleXOpenMotivateVideo(activity, "agg-last-reward-csj", 720, 1280, events).load();
        events.await("fill 200");

        events.got.clear();
        server.ads.handOver("agg-last-reward-ks", "SDK_GDT:gdt-12", "SDK_KS:" + Placeholders.KS_ERROR);
        new HyAdAssembleXOpenMotivateVideo(activity, "agg-last-reward-ks", 720, 1280, events).load();
        events.await("fill 200");

        events.got.clear();
        server.ads.handOver("agg-last-inter", "SDK_GDT:gdt-13", "SDK_CSJ:" + Placeholders.RENDER_FAIL);
        new HyAdAssembleXOpenInteraction(activity, "agg-last-inter", 1, 300, 200, 300, 180, 300, 300, events).load();
        events.await("fill 200");
        // The CSJ render failure must not add its own failure code once GDT has filled.
        assertFalse(events.got.contains("failed 7404"));

        events.got.clear();
        // Two CSJ entries in one answer: the first loads and the second errors.
        server.ads.handOver("agg-last-feed", "SDK_CSJ:csj-14", "SDK_CSJ:" + Placeholders.ERROR);
        new HyAdAssembleXOpenFeedVideo(activity, "agg-last-feed", 720, 1280, false, events).load();
        events.await("fill 200");

        // CSJ's splash times out after 3 s.
        events.got.clear();
        server.ads.handOver("agg-last-splash", "SDK_GDT:gdt-15", "SDK_CSJ:" + Placeholders.LATE);
        new HyAdAssembleXOpenSplash(activity, "agg-last-splash", new FrameLayout(activity), 720, 1280, events).load();
        // Each poll advances the main looper by 500 ms, so CSJ's timeout can run and the GDT fill
        // is waited for across it.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return events.got.contains("fill 200");
        });
    }

    @Test
    public void showWhileAnEarlierNetworkStillLoadsShowsTheOneLoaded() throws Exception {
        // CSJ answers late and GDT is listed second, so show() is called while the first network
        // is still loading.
        server.ads.handOver("agg-show-inter", "SDK_CSJ:" + Placeholders.LATE, "SDK_GDT:gdt-16");
        HyAdAssembleXOpenInteraction interaction = new HyAdAssembleXOpenInteraction(activity, "agg-show-inter", 1, 300, 200, 300, 180, 300, 300, events);
        interaction.load();
        // Reads the private field by its name, so renaming gdtReceived (or ksReady below) breaks
        // this test.
        until(() -> ReflectionHelpers.<Boolean>getField(interaction, "gdtReceived"));
        // show() must use the GDT ad already received rather than wait for CSJ.
        assertTrue(interaction.show());
        events.await("show 200");

        events.got.clear();
        server.ads.handOver("agg-show-reward", "SDK_CSJ:" + Placeholders.LATE, "SDK_KS:17");
        HyAdAssembleXOpenMotivateVideo reward = new HyAdAssembleXOpenMotivateVideo(activity, "agg-show-reward", 720, 1280, events);
        reward.load();
        until(() -> ReflectionHelpers.<Boolean>getField(reward, "ksReady"));
        assertTrue(reward.show());
        events.await("show 200");
    }

    @Test
    public void aFullScreenVideoLoadedAgainShowsItsNewAd() throws Exception {
        server.ads.handOver("agg-full-again", "SDK_CSJ:csj-18");
        HyAdAssembleXOpenFullScreenVideo video = new HyAdAssembleXOpenFullScreenVideo(activity, "agg-full-again", events);
        video.load();
        events.await("fill 200");
        assertTrue(video.show());
        // The first ad's dialog is closed before the same object loads again.
        ShadowDialog.getLatestDialog().dismiss();

        // Switches the slot back to the server's own ad, so the second load fills with a different
        // source than the first.
        server.ads.own("agg-full-again");
        events.got.clear();
        // Reloads the same object rather than a new one, so show() must use the newly loaded ad.
        video.load();
        events.await("fill 200");
        assertTrue(video.show());
        // Success is judged by the SDK's proxy activity being started, not by a CSJ dialog
        // appearing.
        assertEquals(HyAdXOpenProxyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
