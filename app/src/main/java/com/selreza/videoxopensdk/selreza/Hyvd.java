package com.selreza.videoxopensdk.selreza;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A video player: one plays at a time (currentHyvd). Its states are the STATE_ values; while it
 * plays, onProgress comes every 100 ms. What it shows is up to its subclass.
 */
public abstract class Hyvd extends FrameLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARING_PLAYING = 3;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;

    public static Hyvd currentHyvd;

    public HyDataSource hyDataSource;
    public int state = STATE_NORMAL;
    /**
     * Where the player shows, as its host set it: 0 in the list, 1 full screen, 2 small.
     */
    public int screen;
    protected Class mediaInterfaceClass;
    protected HyMediaIjk mediaInterface;
    /**
     * Holds the video's surface while it plays.
     */
    protected ViewGroup textureViewContainer;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            long position = mediaInterface.getCurrentPosition();
            long duration = mediaInterface.getDuration();
            onProgress(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
            postDelayed(this, 100);
        }
    };

    public Hyvd(Context context) {
        super(context);
        init(context);
    }

    public Hyvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract void init(Context context);

    public abstract void setBufferProgress(int bufferProgress);

    /**
     * Gives the player a video; a player reused while it plays stops first.
     */
    public void setUp(HyDataSource hyDataSource, int screen, Class mediaInterfaceClass) {
        if (this == currentHyvd) {
            releaseAllVideos();
        }
        this.hyDataSource = hyDataSource;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        onStateNormal();
    }

    /**
     * Plays the video from its address (the preloaded copy or the proxy's); the one playing
     * before stops.
     */
    public void startVideoAfterPreloading() {
        releaseAllVideos();
        currentHyvd = this;
        try {
            mediaInterface = (HyMediaIjk) mediaInterfaceClass.getConstructor(Hyvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SurfaceView surface = new SurfaceView(getContext());
        surface.getHolder().addCallback(mediaInterface);
        textureViewContainer.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onStatePreparing();
        mediaInterface.prepare();
    }

    public static void releaseAllVideos() {
        if (currentHyvd != null) {
            Hyvd hyvd = currentHyvd;
            currentHyvd = null;
            hyvd.textureViewContainer.removeAllViews();
            hyvd.mediaInterface.release();
            hyvd.onStateNormal();
        }
    }

    /**
     * Pauses the video playing or about to play, as when its screen goes away.
     */
    public static void goOnPlayOnPause() {
        if (currentHyvd != null && (currentHyvd.state == STATE_PLAYING || currentHyvd.state == STATE_PREPARING)) {
            if (currentHyvd.state == STATE_PLAYING) {
                currentHyvd.mediaInterface.pause();
            }
            currentHyvd.onStatePause();
        }
    }

    /**
     * Goes on with the video goOnPlayOnPause or its user paused; one paused before it was ready
     * starts once it is.
     */
    public static void goOnPlayOnResume() {
        if (currentHyvd != null && currentHyvd.state == STATE_PAUSE) {
            if (currentHyvd.mediaInterface.prepared) {
                currentHyvd.mediaInterface.start();
                currentHyvd.onStatePlaying();
            } else {
                currentHyvd.state = STATE_PREPARING;
            }
        }
    }

    public void onPrepared() {
        if (state == STATE_PREPARING) {
            onStatePreparingPlaying();
            mediaInterface.start();
            onStatePlaying();
        }
    }

    public void onCompletion() {
        if (hyDataSource.looping) {
            onCompletedLooped();
        } else {
            onStateAutoComplete();
        }
    }

    /**
     * A looping video came to its end: it plays again from the start.
     */
    public void onCompletedLooped() {
        mediaInterface.start();
    }

    public void onError() {
        onStateError();
    }

    public void onProgress(int progress, long position, long duration) {
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
        removeCallbacks(progressTick);
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    public void onStatePreparingPlaying() {
        state = STATE_PREPARING_PLAYING;
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
        removeCallbacks(progressTick);
        postDelayed(progressTick, 100);
    }

    public void onStatePause() {
        state = STATE_PAUSE;
        removeCallbacks(progressTick);
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
        removeCallbacks(progressTick);
    }

    public void onStateError() {
        state = STATE_ERROR;
        removeCallbacks(progressTick);
    }
}
