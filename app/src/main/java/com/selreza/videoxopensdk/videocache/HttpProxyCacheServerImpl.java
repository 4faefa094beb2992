/*
 * Keeps a process-wide record of local copies for video and cover URLs, and loads up to two feed
 * ads into a pager adapter. The cache methods walk a window of positions around the current one. A
 * video that is not yet cached and not in progress is flagged in cacheStatus, given its proxy
 * address in cacheList, and downloaded on an eight-thread pool. That pool's callback clears the
 * flag and stores the file path on success. getProxyUrl and getCacheCoverUrl read these static
 * maps to choose an address, onNotifyDeletedCacheFile drops entries for deleted files, and ad fill
 * callbacks place an ad VideoInfo at positions fixed when the ad was requested.
 */
package com.selreza.videoxopensdk.videocache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad.HyAdAssembleXOpenFeedVideo;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenFeedVideoListener;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenNativeFeedAd;
import com.selreza.videoxopensdk.adapter.ViewpageVideoAdapter;
import com.selreza.videoxopensdk.cache.PreloadManager;
import com.selreza.videoxopensdk.entry.AdType;
import com.selreza.videoxopensdk.entry.VideoInfo;
import com.selreza.videoxopensdk.opensdk.SelreZaXOpenSdk;
import com.selreza.videoxopensdk.selreza.Hyvd;
import com.selreza.videoxopensdk.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only the SingleTon holder constructs this class, since the constructor is private, so the ad
 * fields and the download pool exist once.
 */
public class HttpProxyCacheServerImpl implements INotifyDeleteCacheFileListener {

    /**
     * Read once, when this class is first initialized (at the latest on the first getInstance
     * call), using the SDK's context at that moment; the cache and lookup methods all share this
     * one proxy.
     */
    private static HttpProxyCacheServer proxy = PreloadManager.getInstance(SelreZaXOpenSdk.getInstance().getmContext()).getProxy();

    /**
     * Maps a source video URL to the address to use: the proxy address until a direct download
     * succeeds, then the saved file path. It is concurrent because download callbacks write it
     * while callers read and write it; ConcurrentHashMap rejects null keys, which is why URLs are
     * checked for null before lookups.
     */
    private static Map<String, String> cacheList = new ConcurrentHashMap<>();
    /**
     * Maps a cover URL to its local image file path, filled either from a file already on disk or
     * when a cover download succeeds; getCacheCoverUrl falls back to the URL itself when there is
     * no entry.
     */
    private static Map<String, String> imageCacheList = new ConcurrentHashMap<>();
    /**
     * True from just before a video download is submitted until it reports back, successful or not.
     * Absent or false means no download is running, which allows a new one.
     */
    private static Map<String, Boolean> cacheStatus = new ConcurrentHashMap<>();

    /**
     * Latest ad objects made by preLoadVideoAd; each call replaces them, so fill callbacks use the
     * ads array of their own call instead of these fields.
     */
    private HyAdAssembleXOpenFeedVideo hyAdAssembleXOpenFeedVideo1;
    private HyAdAssembleXOpenFeedVideo hyAdAssembleXOpenFeedVideo2;
    private HyAdXOpenNativeFeedAd hyAdXOpenNativeFeedAd;

    private static List<File>  deleteFiles = new ArrayList<>();

    /**
     * Shared by cover and video downloads from every cache call. With eight threads, further
     * downloads wait in the pool's queue while their cacheStatus flag is already set, so they are
     * not submitted twice.
     */
    private final ExecutorService downloadFileExecutor = Executors.newFixedThreadPool(8);
    /**
     * Target list positions for the first and second ad. Every preLoadVideoAd call overwrites
     * them; its fill callbacks keep the values of their own call.
     */
    private int pos1;
    private int pos2;

    private final static int MAX_CACHE_FILES = 10;
    /**
     * Half-width of the caching window: the loops start this many positions before the current one
     * and stop this many after it, exclusive.
     */
    private final static int LOAD_CACHE_FILES = 5;


    private HttpProxyCacheServerImpl() {
    }


    /**
     * Covers indices from position - 5 up to position + 4, clamped at 0 and at the list size.
     * Example: position 2 covers 0..6 and position 10 covers 5..14. A URL the proxy already has is
     * recorded at once; any other URL is downloaded unless a download for it is still running. A
     * null URL, as an ad item has, is skipped.
     */
    public void cacheVideoFile(List<String> videoList, int position) {
        // 上面缓存5个 下面缓存5个
        final int cacheIndexStart = position - LOAD_CACHE_FILES >= 0 ? position - LOAD_CACHE_FILES : 0;
        for (int i = cacheIndexStart; i < position + LOAD_CACHE_FILES; i++) {
            if (i < videoList.size() && videoList.get(i) != null) {
                boolean isCaching = false;
                final String url = videoList.get(i);
                // A URL never seen before counts as not downloading.
                if (url != null && cacheStatus.get(url) != null) {
                    isCaching = cacheStatus.get(url).booleanValue();
                }
                Log.d("zx", "isCaching = " + isCaching);
                // A URL the proxy already holds is not downloaded again; its entry is reset to the
                // proxy address, replacing any file path stored earlier.
                if (proxy.isCached(url)) {
                    cacheList.put(url, proxy.getProxyUrl(url));
                } else if (!isCaching) {
                    // Recorded on the calling thread before submitting, so a later call covering
                    // the same URL skips a second download and a fast answer is not overwritten.
                    cacheList.put(url, proxy.getProxyUrl(url));
                    cacheStatus.put(url, true);
                    // CacheFileUtils.downloadFile reports back through the listener, which may run
                    // on a pool thread, so every map it touches is concurrent.
                    downloadFileExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Videos use the context overload of downloadFile with no target
                            // directory, while covers pass an explicit image directory.
                            CacheFileUtils.downloadFile(SelreZaXOpenSdk.getInstance().getmContext(), url, new IDownloadFinishListener() {
                                @Override
                                public void downloadFinish(String originalUrl, String targetFile, boolean isSuccess) {
                                    // Cleared on failure too, so the next call whose window
                                    // includes this URL downloads it again.
                                    cacheStatus.put(url, false);
                                    if (isSuccess) {
                                        Log.d("zx", "HttpProxyCacheServerImpl targetFile url = " + targetFile);
                                        // On failure, the proxy address written before submitting
                                        // stays in cacheList.
                                        cacheList.put(url, targetFile);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }


    /**
     * Same window and video handling as cacheVideoFile, keyed by each item's oss_url, plus cover
     * caching; an item without an oss_url, as an ad item is, is skipped. Covers have no in-progress
     * flag, so a cover not yet on disk is requested again by every call whose window includes it.
     */
    public void cacheVideoInfoFile(Context context, List<VideoInfo> videoList, int position) {

        final int cacheIndexStart = position - LOAD_CACHE_FILES >= 0 ? position - LOAD_CACHE_FILES : 0;
        for (int i = cacheIndexStart; i < position + LOAD_CACHE_FILES; i++) {
            // An index past the list end, or an item without an oss_url, is skipped entirely, so
            // that item's cover is not cached either.
            if (i < videoList.size() && videoList.get(i).getOss_url() != null) {
                boolean isCaching = false;
                final String ossVideoUrl = videoList.get(i).getOss_url();
                final String coverUrl = videoList.get(i).getOss_cover();
                if (ossVideoUrl != null && cacheStatus.get(ossVideoUrl) != null) {
                    isCaching = cacheStatus.get(ossVideoUrl).booleanValue();
                }

                Log.d("zx", "isCaching = " + isCaching);
                // TextUtils.isEmpty treats null and "" alike: either result means there is no
                // local cover yet and starts a download, while a non-empty path is recorded at
                // once.
                final String imageCacheUrl = StorageUtils.getImageCacheFile(context, coverUrl);
                if (TextUtils.isEmpty(imageCacheUrl)) {
                    downloadFileExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // The result is keyed by the originalUrl the callback reports, not by
                            // coverUrl, and is recorded only on success, so a failed cover is
                            // requested again on the next call.
                            CacheFileUtils.downloadFile(coverUrl,
                                    StorageUtils.getIndividualImageCacheDirectory(SelreZaXOpenSdk.getInstance().getmContext()), new IDownloadFinishListener() {
                                        @Override
                                        public void downloadFinish(String originalUrl, String targetFile, boolean isSuccess) {
                                            if (isSuccess) {
                                                imageCacheList.put(originalUrl, targetFile);
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    // A cover already on disk is recorded on every call that covers it, with no
                    // download.
                    imageCacheList.put(coverUrl, imageCacheUrl);
                }


                // From here the video is handled exactly as in cacheVideoFile and shares the same
                // static flags, so a URL started by either method is not downloaded again by the
                // other while it is in progress.
                if (proxy.isCached(ossVideoUrl)) {
                    cacheList.put(ossVideoUrl, proxy.getProxyUrl(ossVideoUrl));
                } else if (!isCaching) {
                    cacheList.put(ossVideoUrl, proxy.getProxyUrl(ossVideoUrl));
                    cacheStatus.put(ossVideoUrl, true);
                    downloadFileExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            CacheFileUtils.downloadFile(SelreZaXOpenSdk.getInstance().getmContext(),
                                    ossVideoUrl,
                                    new IDownloadFinishListener() {
                                        @Override
                                        public void downloadFinish(String originalUrl, String targetFile, boolean isSuccess) {
                                            cacheStatus.put(ossVideoUrl, false);
                                            if (isSuccess) {
                                                Log.d("zx", "HttpProxyCacheServerImpl targetFile url = " + targetFile);
                                                cacheList.put(ossVideoUrl, targetFile);

                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }


    /**
     * Same window and cover handling as cacheVideoInfoFile, but only for items whose AdType is
     * NormalVideo. Each video goes to PreloadManager.addPreloadTask with its list index and the
     * listener instead of to the pool, so this method never writes cacheStatus or cacheList, and
     * the in-progress flag it reads feeds only the log line.
     */
    public void cacheVideoInfoWithPreloadmanage(Context context, List<VideoInfo> videoList, int position, IPreloadDownloadFinishListener listener) {

        final int cacheIndexStart = position - LOAD_CACHE_FILES >= 0 ? position - LOAD_CACHE_FILES : 0;
        for (int i = cacheIndexStart; i < position + LOAD_CACHE_FILES; i++) {
            // Example: position 7 in a 9-item list visits indices 2 through 8 and acts only on the
            // normal video items among them.
            if (i < videoList.size()) {
                if (videoList.get(i).getAdType() == AdType.NormalVideo) {
                    boolean isCaching = false;
                    final String ossVideoUrl = videoList.get(i).getOss_url();
                    final String coverUrl = videoList.get(i).getOss_cover();
                    if (ossVideoUrl != null && cacheStatus.get(ossVideoUrl) != null) {
                        isCaching = cacheStatus.get(ossVideoUrl).booleanValue();
                    }

                    Log.d("zx", "isCaching = " + isCaching);
                    final String imageCacheUrl = StorageUtils.getImageCacheFile(context, coverUrl);
                    if (TextUtils.isEmpty(imageCacheUrl)) {
                        downloadFileExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                CacheFileUtils.downloadFile(coverUrl,
                                        StorageUtils.getIndividualImageCacheDirectory(SelreZaXOpenSdk.getInstance().getmContext()), new IDownloadFinishListener() {
                                            @Override
                                            public void downloadFinish(String originalUrl, String targetFile, boolean isSuccess) {
                                                if (isSuccess) {
                                                    imageCacheList.put(originalUrl, targetFile);
                                                }
                                            }
                                        });
                            }
                        });
                    } else {
                        imageCacheList.put(coverUrl, imageCacheUrl);
                    }
                    // No cached or in-progress check is made here before the task is added.
                    PreloadManager.getInstance(context).addPreloadTask(ossVideoUrl, i, listener);
                }
            }
        }
    }


    /**
     * Requests one ad per entry of adPos, at most two, with each entry an offset from position.
     * Nothing happens until the SDK reports initialized, or with a null context. Example: position
     * 4 with adPos [3, 7] sets pos1 to 7 and pos2 to 11, and the two fills go to adapter positions
     * 7 and 11. An empty adPos makes no request. Each ad is shown and then loaded right after
     * creation. A failed request is only logged and the adapter is not touched.
     */
    public void preLoadVideoAd(final ViewpageVideoAdapter adapter, int position, List<Integer> adPos,
                               Context context, String adSlotId, int width, int height,
                               ViewpageVideoAdapter.OnPlayerStateTransmit playInfoTransmit) {
        if (!SelreZaXOpenSdk.isInitAdXOpenSdk) {
            return;
        }
        if (context == null) {
            return;
        }
        // With one offset, pos2 keeps what an earlier call set, but only one ad is then made. With
        // more than two offsets neither position is updated, yet the loop below still creates two
        // ads.
        if (adPos.size() > 0 && adPos.size() <= 2) {
            if (adPos.size() == 1) {
                pos1 = position + adPos.get(0);
            } else {
                pos1 = position + adPos.get(0);
                pos2 = position + adPos.get(1);
            }
        }
        // Each fill goes to the position and carries the ad of its own call, whatever later calls
        // set meanwhile.
        final int adPos1 = pos1;
        final int adPos2 = pos2;
        // An array rather than a plain local, because each listener is built inside the
        // constructor call that creates its ad and must reach that ad later; a local could not be
        // read inside its own initializer.
        final HyAdAssembleXOpenFeedVideo[] ads = new HyAdAssembleXOpenFeedVideo[2];
        // Only indices 0 and 1 do anything, so offsets beyond the second are ignored.
        for (int i = 0; i < adPos.size(); i++) {
            if (i == 0) {
                hyAdAssembleXOpenFeedVideo1 = ads[0] = new HyAdAssembleXOpenFeedVideo(context, adSlotId,
                        width, height, new HyAdAssembleXOpenFeedVideoListener() {
                    @Override
                    public void onAdFill(int code, String searchId, View view) {
                        Log.d(Global.TAG, "onAdFill: searchId " + searchId);
                        // A fill without a view adds nothing to the adapter.
                        if (view != null) {
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setAdType(AdType.AdVideo);
                            videoInfo.setAdView(view);
                            videoInfo.setId(searchId);
                            Log.d(Global.TAG, "pos fill" + adPos1 + ads[0].toString());
                            videoInfo.setHyAdAssembleXOpenFeedVideo(ads[0]);
                            // adPos1 is the position taken when the request was made.
                            adapter.setData(videoInfo, adPos1);
                        }
                    }

                    @Override
                    public void onAdShow(int code, String searchId) {
                        Log.d(Global.TAG, "onAdShow: ");
                    }

                    @Override
                    public void onAdClick(int code, String searchId) {
                        Log.d(Global.TAG, "onAdClick: ");
                    }

                    @Override
                    public void onAdFailed(int code, String message) {
                        Log.e(Global.TAG, "onAdFailed: " + code + " " + message);
                    }

                    @Override
                    public void onVideoPlayStart(int code, String searchId) {
                        Log.d(Global.TAG, "onVideoPlayStart: ");
                    }

                    @Override
                    public void onVideoPlayEnd(int code, String searchId) {
                        Log.d(Global.TAG, "onVideoPlayEnd: ");
                        if (playInfoTransmit != null) {
                            // The end of ad playback is passed to the player listener as an
                            // ordinary completion.
                            playInfoTransmit.onPlayCompleted();
                        }
                    }

                    @Override
                    public void onVideoProgressUpdate(long currentDuration, long totalDuration, long loadedPosition) {
                        if (playInfoTransmit != null) {
                            // Progress is forwarded with a fixed first argument of 0 and state
                            // Hyvd.STATE_PLAYING; loadedPosition is dropped.
                            playInfoTransmit.onProgress(0, currentDuration, totalDuration, Hyvd.STATE_PLAYING);
                        }
                    }
                });
                hyAdAssembleXOpenFeedVideo1.show();
                hyAdAssembleXOpenFeedVideo1.load();
                Log.d(Global.TAG, "pos" + pos1 + hyAdAssembleXOpenFeedVideo1.toString());
            } else if (i == 1) {
                // Same callbacks as the first ad but reading ads[1] and adPos2; it is built first
                // and then passed to the constructor, which fills ads[1].
                HyAdAssembleXOpenFeedVideoListener listener2 = new HyAdAssembleXOpenFeedVideoListener() {
                    @Override
                    public void onAdFill(int code, String searchId, View view) {
                        Log.d(Global.TAG, "onAdFill: searchId " + searchId);
                        if (view != null) {
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setAdType(AdType.AdVideo);
                            videoInfo.setAdView(view);
                            videoInfo.setId(searchId);
                            Log.d(Global.TAG, "pos fill" + adPos2 + ads[1].toString());
                            videoInfo.setHyAdAssembleXOpenFeedVideo(ads[1]);
                            adapter.setData(videoInfo, adPos2);
                        }
                    }

                    @Override
                    public void onAdShow(int code, String searchId) {
                        Log.d(Global.TAG, "onAdShow: ");
                    }

                    @Override
                    public void onAdClick(int code, String searchId) {
                        Log.d(Global.TAG, "onAdClick: ");
                    }

                    @Override
                    public void onAdFailed(int code, String message) {
                        Log.e(Global.TAG, "onAdFailed: " + code + " " + message);
                    }

                    @Override
                    public void onVideoPlayStart(int code, String searchId) {
                        Log.d(Global.TAG, "onVideoPlayStart: ");
                    }

                    @Override
                    public void onVideoPlayEnd(int code, String searchId) {
                        Log.d(Global.TAG, "onVideoPlayEnd: ");
                        if (playInfoTransmit != null) {
                            playInfoTransmit.onPlayCompleted();
                        }
                    }

                    @Override
                    public void onVideoProgressUpdate(long currentDuration, long totalDuration, long loadedPosition) {
                        if (playInfoTransmit != null) {
                            playInfoTransmit.onProgress(0, currentDuration, totalDuration, Hyvd.STATE_PLAYING);
                        }
                    }
                };

                hyAdAssembleXOpenFeedVideo2 = ads[1] = new HyAdAssembleXOpenFeedVideo(context, adSlotId,
                        width, height, listener2);
                Log.d(Global.TAG, "pos" + pos2 + hyAdAssembleXOpenFeedVideo2.toString());
                hyAdAssembleXOpenFeedVideo2.show();
                hyAdAssembleXOpenFeedVideo2.load();
            }
        }
    }

    /**
     * Same flow and position rules as the other preLoadVideoAd; fitTabLayout is only passed on to
     * each HyAdAssembleXOpenFeedVideo constructor.
     */
    public void preLoadVideoAd(final ViewpageVideoAdapter adapter, int position, List<Integer> adPos,
                               Context context, String adSlotId, int width, int height,
                               boolean fitTabLayout,
                               ViewpageVideoAdapter.OnPlayerStateTransmit playInfoTransmit) {
        if (!SelreZaXOpenSdk.isInitAdXOpenSdk) {
            return;
        }
        if (context == null) {
            return;
        }

        // Example: position 0 with adPos [2] sets pos1 to 2, leaves pos2 as before, and requests
        // one ad.
        if (adPos.size() > 0 && adPos.size() <= 2) {
            if (adPos.size() == 1) {
                pos1 = position + adPos.get(0);
            } else {
                pos1 = position + adPos.get(0);
                pos2 = position + adPos.get(1);
            }
        }

        // Each fill goes to the position and carries the ad of its own call, whatever later calls
        // set meanwhile.
        final int adPos1 = pos1;
        final int adPos2 = pos2;
        final HyAdAssembleXOpenFeedVideo[] ads = new HyAdAssembleXOpenFeedVideo[2];
        for (int i = 0; i < adPos.size(); i++) {
            if (i == 0) {
                hyAdAssembleXOpenFeedVideo1 = ads[0] = new HyAdAssembleXOpenFeedVideo(context, adSlotId,
                        width, height, fitTabLayout,
                        new HyAdAssembleXOpenFeedVideoListener() {
                            @Override
                            public void onAdFill(int code, String searchId, View view) {
                                Log.d(Global.TAG, "onAdFill: searchId " + searchId);
                                // As in the other overload, a fill without a view is dropped.
                                if (view != null) {
                                    VideoInfo videoInfo = new VideoInfo();
                                    videoInfo.setAdType(AdType.AdVideo);
                                    videoInfo.setAdView(view);
                                    videoInfo.setId(searchId);
                                    Log.d(Global.TAG, "pos fill" + adPos1 + ads[0].toString());
                                    videoInfo.setHyAdAssembleXOpenFeedVideo(ads[0]);
                                    adapter.setData(videoInfo, adPos1);
                                }
                            }

                            @Override
                            public void onAdShow(int code, String searchId) {
                                Log.d(Global.TAG, "onAdShow: ");
                            }

                            @Override
                            public void onAdClick(int code, String searchId) {
                                Log.d(Global.TAG, "onAdClick: ");
                            }

                            @Override
                            public void onAdFailed(int code, String message) {
                                Log.e(Global.TAG, "onAdFailed: " + code + " " + message);
                            }

                            @Override
                            public void onVideoPlayStart(int code, String searchId) {
                                Log.d(Global.TAG, "onVideoPlayStart: ");
                            }

                            @Override
                            public void onVideoPlayEnd(int code, String searchId) {
                                Log.d(Global.TAG, "onVideoPlayEnd: ");
                                if (playInfoTransmit != null) {
                                    playInfoTransmit.onPlayCompleted();
                                }
                            }

                            @Override
                            public void onVideoProgressUpdate(long currentDuration, long totalDuration, long loadedPosition) {
                                if (playInfoTransmit != null) {
                                    playInfoTransmit.onProgress(0, currentDuration, totalDuration, Hyvd.STATE_PLAYING);
                                }
                            }
                        });
                Log.d(Global.TAG, "pos1" + pos1 + hyAdAssembleXOpenFeedVideo1.toString());
                hyAdAssembleXOpenFeedVideo1.show();
                hyAdAssembleXOpenFeedVideo1.load();
            } else if (i == 1) {
                // It reads ads[1], which is assigned by the constructor call just below.
                HyAdAssembleXOpenFeedVideoListener listener2 = new HyAdAssembleXOpenFeedVideoListener() {
                    @Override
                    public void onAdFill(int code, String searchId, View view) {
                        Log.d(Global.TAG, "onAdFill: searchId " + searchId);
                        if (view != null) {
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setAdType(AdType.AdVideo);
                            videoInfo.setAdView(view);
                            videoInfo.setId(searchId);
                            Log.d(Global.TAG, "pos fill" + adPos2 + ads[1].toString());
                            videoInfo.setHyAdAssembleXOpenFeedVideo(ads[1]);
                            adapter.setData(videoInfo, adPos2);
                        }
                    }

                    @Override
                    public void onAdShow(int code, String searchId) {
                        Log.d(Global.TAG, "onAdShow: ");
                    }

                    @Override
                    public void onAdClick(int code, String searchId) {
                        Log.d(Global.TAG, "onAdClick: ");
                    }

                    @Override
                    public void onAdFailed(int code, String message) {
                        Log.e(Global.TAG, "onAdFailed: " + code + " " + message);
                    }

                    @Override
                    public void onVideoPlayStart(int code, String searchId) {
                        Log.d(Global.TAG, "onVideoPlayStart: ");
                    }

                    @Override
                    public void onVideoPlayEnd(int code, String searchId) {
                        Log.d(Global.TAG, "onVideoPlayEnd: ");
                        if (playInfoTransmit != null) {
                            playInfoTransmit.onPlayCompleted();
                        }
                    }

                    @Override
                    public void onVideoProgressUpdate(long currentDuration, long totalDuration, long loadedPosition) {
                        if (playInfoTransmit != null) {
                            playInfoTransmit.onProgress(0, currentDuration, totalDuration, Hyvd.STATE_PLAYING);
                        }
                    }
                };
                hyAdAssembleXOpenFeedVideo2 = ads[1] = new HyAdAssembleXOpenFeedVideo(context, adSlotId,
                        width, height, fitTabLayout, listener2);
                Log.d(Global.TAG, "pos2" + pos2 + hyAdAssembleXOpenFeedVideo2.toString());
                hyAdAssembleXOpenFeedVideo2.show();
                hyAdAssembleXOpenFeedVideo2.load();
            }
        }
    }


    /**
     * Returns one entry per VideoInfo in the same order, null oss_url values included, so indices
     * line up with the input when passed to cacheVideoFile; a null list gives an empty list.
     */
    public List<String> getVideoPaths(List<VideoInfo> videoList) {
        List<String> videoPaths = new ArrayList<>();
        if (videoList != null) {
            for (VideoInfo videoInfo : videoList) {
                videoPaths.add(videoInfo.getOss_url());
            }
        }
        return videoPaths;
    }

    /**
     * While a download is flagged in progress, returns the cacheList value, or the URL itself when
     * there is none. Otherwise, including after a download finished or for a URL never seen, asks
     * the proxy. A null URL skips the flag lookup, which ConcurrentHashMap would reject, and goes
     * to the proxy.
     */
    public String getProxyUrl(String url) {
        boolean isCaching = false;
        if (url != null && cacheStatus.get(url) != null) {
            isCaching = cacheStatus.get(url).booleanValue();
        }
        Log.d("zx", "isCaching = " + isCaching);
        // Example: during a download started by cacheVideoFile, the entry holds the proxy address
        // written before submitting, so that address is returned; once the callback clears the
        // flag, the stored file path is no longer read here.
        return !isCaching ? proxy.getProxyUrl(url) : (cacheList.get(url) == null ? url : cacheList.get(url));
    }

    /**
     * Returns the local file path for a cover found on disk or downloaded, else the given URL
     * unchanged; url must not be null, because ConcurrentHashMap rejects null keys.
     */
    public String getCacheCoverUrl(String url) {
        return imageCacheList.get(url) == null ? url : imageCacheList.get(url);
    }

    public void releaseCacheListener() {
    }

    /**
     * Holder idiom: SingleTon and its instance are created on the first call, and class
     * initialization makes that thread-safe.
     */
    public static HttpProxyCacheServerImpl getInstance() {
        return HttpProxyCacheServerImpl.SingleTon.impl;
    }

    /**
     * Matches by absolute path, so only entries whose value is a downloaded file path can match,
     * and entries still holding a proxy address stay. Keys are gathered during the scan and
     * removed after it. A null or empty list changes nothing.
     */
    @Deprecated
    @Override
    public void onNotifyDeletedCacheFile(List<File> cacheDeleteFiles) {
        if (cacheDeleteFiles != null && cacheDeleteFiles.size() > 0) {
            List<String> originUrls = new ArrayList<>();
            for (File file : cacheDeleteFiles) {
                for (Map.Entry<String, String> entry : cacheList.entrySet()) {
                    // One file can match several URLs that share a path, and each of them is
                    // removed.
                    if (file.getAbsolutePath().equals(entry.getValue())) {
                        originUrls.add(entry.getKey());
                    }
                }
            }
            for (String key : originUrls) {
                cacheList.remove(key);
            }
        }
    }


    private static class SingleTon {
        public static HttpProxyCacheServerImpl impl = new HttpProxyCacheServerImpl();
    }
}
