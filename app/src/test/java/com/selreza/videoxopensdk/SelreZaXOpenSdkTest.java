/*
 * Robolectric tests that drive the video feed SDK end to end against a local StandIn HTTP server,
 * stepping the main looper's clock to move playback, the coin timer, reports and caching forward.
 * init() makes the SDK fetch timer settings into TimerSettingGlobal and the "selreza_timer"
 * preferences. open() adds the feed fragment for slot "feed-1" to a FragmentActivity and returns
 * only once the player at position 0 is playing, which the later assertions rely on. A Watch
 * listener records what the feed reports to its host, and the server records request hits and play
 * actions that the tests poll with until().
 */
package com.selreza.videoxopensdk;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.selreza.videoxopensdk.adapter.ViewpageVideoAdapter;
import com.selreza.videoxopensdk.cache.PreloadManager;
import com.selreza.videoxopensdk.entry.AdType;
import com.selreza.videoxopensdk.entry.VideoInfo;
import com.selreza.videoxopensdk.fragment.ByteDanceVideoFragment;
import com.selreza.videoxopensdk.interfoot.IOnVideoInfoListener;
import com.selreza.videoxopensdk.opensdk.HyOpenHolder;
import com.selreza.videoxopensdk.opensdk.IHyWidget;
import com.selreza.videoxopensdk.opensdk.SelreZaXOpenConfig;
import com.selreza.videoxopensdk.opensdk.SelreZaXOpenSdk;
import com.selreza.videoxopensdk.selreza.Hyvd;
import com.selreza.videoxopensdk.utils.TimerSettingGlobal;
import com.selreza.videoxopensdk.videocache.HttpProxyCacheServer;
import com.selreza.videoxopensdk.videocache.HttpProxyCacheServerImpl;
import com.selreza.videoxopensdk.videocache.StorageUtils;
import com.selreza.videoxopensdk.viewholder.BaseViewHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandIn;
import standin.Videos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Until.until;

@RunWith(RobolectricTestRunner.class)
// The SDK reads System.currentTimeMillis(); instrumented, it reads the test's clock.
@Config(instrumentedPackages = "com.selreza.videoxopensdk")
public class SelreZaXOpenSdkTest {

    /**
     * Started once in startServer and kept in a static field, so every test in the class talks to
     * the same instance.
     */
    private static StandIn server;
    private Application app;
    private FragmentActivity activity;
    private Fragment feed;
    private RecyclerView list;
    /**
     * JUnit makes a new test instance for each test method, so each test starts with a fresh Watch
     * and zero counts.
     */
    private final Watch watch = new Watch();

    /** What the feed tells its host. */
    static class Watch implements IOnVideoInfoListener {
        /**
         * Wrapped with Collections.synchronizedList, so each add from a callback and each read
         * from the test goes through the list's lock.
         */
        final List<Integer> coins = Collections.synchronizedList(new ArrayList<Integer>());
        long totalTime;
        int watched;
        int attached;

        public void rewardCoin(int coin) { coins.add(coin); }
        /**
         * Only the running total is kept and the step is dropped, so tests compare totalTime with
         * the clock time played, e.g. 2000 after two seconds.
         */
        public void watchVideoTotalTime(long total, long step) { totalTime = total; }
        public void hasWatchVideoNum(int num) { watched = num; }
        /**
         * Counts calls rather than storing a value, so a test can only check that it went above
         * zero.
         */
        public void oneVideoAttachWindow() { attached++; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device's decoder: every feed video lasts twelve seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // App.onCreate started the SDK, as the program does.
        until(() -> savedRewards() >= 0);
        // setup() takes the activity through create, start and resume, so fragment transactions
        // can be committed on it at once.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The rewards left as the app keeps them; -1 before init saved the settings. */
    private int savedRewards() {
        return app.getSharedPreferences("selreza_timer", Context.MODE_PRIVATE).getInt("rewardTimes", -1);
    }

    private void init() {
        SelreZaXOpenSdk.getInstance().init(new SelreZaXOpenConfig.Builder().setContext(app).setMediaId("media-1").build());
    }

    /** Opens the feed of an ad slot in the host's screen and waits for its first video to play. */
    private void open() throws Exception {
        feed = HyOpenHolder.getDrawFrag("feed-1");
        ((IHyWidget) feed).setIOnVideoInfoListener(watch);
        // commitNow runs the transaction synchronously, so getView() on the next line is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        list = feed.getView().findViewById(R.id.recycleview);
        // The adapter fills only after the list comes back from the server, so this polls.
        until(() -> adapter().getItemCount() > 0);
        // The RecyclerView needs a layout pass before any view holder exists for player(0) to
        // find.
        frame();
        until(() -> player(0) != null && player(0).state == Hyvd.STATE_PLAYING);
    }

    /** A few frames of the screen, less than a progress step: the list lays out what it was given. */
    private static void frame() {
        play(Duration.ofMillis(50));
    }

    private ViewpageVideoAdapter adapter() {
        return (ViewpageVideoAdapter) list.getAdapter();
    }

    private Hyvd player(int position) {
        // Returns null for positions that are not laid out yet, which is why callers wrap player()
        // in until().
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.videoplayer);
    }

    private static void play(Duration time) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Swipes up to the next page, as a user does, and lets the list settle. */
    private void next(int position) throws Exception {
        // smoothScrollToPosition only schedules animation frames; the one-second play below lets
        // them run and the page settle.
        list.smoothScrollToPosition(position);
        play(Duration.ofSeconds(1));
        until(() -> player(position) != null && player(position).state == Hyvd.STATE_PLAYING);
    }

    /**
     * Returns the response code and body length as one string, e.g. "206 N" for a ranged request
     * of N bytes, so a single assertEquals checks both.
     */
    private static String get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
            return connection.getResponseCode() + " " + out.size();
        }
    }

    @Test
    public void initFetchesTheTimerSettingsAndSavesTheRewards() throws Exception {
        // Put before init so the settings fetch returns these values; until waits for the 4 to be
        // saved.
        server.videos.timer.put("maxCoin", 30);
        server.videos.timer.put("rewardTimes", 4);
        init();
        until(() -> savedRewards() == 4);
        assertEquals(30, TimerSettingGlobal.maxCoin);
        assertEquals(server.videos.timer.get("minCoin").intValue(), TimerSettingGlobal.minCoin);
        assertEquals(10, TimerSettingGlobal.countTimerMaxProgress);
    }

    @Test
    public void theFeedShowsItsListCachesCoversPreloadsThroughTheProxyAndPlaysTheFirstVideo() throws Exception {
        open();
        VideoInfo first = adapter().getItemData(0);
        assertTrue(adapter().getItemCount() >= Videos.BATCH);
        assertEquals(first.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.video_title)).getText().toString());
        assertSame(player(0), Hyvd.currentHyvd);
        // The returned value stays empty until the cover image has been written to the cache.
        until(() -> !StorageUtils.getImageCacheFile(app, first.getOss_cover()).isEmpty());
        until(() -> PreloadManager.getInstance(app).getProxy().isCached(first.getOss_url()));
        // Hits are recorded as "GET " plus the path, so stripping server.base from the full URL
        // gives the entry to look for.
        assertTrue(server.hits.contains("GET " + first.getOss_url().substring(server.base.length())));
    }

    @Test
    public void aLikeTogglesAndIsRemembered() throws Exception {
        open();
        VideoInfo first = adapter().getItemData(0);
        View page = list.getChildAt(0);
        page.findViewById(R.id.right_icon_layout).performClick();
        assertLiked(page, first.getLike_count() + 1, R.drawable.favorite_icon_selected);
        // A page bound anew reads the like back.
        BaseViewHolder again = adapter().createViewHolder(list, 0);
        adapter().bindViewHolder(again, 0);
        assertLiked(again.itemView, first.getLike_count() + 1, R.drawable.favorite_icon_selected);
        page.findViewById(R.id.right_icon_layout).performClick();
        assertLiked(page, first.getLike_count(), R.drawable.favorite_icon);
    }

    private static void assertLiked(View page, int count, int icon) {
        assertEquals(String.valueOf(count), ((TextView) page.findViewById(R.id.like_count_tv)).getText().toString());
        // getCreatedFromResId gives the resource the ImageView's drawable was loaded from, telling
        // the selected icon from the plain one.
        assertEquals(icon, shadowOf(((ImageView) page.findViewById(R.id.like_count_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theCoinTimerFillsWhileAVideoPlaysAndThenRewardsCoins() throws Exception {
        open();
        LottieAnimationView timer = feed.getView().findViewById(R.id.lottieAnimationView_loading);
        LottieAnimationView coin = feed.getView().findViewById(R.id.lottieAnimationView_jinbi);
        // Lottie compositions load asynchronously, and the progress means nothing before they are
        // set.
        until(() -> timer.getComposition() != null && coin.getComposition() != null);
        // Read before playing so the drop by one after the reward can be checked.
        int rewards = TimerSettingGlobal.getRewardTimes(app);
        play(Duration.ofSeconds(5));
        // 0.5 after five seconds means the bar fills in about ten; the 0.02 margin absorbs the
        // frames idled while open() waited.
        assertEquals(0.5f, timer.getProgress(), 0.02f);
        assertTrue(watch.coins.isEmpty());
        // Eleven seconds in total passes the full bar once, so exactly one reward is expected.
        play(Duration.ofSeconds(6));
        assertEquals(1, watch.coins.size());
        int coins = watch.coins.get(0);
        // The reward lies in [minCoin, maxCoin): the lower bound inclusive, the upper exclusive.
        assertTrue(coins >= TimerSettingGlobal.minCoin && coins < TimerSettingGlobal.maxCoin);
        assertEquals(rewards - 1, TimerSettingGlobal.getRewardTimes(app));
    }

    @Test
    public void noRewardsAreLeftSoTheTimerStands() throws Exception {
        // Saved before the feed opens, so the feed starts with zero rewards left.
        TimerSettingGlobal.saveRewardTimes(app, 0);
        open();
        play(Duration.ofSeconds(11));
        assertEquals(0f, ((LottieAnimationView) feed.getView().findViewById(R.id.lottieAnimationView_loading)).getProgress(), 0f);
        assertTrue(watch.coins.isEmpty());
        // Watch time keeps counting while the timer stands: eleven seconds played gives 11000.
        assertEquals(11000, watch.totalTime);
    }

    @Test
    public void watchTimeAndTheWatchedCountReachTheListener() throws Exception {
        open();
        assertTrue(watch.attached > 0);
        play(Duration.ofSeconds(2));
        assertEquals(2000, watch.totalTime);
        next(1);
        // Moving to the second page raises the watched count from 0 to 1.
        assertEquals(1, watch.watched);
    }

    @Test
    public void leavingAVideoSendsItsPlayReport() throws Exception {
        open();
        VideoInfo first = adapter().getItemData(0);
        play(Duration.ofSeconds(3));
        next(1);
        // The report is sent after the page is left and arrives at the server asynchronously, so
        // this polls.
        until(() -> report(first.getId()) != null);
        Map<String, String> report = report(first.getId());
        // At least 3000 because three seconds were played, plus whatever the frames in next()
        // added.
        assertTrue(Long.parseLong(report.get("playDuration")) >= 3000);
        assertEquals(String.valueOf(first.getVideo_duration()), report.get("duration"));
        assertEquals(first.getChannel_type(), report.get("channel_type"));
    }

    private static Map<String, String> report(String id) {
        // Searches while holding the list's lock, so an action the server appends meanwhile cannot
        // change the list under the stream.
        synchronized (server.videos.actions) {
            return server.videos.actions.stream().filter(action -> id.equals(action.get("id"))).findFirst().orElse(null);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullingDownReplacesTheList() throws Exception {
        // The device draws each frame, and view animations run as they are drawn.
        ShadowView.setUseRealViewAnimations(true);
        // With real animations and draw traversals, SwipeRefreshLayout's spinner moves as frames
        // are drawn.
        ShadowView.setUseRealDrawTraversals(true);
        open();
        List<String> shown = ids();
        SwipeRefreshLayout pull = feed.getView().findViewById(R.id.swipeRefreshLayout);
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y=50 and moves to 800 in 50-pixel steps, far past the distance
        // that starts a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 800; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(pull.isRefreshing());
        // Lets the refresh animation run before waiting for the new list.
        play(Duration.ofMillis(500));
        until(() -> !pull.isRefreshing());
        // Disjoint means no id from the old list is left, so the list was replaced rather than
        // appended to.
        assertTrue(Collections.disjoint(shown, ids()));
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (VideoInfo info : adapter().getData()) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void scrollingNearTheEndLoadsMore() throws Exception {
        open();
        List<String> shown = ids();
        next(3);
        // Waits until a second batch has been appended after scrolling to position 3.
        until(() -> adapter().getItemCount() >= shown.size() + Videos.BATCH);
        assertTrue(ids().containsAll(shown));
        // The last item's id was not shown before, so it came from the new batch.
        assertFalse(shown.contains(adapter().getItemData(adapter().getItemCount() - 1).getId()));
    }

    @Test
    public void aFeedVideoAdTakesItsPlaceInTheList() throws Exception {
        open();
        // The ad takes the last slot of the first batch, index BATCH - 1.
        int place = Videos.BATCH - 1;
        until(() -> adapter().getItemData(place).getAdType() == AdType.AdVideo);
        View ad = adapter().getItemData(place).getAdView();
        list.smoothScrollToPosition(place);
        play(Duration.ofSeconds(1));
        // The ad's own view object is placed as the first child of the page's ad container.
        assertSame(ad, ((ViewGroup) list.findViewHolderForAdapterPosition(place).itemView.findViewById(R.id.advideo_container)).getChildAt(0));
        // The list's paths now hold the ad's empty one; caching around it passes it by.
        HttpProxyCacheServerImpl cache = HttpProxyCacheServerImpl.getInstance();
        // The test passes only if neither call throws while walking past the ad's entry.
        cache.cacheVideoFile(cache.getVideoPaths(adapter().getData()), place);
        cache.cacheVideoInfoFile(app, adapter().getData(), place);
    }

    @Test
    public void twoAdRequestsInARowPlaceEachAdWithItsOwnPositionAndAd() throws Exception {
        open();
        until(() -> adapter().getItemData(Videos.BATCH - 1).getAdType() == AdType.AdVideo);
        HttpProxyCacheServerImpl ads = HttpProxyCacheServerImpl.getInstance();
        // The two calls run back to back, so the second request starts before the first has placed
        // its ad.
        ads.preLoadVideoAd(adapter(), 0, Collections.singletonList(1), activity, "feed-1", 480, 800, true, null);
        ads.preLoadVideoAd(adapter(), 2, Collections.singletonList(1), activity, "feed-1", 480, 800, true, null);
        List<Object> placed = new ArrayList<>();
        until(() -> {
            placed.clear();
            for (VideoInfo info : adapter().getData()) {
                if (info.getAdType() == AdType.AdVideo) {
                    placed.add(info.getHyAdAssembleXOpenFeedVideo());
                }
            }
            // Three ads: the one at BATCH - 1 plus one for each request.
            return placed.size() == 3;
        });
        assertEquals(AdType.AdVideo, adapter().getItemData(1).getAdType());
        // A HashSet of the ad objects has three members only if no two placements share an ad.
        assertEquals(3, new java.util.HashSet<>(placed).size());
    }

    @Test
    public void aFeedMadeWithoutDrawParamsShowsItsList() throws Exception {
        // Built directly rather than through HyOpenHolder, with no listener set.
        feed = new ByteDanceVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        list = feed.getView().findViewById(R.id.recycleview);
        until(() -> adapter().getItemCount() > 0);
    }

    @Test
    public void refreshReloadsTheList() throws Exception {
        open();
        List<String> shown = ids();
        ((IHyWidget) feed).refresh();
        until(() -> Collections.disjoint(shown, ids()));
        frame();
        String first = adapter().getItemData(0).getOss_url();
        // The player must be playing the proxied URL of the new first item, not still the old one.
        until(() -> player(0) != null && player(0).state == Hyvd.STATE_PLAYING
                && player(0).hyDataSource.getCurrentUrl().equals(PreloadManager.getInstance(app).getPlayUrl(first)));
    }

    @Test
    public void theProxyAsksTheOriginForARangeUntilTheVideoIsCached() throws Exception {
        // The size comes from the file on disk that the server serves, so expected lengths follow
        // it.
        long size = Files.size(Paths.get("stubs/server/files/ad.mp4"));
        // The query gives this URL its own hits entry, counted at the end.
        String video = server.base + "/files/ad.mp4?v=range";
        HttpProxyCacheServer proxy = PreloadManager.getInstance(app).getProxy();
        String proxied = proxy.getProxyUrl(video);
        // A ranged request gets 206 with size - 1000 bytes, and that alone does not complete the
        // cache.
        assertEquals("206 " + (size - 1000), get(proxied, "bytes=1000-"));
        assertFalse(proxy.isCached(video));
        // A full request gets 200 with the whole file and lets the proxy finish caching it.
        assertEquals("200 " + size, get(proxied, null));
        until(() -> proxy.isCached(video));
        assertEquals("206 " + (size - 1000), get(proxied, "bytes=1000-"));
        // Only the first two requests reach the origin; the third is served from the cache.
        assertEquals(2, server.hits.stream().filter(hit -> hit.equals("GET /files/ad.mp4?v=range")).count());
    }
}
