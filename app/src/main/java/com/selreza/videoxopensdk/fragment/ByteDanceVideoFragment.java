/*
 * Shows a vertically paged feed of videos with ad items mixed in, and turns watching time into
 * coin rewards. onViewCreated wires everything: it fetches the first batch and waits until the
 * first video has been preloaded through the proxy cache before filling the adapter. After that,
 * the snapping layout manager's page callbacks start, release and preload players, while
 * swipe-refresh and the scroll listener fetch further batches. Player progress callbacks add 100
 * ms per tick to the play totals; time on videos not yet marked complete fills a Lottie ring, and
 * each full cycle plays a coin animation whose end reports the reward and lowers the stored reward
 * count. Lifecycle and visibility changes are forwarded to the shared player state, to ad items
 * and to an optional IFragmentLife listener.
 */
package com.selreza.videoxopensdk.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.selreza.videoxopensdk.R;
import com.selreza.videoxopensdk.adapter.ViewpageVideoAdapter;
import com.selreza.videoxopensdk.cache.PreloadManager;
import com.selreza.videoxopensdk.common.CircleProgressView;
import com.selreza.videoxopensdk.customvd.HyVdStyleByteDance;
import com.selreza.videoxopensdk.entry.AdType;
import com.selreza.videoxopensdk.entry.VideoInfo;
import com.selreza.videoxopensdk.selreza.HyDataSource;
import com.selreza.videoxopensdk.selreza.Hyvd;
import com.selreza.videoxopensdk.interfoot.IFragmentLife;
import com.selreza.videoxopensdk.interfoot.IOnVideoInfoListener;
import com.selreza.videoxopensdk.interfoot.OnVideoViewPagerListener;
import com.selreza.videoxopensdk.interfoot.RecyclerViewScrollListener;
import com.selreza.videoxopensdk.manager.SnapHelperLayoutManager;
import com.selreza.videoxopensdk.network.EasyNetwork;
import com.selreza.videoxopensdk.network.callback.BaseEasyCallbackImpl;
import com.selreza.videoxopensdk.network.callback.FileEasyCallbackImpl;
import com.selreza.videoxopensdk.network.callback.StringEasyCallbackImpl;
import com.selreza.videoxopensdk.network.core.EasyCall;
import com.selreza.videoxopensdk.network.core.Request;
import com.selreza.videoxopensdk.opensdk.HyWidgetDrawParams;
import com.selreza.videoxopensdk.opensdk.IHyWidget;
import com.selreza.videoxopensdk.opensdk.SelreZaXopenConst;
import com.selreza.videoxopensdk.recycleviewRefresh.utils.JsonParseUtils;
import com.selreza.videoxopensdk.request.SelreZaRequest;
import com.selreza.videoxopensdk.utils.HyAppUtils;
import com.selreza.videoxopensdk.utils.TimerSettingGlobal;
import com.selreza.videoxopensdk.videocache.HttpProxyCacheServerImpl;
import com.selreza.videoxopensdk.videocache.IPreloadDownloadFinishListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一上来加载第一个视频，优先加载第一个视频
 */
public class ByteDanceVideoFragment extends Fragment implements IHyWidget {

    private static final String TAG = "SelreZaSdk";
    /**
     * Key under which newInstance stores the draw parameters and onViewCreated reads them back.
     */
    private static final String ARG_DRAW_PARAMS = "HyWidgetDrawParams";

    /**
     * Videos that have played to the end, newest first; isValidPlayTime rejects any video whose id
     * is here, so a replayed video no longer advances reward progress.
     */
    private List<VideoInfo> playCompletionVideoCache = new ArrayList<>();

    /**
     * Start time of the current playback as passed by the adapter's stateTransmit callback;
     * reportVideoInfo and the detach handler subtract it from System.currentTimeMillis, so it is
     * treated as wall-clock milliseconds.
     */
    private long currentPlayingMills;
    private VideoInfo currentPlayingVideoInfo;

    /**
     * Adapter index of the page last selected; it starts at 0 so the first page counts as current
     * before any selection, and onPageSelected ignores a repeat of the same index.
     */
    private int currentPosition = 0;

    private FrameLayout root;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private List<VideoInfo> dataVideo = new ArrayList<>();
    private ViewpageVideoAdapter adapter;
    private RecyclerViewScrollListener scrollListener;
    private ImageView loadingProgressBar;
    private CircleProgressView circleProgressView;
    private LottieAnimationView loadingLottie;
    private LottieAnimationView jinbiLottie;
    /**
     * Count of pages detached after at least one second of playback, sent to hasWatchVideoNum.
     */
    private int videoSum;
    /**
     * Milliseconds of playing time across all videos, grown by 100 per progress tick while the
     * player reports STATE_PLAYING.
     */
    private long videoPlaySumTime;
    /**
     * The part of that time spent on videos not in playCompletionVideoCache while reward times
     * remain; its position within a cycle drives the ring and the coin reward.
     */
    private long videoPlayValidSumTime;
    private TextView addCoinTv;

    private IOnVideoInfoListener iOnVideoInfoListener;

    private ViewpageVideoAdapter.OnPlayerStateTransmit playerStateTransmit;

    private HyWidgetDrawParams params;

    private IFragmentLife iFragmentLifeListener;

    /**
     * Set in onViewCreated; setUserVisibleHint checks it before touching the adapter, which is
     * created later in that same method.
     */
    private boolean viewCreated = false;

    private Random coinRewardRandom;
    /**
     * Last random reward before coinRatio is applied; it is set when the coin animation starts and
     * read by both its start and end callbacks.
     */
    private int rewardCoin;
    private FrameLayout videoProgressContainer;

    /**
     * Ad size passed on by preloadWithPos; a zero value means the device width or height is used
     * instead.
     */
    private int adHeight;
    private int adWidth;

    /**
     * Multiplier for rewardCoin, kept as text and parsed with Float.parseFloat at each use; a
     * value that is not a number makes that parse throw NumberFormatException.
     */
    private String coinRatio = "1";

    /**
     * Length of one reward cycle in milliseconds; both fields are static, so every instance shares
     * them, and each onViewCreated overwrites the 60000 default from
     * TimerSettingGlobal.countTimerMaxProgress.
     */
    private static long baseProgress = 1000 * 60L;
    /**
     * Float copy of the same length, so the long remainder in onProgress is divided in floating
     * point rather than integer arithmetic.
     */
    private static float baseFProgress = 1000 * 60f;

    /**
     * Becomes true once setVideoProgressContainer installs a caller view; reward progress then
     * takes its cycle length from params.getBaseMaxVideoProgress.
     */
    private boolean useCustomProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bytedance_video, container, false);
    }

    /**
     * The parameters travel in the arguments Bundle as a Serializable so they survive fragment
     * recreation; onViewCreated reads them back, so params stays null until then.
     */
    public static ByteDanceVideoFragment newInstance(HyWidgetDrawParams params) {
        ByteDanceVideoFragment fragment = new ByteDanceVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DRAW_PARAMS, params);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is only stored; each lifecycle override below calls it after the super call,
     * and a null listener means nothing is forwarded.
     */
    @Override
    public void setIFragmentLife(IFragmentLife iFragmentLifeListener) {
        this.iFragmentLifeListener = iFragmentLifeListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (iFragmentLifeListener != null) {
            iFragmentLifeListener.onViewDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (iFragmentLifeListener != null) {
            iFragmentLifeListener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (iFragmentLifeListener != null) {
            iFragmentLifeListener.onStop();
        }
    }



    /**
     * Builds the screen in a fixed order: views are looked up, the reward cycle length is read,
     * the Lottie files are requested, params are unpacked, then the adapter, its player callbacks,
     * the first data request, the layout manager and the scroll listeners are installed.
     * TimerSettingGlobal.countTimerMaxProgress must already hold its value when this runs.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (iFragmentLifeListener != null) {
            iFragmentLifeListener.onViewCreated();
        }
        // setUserVisibleHint reads this flag; the adapter it then uses is assigned further down in
        // this same method on the same thread.
        viewCreated = true;
        root = view.findViewById(R.id.root);
        recyclerView = view.findViewById(R.id.recycleview);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        loadingProgressBar = view.findViewById(R.id.loading);
        circleProgressView = view.findViewById(R.id.progress);
        loadingLottie = view.findViewById(R.id.lottieAnimationView_loading);
        jinbiLottie = view.findViewById(R.id.lottieAnimationView_jinbi);
        addCoinTv = view.findViewById(R.id.show_add_coin);
        videoProgressContainer = view.findViewById(R.id.video_progress_container);
        // Lets the user drag the progress container around within root.
        setCoinAnimation(videoProgressContainer);

        coinRewardRandom = new Random();
        // Reloads the shared cycle length; for example, if countTimerMaxProgress were 30,
        // baseProgress becomes 30000 ms and one ring cycle takes 300 progress ticks.
        baseProgress = 1000 * TimerSettingGlobal.countTimerMaxProgress;

        baseFProgress = 1000 * TimerSettingGlobal.countTimerMaxProgress;
        Log.e("zxtimesetting", "baseProgress " + " = " + baseProgress + " " + "baseFprogress " + " = " + baseFProgress);
        // Starts both Lottie downloads; the ring and the coin view get their compositions only
        // when those downloads finish.
        loadUrl();


        // params stays null if the fragment was built without newInstance; every later use in this
        // class either checks for null or passes the value on.
        if (getArguments() != null && getArguments().containsKey(ARG_DRAW_PARAMS)) {
            this.params = (HyWidgetDrawParams) getArguments().getSerializable(ARG_DRAW_PARAMS);
        }

        // The coin animation's start shows the scaled reward text; its end rewinds the animation,
        // hides the text, lowers the stored reward count and reports the same scaled amount.
        jinbiLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("zxOnProgress", "start inner jinbi onAnimationStart");
                addCoinTv.setVisibility(View.VISIBLE);
                // Example: rewardCoin 20 with coinRatio "1.5" shows +30; the int cast drops any
                // fraction, so 7 with "1.5" shows +10.
                addCoinTv.setText("+" + ((int) (rewardCoin * Float.parseFloat(coinRatio))));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rewinds to the first frame so the next reward animation starts from the
                // beginning.
                jinbiLottie.setProgress(0f);
                addCoinTv.setVisibility(View.GONE);
                if (getContext() != null) {
                    // Consumes one reward from the persisted count; once it reaches zero,
                    // onProgress stops advancing the ring.
                    TimerSettingGlobal.saveRewardTimes(getContext(), TimerSettingGlobal.getRewardTimes(getContext()) - 1);
                }
                if (iOnVideoInfoListener != null) {
                    Log.e("zxtimesetting", "reward coin" + " = " + rewardCoin);
                    // Pays the same truncated amount that the text showed at the start, as long as
                    // coinRatio and rewardCoin did not change in between.
                    iOnVideoInfoListener.rewardCoin((int)(rewardCoin * Float.parseFloat(coinRatio)));
                    Log.e("zxtimesetting", "float coin ratio" + " = " + Float.parseFloat(coinRatio));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (params != null) {
            recyclerView.setBackgroundColor(params.getBgColor());
            // useCustomProgress can only be true here when the view is created again, because
            // setVideoProgressContainer needs the container that this method looks up.
            if (params.isShowVideoTimeProgress() && !useCustomProgress) {
                videoProgressContainer.setVisibility(View.VISIBLE);
            }
        }
        adapter = new ViewpageVideoAdapter(getContext(), getActivity(), dataVideo);
        adapter.setParams(params);
        // Callbacks from the adapter's players; they update currentPlayingMills, mark finished
        // videos and drive the reward ring.
        playerStateTransmit = new ViewpageVideoAdapter.OnPlayerStateTransmit() {
            @Override
            public void stateTransmit(long millis, String url,VideoInfo videoInfo) {
                if (currentPlayingVideoInfo != null) {
                    Log.d("zx", "current video id = " + videoInfo.getId());
                }
                currentPlayingMills = millis;
                Log.d("zx", "current mills = " + currentPlayingMills);
                currentPlayingVideoInfo = videoInfo;
            }

            // Reports the playback, then adds the current item to the front of the completion list
            // unless its id is already there, so each id is stored once and its further playing
            // time stops counting toward rewards.
            @Override
            public void onPlayCompleted() {
                reportVideoInfo();
                VideoInfo videoInfo = adapter.getItemData(currentPosition);
                if (videoInfo != null) {
                    if (isValidPlayTime(videoInfo)) {
                        playCompletionVideoCache.add(0, videoInfo);
                    }
                }
            }

            // Each call while the state is STATE_PLAYING counts as 100 ms, and calls in other
            // states add nothing. Reward progress moves only while the stored reward count is
            // positive and the current item has not completed before, but the total time is
            // reported to the listener either way.
            @Override
            public void onProgress(int progress, long currentPos, long duration, int state) {
                if (state == Hyvd.STATE_PLAYING) {
                    videoPlaySumTime += 100;

                    if (getContext() != null) {
                        int rewardTime = TimerSettingGlobal.getRewardTimes(getContext());
                        if (rewardTime > 0) {
                            VideoInfo videoInfo = adapter.getItemData(currentPosition);
                            if (videoInfo != null) {
                                if (isValidPlayTime(videoInfo)) {
                                    videoPlayValidSumTime += 100;
                                    float progressV;
                                    if (params != null && useCustomProgress) {
                                        // The same remainder-over-length formula, with the cycle
                                        // length taken from params.
                                        progressV = videoPlayValidSumTime % params.getBaseMaxVideoProgress() / params.getBaseMaxVideoProgress();
                                    } else {
                                        // Example with a 30000 ms cycle: a valid total of 45000
                                        // gives 45000 % 30000 = 15000, and 15000 / 30000f = 0.5,
                                        // so the ring is half full; at 60000 it wraps back to 0.
                                        progressV = videoPlayValidSumTime % baseProgress / baseFProgress;
                                    }

                                    Log.e("zxOnProgress", "progress = " + progressV + "  videoSum = " + videoPlaySumTime + "  videoValidSum = " + videoPlayValidSumTime);
                                    loadingLottie.setProgress(progressV);

                                    // a full progress cycle rewards a random amount of coins
                                    if (progressV >= 0.99) {
                                        Log.e("zxOnProgress", "inner jinbi lottie");
                                        // With 100 ms ticks and a 30000 ms cycle, progress stays
                                        // at or above 0.99 on the ticks at 29700, 29800 and 29900;
                                        // the isAnimating check keeps the later ticks from
                                        // restarting the coin animation while it is still running.
                                        if (!jinbiLottie.isAnimating()) {
                                            Log.e("zxOnProgress", "start inner jinbi lottie");
                                            Log.e("zxtimesetting", "lottie coin ratio" + " = " + coinRatio);
                                            // Random.nextInt(bound) returns 0 to bound - 1, so the
                                            // reward runs from minCoin to maxCoin - 1; for
                                            // example, min 10 and max 30 give 10 to 29. maxCoin
                                            // must exceed minCoin, because nextInt throws
                                            // IllegalArgumentException for a bound of zero or
                                            // less.
                                            rewardCoin = coinRewardRandom.nextInt(TimerSettingGlobal.maxCoin - TimerSettingGlobal.minCoin) + TimerSettingGlobal.minCoin;
                                            Log.e("zxtimesetting", "lottie rewardCoin" + " not with ratio = " + coinRatio);
                                            jinbiLottie.playAnimation();
                                        }
                                    }
                                }
                            }

                        }

                        if (iOnVideoInfoListener != null) {
                            // Reports the running total together with the 100 ms just added.
                            iOnVideoInfoListener.watchVideoTotalTime(videoPlaySumTime, 100L);
                        }
                    }
                }
            }
        };

        adapter.setStateTransmit(playerStateTransmit);

        // The spinner keeps rotating until loadInitData calls clearAnimation.
        showAnimateLoading();
        // Initial batch: the body must hold an int code field and a data array, otherwise the
        // exception is caught and printed, and the list stays empty with the spinner still
        // running.
        SelreZaRequest.getVideoList(new StringEasyCallbackImpl() {
            @Override
            public void onSuccessful(String data) {
                Log.d("zx", "data = " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.getInt("code");
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    List<VideoInfo> videoInfos = JsonParseUtils.paraseVideoInfo(getContext(), dataArray
                            );
                    // 手动加载缓存
                    HttpProxyCacheServerImpl.getInstance().cacheVideoInfoWithPreloadmanage(getContext(), videoInfos, 0, new IPreloadDownloadFinishListener() {
                        // Both the finished and the failed download outcome go through
                        // loadInitData, which acts only for the first video's URL, so the list
                        // appears once that one video is resolved either way.
                        @Override
                        public void preDownloadFinish(String oriUrl, String proxyUrl, boolean isSucessful) {
                            loadInitData(videoInfos, oriUrl);
                        }

                        @Override
                        public void preDownloadException(String oriUrl) {
                            loadInitData(videoInfos, oriUrl);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // Shows the toast and resets the loading-more flag; the spinner keeps running.
                tipNetWorkError();
            }
        });
        // The snapping layout manager reports page selection, page release and the first layout to
        // the listener set below.
        SnapHelperLayoutManager layoutManager = new SnapHelperLayoutManager(getContext(),
                RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onChildViewAttachedToWindow(@NonNull View view) {
                Log.d("zxonChildViewAttachedToWindow", "onChildViewAttachedToWindow");
                if (iOnVideoInfoListener != null) {
                    iOnVideoInfoListener.oneVideoAttachWindow();
                }
            }

            // When a page leaves the window, it counts as watched if at least one second has
            // passed since currentPlayingMills. The playback for the current position is reported,
            // and the shared player is released if it was playing this page's video and its screen
            // field is not 1.
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Hyvd videoView = view.findViewById(R.id.videoplayer);

                // Example: playback recorded at 10000 ms and a detach at 10800 ms differ by less
                // than 1000, so videoSum stays the same.
                if (System.currentTimeMillis() - currentPlayingMills >= 1000) {
                    videoSum += 1;
                    if (iOnVideoInfoListener != null) {
                        iOnVideoInfoListener.hasWatchVideoNum(videoSum);
                    }
                }

                reportVideoInfo();


                if (videoView != null && Hyvd.currentHyvd != null) {
                    HyDataSource hyDataSource = videoView.hyDataSource;
                    // Only this page's own video is stopped; a detached page whose data source
                    // lacks the current URL leaves the playing video alone.
                    if (hyDataSource != null && hyDataSource.containsTheUrl(Hyvd.currentHyvd.hyDataSource.getCurrentUrl()) && Hyvd.currentHyvd.screen != 1) {
                        Hyvd.releaseAllVideos();
                    }
                }
            }
        });
        layoutManager.setVideoPageListener(new OnVideoViewPagerListener() {
            @Override
            public void onPageSelected(int position, boolean isBottom) {

                Log.d("zxonPageSelected", "onPageSelected" + position);
                // Repeated callbacks for the same page are ignored, so autoplay and preloading run
                // once per page change.
                if (currentPosition == position) return;
                currentPosition = position;

                VideoInfo adapterItemData = adapter.getItemData(position);
                // Only normal video pages are started here; ad pages are left to their own ad
                // objects.
                if (adapterItemData.getAdType() == AdType.NormalVideo) {
                    autoPlay();
                }
                // Asks the cache to preload the adapter's list relative to the new position; null
                // means no completion callback is wanted.
                HttpProxyCacheServerImpl.getInstance().cacheVideoInfoWithPreloadmanage(getContext(), adapter.getData(), position, null);
            }

            // Starts the first page once the layout manager finishes its first layout.
            @Override
            public void onInitCompleted() {
                autoPlay();
            }

            @Override
            public void onPageRelease(int position, boolean isNext) {
                // Only releasing the current page stops playback; releasing a neighbouring page
                // leaves the player running.
                if (currentPosition == position) {
                    Log.d("zxonPageSelected", "onPageRelease" + position);
                    Hyvd.releaseAllVideos();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh replaces the list once the new first video has been preloaded.
                getVideoListData(true);
            }
        });
        scrollListener = new RecyclerViewScrollListener();
        scrollListener.setPreLoadCount(2);
        scrollListener.setOnLoadListener(new RecyclerViewScrollListener.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.d("zx", "loadmore");
                scrollListener.setLoadingMore(false);
                getVideoListData(false);
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Linear scan of the completion list that returns false when an entry has the same non-null id
     * as the given video. Entries with a null id never match, and a given video with a null id
     * matches nothing, so such a video always counts as valid.
     */
    private boolean isValidPlayTime(VideoInfo currentVideoInfo) {
        for (VideoInfo videoInfo : playCompletionVideoCache) {
            if (videoInfo.getId() != null) {
                if (videoInfo.getId().equals(currentVideoInfo.getId())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Raw screen coordinates of the previous touch event while the progress container is being
     * dragged.
     */
    private double lastX;
    private double lastY;

    /**
     * Makes the given view follow the finger: ACTION_DOWN stores the raw position, and each
     * ACTION_MOVE shifts the view by the change since the previous event through moveInsideRoot,
     * then stores the new position. Returning true consumes every event, so the view receives the
     * whole gesture.
     */
    private void setCoinAnimation(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                double x = event.getRawX();
                double y = event.getRawY();
                Log.d(TAG, "onTouch: " + event.getAction() + ("raw x =" + x + " raw y") + y + "top" + view.getBottom());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    double dx = x - lastX;
                    double dy = y - lastY;
                    Log.d(TAG, "onTouch: dx==" + dx + ",dy==" + dy);

                    int maxWidth = root.getWidth();
                    int maxHeight = root.getHeight();

                    if (maxWidth == 0) {
                        maxWidth = HyAppUtils.getDeviceWidth(getContext());
                    }

                    if (maxHeight == 0) {
                        maxHeight = HyAppUtils.getDeviceHeight(getContext());
                    }

                    Log.d(TAG, "view : l t r b" + view.getLeft() + " " + view.getTop() + " " + view.getRight() + " " + view.getBottom());

                    // A move that would leave root is dropped, but lastX and lastY still advance
                    // below, so the view does not jump to catch up when the finger comes back.
                    moveInsideRoot(view, dx, dy);

                    lastX = x;
                    lastY = y;

                    float tx = (float) (view.getTranslationX() + dx);
                    float ty = (float) (view.getTranslationY() + dy);
                    if (tx < 0) {
                        tx = 0;
                    }
                    if (ty < 0) {
                        ty = 0;
                    }
                    if (tx > maxWidth) {
                        tx = maxWidth;
                    }
                }

                return true;
            }
        });

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(TAG, "LAYOUT CHANGE");
            }
        });
    }

    /**
     * Applies a translation only if the moved view stays fully inside root's width and height;
     * otherwise it returns without moving anything.
     */
    private void moveInsideRoot(View view, double dx, double dy) {
        float layoutX = (float) (view.getTranslationX() + dx);
        float layoutY = (float) (view.getTranslationY() + dy);

        // Example: left 20, translation 0 and dx -30 give tvx -10, so the move is rejected; with
        // left 380, width 100, root width 500 and dx 30, 410 + 100 exceeds 500, so it is rejected
        // too.
        float tvx = view.getLeft() + layoutX;
        float tvy = view.getTop() + layoutY;

        Rect localRect = new Rect();
        boolean localVisible = view.getLocalVisibleRect(localRect);
        Log.d("zxlocal", localVisible + " ");
        Log.d("zxlocal", "local rect" + localRect);
        if (tvx < 0) {
            return;
        }

        if (tvy < 0) {
            return;
        }
        Log.d("zxlocal", "width sum" + tvx + view.getWidth());
        Log.d("zxlocal", "height sum" + tvy + view.getHeight());
        // keep the view inside the root layout
        if (tvx + view.getWidth() > root.getWidth()) {
            return;
        }

        if (tvy + view.getHeight() > root.getHeight()) {
            return;
        }
        view.setTranslationX(layoutX);
        view.setTranslationY(layoutY);
    }

    /**
     * Shows the toast only while a context is attached; the loading-more flag is reset either way.
     */
    private void tipNetWorkError() {
        if (getContext() != null)
            Toast.makeText(getContext(), "网络开小差啦，请重新加载数据", Toast.LENGTH_SHORT).show();
        scrollListener.setLoadingMore(false);
    }

    /**
     * Sends start, stop and duration for the item at currentPosition, but only for normal videos;
     * ad items and a null item are skipped. Example: a start of 5000 and a current time of 12000
     * give a duration of 7000 ms. A failed send is ignored.
     */
    private void reportVideoInfo() {
        VideoInfo info = adapter.getItemData(currentPosition);
        if (info != null) {
            if (info.getAdType() == AdType.NormalVideo) {
                long stopMills = System.currentTimeMillis();
                long playDuration = stopMills - currentPlayingMills;
                Log.d("zx", "fragment byte dance  position = " + currentPosition);
                SelreZaRequest.sendVideoPlayInfo(info.createPlayInfo(String.valueOf(currentPlayingMills), String.valueOf(stopMills), String.valueOf(playDuration)), new BaseEasyCallbackImpl() {
                    @Override
                    public void onFailure(EasyCall call, Throwable e) {

                    }
                });
            }
        }
    }

    /**
     * Builds an endless linear rotation around the view's center; setAnimation attaches it to the
     * spinner, which runs it from its next drawing on.
     */
    private void showAnimateLoading() {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1500);
        // One turn every 1500 ms around the view's center until clearAnimation.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        loadingProgressBar.setAnimation(rotateAnimation);
    }

    /**
     * Stops the rotation and hides the spinner; loadInitData calls it once the first batch is in
     * the adapter.
     */
    private void clearAnimation() {
        loadingProgressBar.clearAnimation();
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Fetches another batch. With isOnRefresh, the batch is first preloaded from index 0, and the
     * adapter is cleared and refilled only when the first new video's URL resolves, so the old
     * list stays visible until then; otherwise the batch goes straight to
     * setAdapterDataWithPreloadAd. On failure, the refresh indicator stops and the network toast
     * is shown.
     */
    public void getVideoListData(boolean isOnRefresh) {
        SelreZaRequest.getVideoList(new StringEasyCallbackImpl() {
            @Override
            public void onSuccessful(String data) {

                Log.d("zxGetVideoListData", "onSuccessful request data = " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.getInt("code");
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    List<VideoInfo> videoInfos =  JsonParseUtils.paraseVideoInfo(getContext(), dataArray);
                    // 手动加载缓存
                    if (isOnRefresh) {
                        HttpProxyCacheServerImpl.getInstance().cacheVideoInfoWithPreloadmanage(getContext(), videoInfos, 0, new IPreloadDownloadFinishListener() {
                            // A callback for any URL other than the first new video's, or an empty
                            // batch, changes nothing.
                            @Override
                            public void preDownloadFinish(String oriUrl, String proxyUrl, boolean isSucessful) {
                                // User have refresh the video
                                if (videoInfos.size() > 0) {
                                    if (oriUrl != null) {
                                        if (oriUrl.equals(videoInfos.get(0).getOss_url())) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                // The swap is posted to the UI thread and skipped
                                                // when there is no activity or it is finishing.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adapter.clearData();
                                                        setAdapterDataWithPreloadAd(videoInfos);
                                                        refreshLayout.setRefreshing(false);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }

                            // A failed preload of the first video refreshes the list the same way,
                            // so a download error does not hold the refresh back.
                            @Override
                            public void preDownloadException(String oriUrl) {
                                // User have refresh the video
                                if (videoInfos.size() > 0) {
                                    if (oriUrl != null) {
                                        if (oriUrl.equals(videoInfos.get(0).getOss_url())) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adapter.clearData();
                                                        setAdapterDataWithPreloadAd(videoInfos);
                                                        refreshLayout.setRefreshing(false);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        });

                    } else {
                        // Load-more path: the batch is handed over without waiting for any
                        // preload.
                        setAdapterDataWithPreloadAd(videoInfos);
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                refreshLayout.setRefreshing(false);
                tipNetWorkError();
            }
        });
    }

    /**
     * Locks on the adapter's list while it records the list size, hands the batch to setData and
     * asks preloadWithPos to place ads, so the recorded size and the positions from getAdPos
     * belong to the same update. The context passed is the activity when there is one, else
     * getContext.
     */
    private void setAdapterDataWithPreloadAd(List<VideoInfo> videoInfos) {
        synchronized (adapter.getData()) {
            int originDataSize = adapter.getData().size();
            adapter.setData(videoInfos);
            preloadWithPos(getActivity() == null ? getContext() : getActivity(), originDataSize, getAdPos(videoInfos) , params == null ? null : params.getAdSlot() );
        }
    }

    /**
     * Acts only for the callback whose URL equals the first video's oss_url, so however many
     * videos report back, only that one fills the adapter and hides the spinner; an empty batch or
     * a null URL on either side changes nothing.
     */
    private void loadInitData(List<VideoInfo> videoInfos, String oriUrl) {
        // show the list once the first video has been preloaded
        if (videoInfos.size() > 0) {
            if (oriUrl != null) {
                if (videoInfos.get(0).getOss_url() != null && oriUrl.equals(videoInfos.get(0).getOss_url())) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setAdapterDataWithPreloadAd(videoInfos);
                                clearAnimation();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Picks ad positions for a batch. A batch of up to 7 items gets one position at its last
     * index; for example, 5 gives [4], and an empty batch gives [-1]. Larger batches get middle -
     * 1 and the batch size: 10 gives middle 5 and [4, 10], and 9 rounds the middle up to 5, giving
     * [4, 9].
     */
    private List<Integer> getAdPos(List<VideoInfo> batch) {
        List<Integer> adPositions = new ArrayList<>();
        int size = batch.size();
        if (size <= 7) {
            adPositions.add(size -1);
        } else  {
            int middle ;
            if (size % 2 == 0) {
                middle = size / 2;
            }  else {
                middle = size / 2 + 1;
            }

            adPositions.add(middle - 1);
            adPositions.add(size);
        }
        return adPositions;
    }

    /**
     * Starts the player in the list's first attached child, if there is one; when the fragment is
     * not marked visible to the user, the shared player is paused right after starting.
     */
    private void autoPlay() {
        if (recyclerView == null || recyclerView.getChildAt(0) == null) {

        } else {
            HyVdStyleByteDance videoPlayer = recyclerView.getChildAt(0).findViewById(R.id.videoplayer);
            if (videoPlayer != null) {
                videoPlayer.startVideoAfterPreloading();
                if (!getUserVisibleHint()) {
                    Hyvd.goOnPlayOnPause();
                }
            }
        }

    }

    /**
     * Fills in the ad size, using the device width or height for a zero value. It then hands the
     * adapter, the size before the update, the ad positions, the slot, the size and
     * playerStateTransmit to the cache server, adding the fit-tab-layout flag when params exist.
     */
    private void preloadWithPos(Context context, int originDataSize, List<Integer> adPos, String adSlot) {

        int tempAdWidth = adWidth;
        int tempAdHeight = adHeight;

        if (tempAdWidth == 0) {
            tempAdWidth = HyAppUtils.getDeviceWidth(context);
        }

        if (tempAdHeight == 0) {
            tempAdHeight = HyAppUtils.getDeviceHeight(context);
        }

        Log.e("zxPreloadSize", "width = " + tempAdWidth + "  height =" + tempAdHeight);
        if (params != null) {
            HttpProxyCacheServerImpl.getInstance().preLoadVideoAd(adapter, originDataSize, adPos, context, adSlot, tempAdWidth,tempAdHeight, params.isFitTabLayout(), playerStateTransmit);
        } else {
            HttpProxyCacheServerImpl.getInstance().preLoadVideoAd(adapter, originDataSize, adPos, context, adSlot, tempAdWidth, tempAdHeight, playerStateTransmit);
        }
    }

    /**
     * Pauses the shared player only when this fragment is marked visible; a fragment not marked
     * visible leaves the player alone.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            Hyvd.goOnPlayOnPause();
        }

        if (iFragmentLifeListener != null) {
            iFragmentLifeListener.onPause();
        }
    }

    /**
     * Resumes only when marked visible, so a fragment that is not the visible page does not
     * restart the shared player.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            Hyvd.goOnPlayOnResume();
        }

        if (iFragmentLifeListener != null) {
            iFragmentLifeListener.onResume();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Can be called before the view exists, so the adapter is touched only after viewCreated is
     * set. For an ad item at the current position, its ad object is resumed or paused; then the
     * shared player follows the new visibility, the superclass records it and the listener is
     * told.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (viewCreated) {
            if (adapter.getData().size() > 0) {
                VideoInfo videoInfo = adapter.getItemData(currentPosition);
                if (videoInfo.getAdType() == AdType.AdVideo) {
                    if (isVisibleToUser) {
                        if (videoInfo.getHyAdAssembleXOpenFeedVideo() != null) {
                            Log.d("videofragment", "onResume");
                            videoInfo.getHyAdAssembleXOpenFeedVideo().onResume();
                        }
                    } else {
                        if (videoInfo.getHyAdAssembleXOpenFeedVideo() != null) {
                            Log.d("videofragment", "onPause");
                            videoInfo.getHyAdAssembleXOpenFeedVideo().onPause();
                        }
                    }

                }
            }
        }
        if (isVisibleToUser) {
            Log.d("zxVideo", "Hyvd.goOnPlayOnResume()");
            Hyvd.goOnPlayOnResume();
        } else {
            Log.d("zxVideo", " Hyvd.goOnPlayOnPause()");
            Hyvd.goOnPlayOnPause();
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (iFragmentLifeListener != null) {
            // viewCreated lets the listener tell calls made before the view was created apart.
            iFragmentLifeListener.setUserVisiable(viewCreated, isVisibleToUser);
        }
    }

    /**
     * On destroy, videos are released through Hyvd and all pending tasks in PreloadManager are
     * removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Hyvd.releaseAllVideos();
        Log.d("zxcancelPreload", "cancel preload task");
        PreloadManager.getInstance(getContext()).removeAllPreloadTask();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Takes the same path as pull-to-refresh, but this method does not switch the refresh
     * indicator on.
     */
    @Override
    public void refresh() {
        getVideoListData(true);
    }

    @Override
    public void setIOnVideoInfoListener(IOnVideoInfoListener iOnVideoInfoListener) {
        this.iOnVideoInfoListener = iOnVideoInfoListener;
    }

    /**
     * Must run after onViewCreated, because the container is looked up there. It replaces the
     * default progress view with the caller's view and switches the cycle length to
     * params.getBaseMaxVideoProgress, which onProgress uses only when params is not null.
     */
    @Override
    public void setVideoProgressContainer(View view, FrameLayout.LayoutParams params) {
        videoProgressContainer.removeAllViews();
        useCustomProgress = true;
        videoProgressContainer.addView(view, params);
    }

    /**
     * The ratio is stored as given and parsed at every reward, so a non-numeric ratio fails only
     * when a reward is shown or paid.
     */
    @Override
    public void setCoinRatio(String ratio) {
        Log.e("zxtimesetting", "setting ratio = " + ratio);
        coinRatio = ratio;
        Log.e("zxtimesetting", "setting coinRatio = " + coinRatio);
    }

    /**
     * Downloads two Lottie JSON files from LOTTIE_HOST into the cache directory under fixed names,
     * then parses each one: the first goes to the progress ring and the second to the coin
     * animation. Download failures are only logged, which leaves that view without a composition.
     */
    private void loadUrl() {
        String reqUrl = SelreZaXopenConst.LOTTIE_HOST + "/lottie/100000006/loadings.json";
        String reqUrl2 = SelreZaXopenConst.LOTTIE_HOST + "/lottie/100000006/sahua.json";

        EasyNetwork.sendRequest(new Request(new Request.Builder().url(reqUrl)), new FileEasyCallbackImpl(HyAppUtils.getCacheFileDirectory(getContext()).getAbsolutePath(), "lottieFile") {
            @Override
            public void onProgressUpdated(int currentLength, int totalLength, int percent) {

            }

            @Override
            public void onSuccessful(File file) {
                //设置动画
                try {
                    Log.e("zxloadRemoteLottie", "load onSuccessful");
                    // The second argument is the cache key Lottie stores the parsed composition
                    // under; the listener sets the composition once parsing succeeds.
                    LottieTask<LottieComposition> composition = LottieCompositionFactory.fromJsonInputStream(new FileInputStream(file), "huosuCounter");
                    composition.addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition result) {
                            loadingLottie.setComposition(result);
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable error) {
                Log.d("zxloadRemoteLottie", "load onFailure");
            }
        });

        EasyNetwork.sendRequest(new Request(new Request.Builder().url(reqUrl2)), new FileEasyCallbackImpl(HyAppUtils.getCacheFileDirectory(getContext()).getAbsolutePath(), "lottieFile2") {
            @Override
            public void onProgressUpdated(int currentLength, int totalLength, int percent) {

            }

            @Override
            public void onSuccessful(File file) {
                //设置动画
                try {
                    Log.e("zxloadRemoteLottie", "load suahua onSuccessful");
                    // Parsed under its own cache key, so it stays apart from the ring's
                    // composition.
                    LottieTask<LottieComposition> composition = LottieCompositionFactory.fromJsonInputStream(new FileInputStream(file), "huosuSahua");
                    composition.addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition result) {
                            jinbiLottie.setComposition(result);
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable error) {
                Log.d("zxloadRemoteLottie", "load onFailure");
            }
        });
    }


}
