/*
 * Plays one video on a SurfaceView with a MediaPlayer, scaling the surface to the video's aspect
 * ratio and overlaying a loading spinner and a play icon. Setting a source while IDLE starts async
 * preparation; playback begins only once both onPrepared and surfaceCreated have arrived, which
 * tryToPrepare checks from either side. The state field tracks the lifecycle and gates the
 * progress timer and the surface handling. Events go out through PlayCallback, a Timer posts
 * progress to the UI thread every progressInterval ms, and detaching from the window releases the
 * player for good.
 */
package com.dorlenex.hyadxsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorlenex.hyadxsdk.manager.ManagerHolder;
import com.dorlenex.hyadxsdk.device.DisplayUtil;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.interfoot.IVideoInnerProgressCallBack;
import com.dorlenex.hyadxsdk.ui.widget.PlayIconView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoView extends RelativeLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener {
    /**
     * Lifecycle stages kept in state; this class sets them from its own methods and callbacks
     * rather than reading them back from the player.
     */
    public enum PlayState {
        IDLE,
        INITIALIZED,
        PREPARED,
        PREPARING,
        STARTED,
        STOPPED,
        PAUSED,
        PLAYBACKCOMPLETED,
        ERROR,
        END,
    }


    protected Context context;
    protected SurfaceHolder surfaceHolder;
    protected SurfaceView surfaceView;
    protected MediaPlayer mediaPlayer;
    protected View playIconView;
    /**
     * When true, tryToPrepare starts playback as soon as preparation and the surface are both
     * ready; initView sets it true.
     */
    protected boolean shouldAutoplay;
    /**
     * Set by onCompletion so the next start() rewinds to 0 before playing; start() clears it as it
     * uses it.
     */
    boolean seekToStart = false;
    protected PlayState state, stateBeforeSeek;
    /**
     * -1 while preparing marks the size as unknown, and updateVideoSize does nothing until
     * tryToPrepare reads the real size from the player.
     */
    protected int videoWidth, videoHeight;
    /**
     * The two halves of readiness: prepared comes from onPrepared and surfaceReady from the
     * surface callbacks; both must be true for tryToPrepare to proceed.
     */
    protected boolean prepared, surfaceReady;
    protected View loadingBar;
    protected MediaPlayer.OnPreparedListener preparedListener;
    protected MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    /**
     * When true, the next onDetachedFromWindow keeps the player alive instead of releasing it; the
     * flag is cleared after that one detach.
     */
    protected boolean detachedByFullscreen;
    protected PlayCallback playCallback;
    protected IVideoInnerProgressCallBack progressCallback;
    protected ProgressTask progressTask;
    protected Timer progressTimer;
    /**
     * Milliseconds between progress ticks; the same value is passed to the progress callback with
     * each tick.
     */
    protected long progressInterval = 100;

    /**
     * 取消进度条定时器
     */
    public void cancelProgressTimer() {
        // Both are cancelled because a cancelled Timer can't be scheduled again;
        // startProgressTimer creates a fresh timer and task on each call.
        if (progressTimer != null)
            progressTimer.cancel();
        if (progressTask != null)
            progressTask.cancel();
    }

    public void setVolume(float left, float right) {
        // Any Throwable from the player is reported rather than thrown, so callers never see an
        // exception from this method.
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setVolume(left, right);
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    protected void initView() {
        // In a layout editor preview no player or children are created, leaving those fields null.
        if (isInEditMode())
            return ;
        shouldAutoplay = true;
        state = PlayState.IDLE;
        this.setBackgroundColor(Color.BLACK);
        // One player is created per view and reused until onDetachedFromWindow releases it; after
        // that the view can't play again.
        mediaPlayer = new MediaPlayer();

        surfaceView = new SurfaceView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
        addView(surfaceView);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // These callbacks drive surfaceReady and attach the player's display to the surface.
        surfaceHolder.addCallback(this);

        loadingBar = new ProgressBar(context);
        lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        loadingBar.setLayoutParams(lp);
        addView(loadingBar);


        // Children stack in add order: the surface, then the spinner, then the play icon on top,
        // all centred.
        playIconView = new PlayIconView(context);
        lp = new LayoutParams(
                DisplayUtil.dpToPx(context, 56),
                DisplayUtil.dpToPx(context, 56)
        );
        lp.addRule(CENTER_IN_PARENT);
        playIconView.setLayoutParams(lp);
        playIconView.setVisibility(GONE);
        addView(playIconView);
    }

    public VideoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public boolean isPlaying() {
        try {
            if (this.mediaPlayer != null) {
                return this.mediaPlayer.isPlaying();
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
        return false;
    }

    public void pause() {
        Logger.debug("HyAdXVideoView", "pause");
        try {
            if (this.mediaPlayer != null) {
                // The play icon shows while paused; start() hides it again.
                playIconView.setVisibility(VISIBLE);
                this.state = PlayState.PAUSED;
                this.mediaPlayer.pause();
                playCallback.onPause();
                // The timer keeps running while paused, and ProgressTask still reports in the
                // PAUSED state, so listeners keep receiving the frozen position.
                startProgressTimer();
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    public void reset() {
        Logger.debug("HyAdXVideoView", "reset");
        try {
            if (this.mediaPlayer != null) {
                // Back to IDLE so a new source can be given with setVideoPath or setVideoURI.
                this.state = PlayState.IDLE;
                this.mediaPlayer.reset();
                playCallback.onReset();
                cancelProgressTimer();
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    public void updateVideoSize() {
        Logger.debug("HyAdXVideoView", "resize: " + videoHeight + " " + videoWidth);
        // Skipped while the size is unknown during preparation.
        if (videoWidth == -1 || videoHeight == -1)
            return;

        View parent = (View) getParent();
        if (parent != null) {
            // Fits the video inside the parent while keeping its aspect ratio. Example: a
            // 1920x1080 video (1.78) in a 1080x1920 parent (0.56) is relatively wider, so the
            // width stays 1080 and the height becomes 1080 / 1.78 = 607.
            float videoProportion = (float) videoWidth / (float) videoHeight;
            float screenProportion = (float) parent.getWidth() / (float) parent.getHeight();
            int newWidth = parent.getWidth(), newHeight = parent.getHeight();
            if (videoProportion > screenProportion) {
                newHeight = (int) (parent.getWidth() / videoProportion);
            } else {
                newWidth = (int) ((float) parent.getHeight() * videoProportion);
            }
            Logger.debug("HyAdXVideoView", "Resizing: newWidth: " + newWidth + " - newHeight: " + newHeight);
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            Logger.debug("HyAdXVideoView", "Resizing: lp.width: " + lp.width + " - lp.height: " + lp.height);
            // Returning when nothing changed avoids an extra layout pass, since surfaceChanged
            // calls this after every surface change.
            if (lp.width == newWidth && lp.height == newHeight) {
                return;
            }

            lp.width = newWidth;
            lp.height = newHeight;
            surfaceView.setLayoutParams(lp);
        }
    }

    public int getCurrentPosition() {
        try {
            if (this.mediaPlayer != null) {
                return this.mediaPlayer.getCurrentPosition();
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
        return 0;
    }

    /**
     * Synchronized on this view, the same lock held by onPrepared and surfaceCreated.
     */
    public synchronized PlayState getCurrentState() {
        return state;
    }

    public int getDuration() {
        try {
            // Returns 0 when the player is released or throws.
            if (this.mediaPlayer != null) {
                return this.mediaPlayer.getDuration();
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
        return 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public void start() {
        Logger.debug("HyAdXVideoView", "start");
        if (mediaPlayer != null) {
            Logger.debug("HyAdXVideoView", "start, mediaPlayer.getCurrentPosition() is " + mediaPlayer.getCurrentPosition());
            state = PlayState.STARTED;
            playIconView.setVisibility(GONE);
            // Completion goes only to this view's onCompletion, which is why
            // setOnCompletionListener ignores its argument.
            mediaPlayer.setOnCompletionListener(this);
            // After a completed playback the player is rewound first, so start() replays from the
            // beginning.
            if (seekToStart) {
                seekToStart = false;
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.start();
            playCallback.onStart();
            startProgressTimer();
        }
    }

    /**
     * Resets readiness for the new source: until onPrepared fires, prepared is false and the size
     * is unknown; onPrepared or onError follows asynchronously.
     */
    protected void startPreparing() {
        showLoading();
        prepared = false;
        videoWidth = videoHeight = -1;

        // These listeners route the player's events back into this view's own handlers.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        state = PlayState.PREPARING;

        // prepareAsync returns at once; the result arrives later in onPrepared or onError.
        mediaPlayer.prepareAsync();

    }

    protected void showLoading() {
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * 启动进度条定时器
     */
    public void startProgressTimer() {
        Log.i("HyAdXVideoView", "startProgressTimer:  [" + this.hashCode() + "] ");
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        // Runs at once, then every progressInterval ms, on the Timer's own thread.
        progressTimer.schedule(progressTask, 0, progressInterval);
    }

    public class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // Only these states report progress; the check runs on the Timer thread, while the
            // position and duration are read on the UI thread through post.
            if (state == PlayState.STARTED || state == PlayState.PAUSED || state == PlayState.PREPARING) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        long position = getCurrentPosition();
                        long duration = getDuration();
                        long time = position * 100 / (duration == 0 ? 1 : duration);
                        if (duration > 0) {
                            Log.d("zxProgressTimeTask", "duration = " + duration + "current position = " + position);
                        }
                        if (progressCallback != null) {
                            // The first argument is always an empty string here.
                            progressCallback.onProgress("", position, duration, progressInterval);
                        }
                    }
                });

            }

        }
    }

    protected void hideLoading() {
        loadingBar.setVisibility(GONE);
    }

    protected void tryToPrepare() {
        Logger.debug("HyAdXVideoView", "tryToPrepare: " + surfaceReady + " " + prepared);
        // Called from both onPrepared and surfaceCreated; whichever arrives second finds both
        // flags true and finishes preparation.
        if (surfaceReady && prepared) {
            if (mediaPlayer != null) {
                // The real size must be read before updateVideoSize, which ignores the -1
                // placeholders.
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
            }
            updateVideoSize();
            hideLoading();
            // notify the outside if that is needed
            state = PlayState.PREPARED;
            // State is set to PREPARED before start() so autoplay moves it on to STARTED; the
            // listeners below are told afterwards, so with autoplay on they see STARTED.
            if (shouldAutoplay)
                start();
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
            if (playCallback != null) {
                playCallback.onPrepared();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("HyAdXVideoView", "onCompletion, this.mediaPlayer.isLooping() is " + mediaPlayer.isLooping());
        // Set before the looping branch so a looping restart also rewinds to 0; for non-looping
        // playback it makes the next start() replay from the beginning.
        seekToStart = true;
        if (!mediaPlayer.isLooping()) {
            state = PlayState.PLAYBACKCOMPLETED;
        } else {
            start();
        }
        playIconView.setVisibility(GONE);
        playCallback.onCompletion(mp);
        cancelProgressTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.info("HyAdXVideoView", "onDetachedFromWindow - detachedByFullscreen: " + detachedByFullscreen);
        super.onDetachedFromWindow();
        // A detach flagged by detachedByFullscreen keeps the player; any other detach tears it
        // down and leaves the state at END.
        if (!detachedByFullscreen) {
            if (mediaPlayer != null) {
                // The position is read and reported before release, while the player still holds
                // it.
                playCallback.onDetached(getCurrentPosition());
                // Listeners are cleared before stop and release so no further callback reaches
                // this view.
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnSeekCompleteListener(null);
                mediaPlayer.setOnCompletionListener(null);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // Nulling the player turns the null-checked methods into no-ops, and setVideoPath
                // then throws.
                mediaPlayer = null;
            }
            cancelProgressTimer();
            prepared = false;
            surfaceReady = false;
            state = PlayState.END;
        }
        // Cleared on every detach, so one fullscreen flag covers exactly one detach.
        detachedByFullscreen = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("HyAdXVideoView", "onError called - " + what + " - " + extra);
        hideLoading();
        state = PlayState.ERROR;

        cancelProgressTimer();
        playCallback.onError(mp, what, extra);
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener if one is set, which is this view's onCompletion once start() has
        // registered it.
        return false;
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        Logger.debug("HyAdXVideoView", "onPrepared called");
        // prepared is set before tryToPrepare so the check can proceed when the surface is already
        // ready.
        prepared = true;
        tryToPrepare();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Logger.debug("HyAdXVideoView", "onRestoreInstanceState");
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Logger.debug("HyAdXVideoView", "onSaveInstanceState");
        return super.onSaveInstanceState();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.debug("HyAdXVideoView", "onSeekComplete");
        hideLoading();
        if (stateBeforeSeek != null) {
            // Restores the state saved before a seek: STARTED and PAUSED go through start() and
            // pause() with their side effects, PLAYBACKCOMPLETED and PREPARED only set state, and
            // any other value leaves state alone.
            switch (stateBeforeSeek) {
                case STARTED:
                    start();
                    break;
                case PAUSED:
                    pause();
                    break;
                case PLAYBACKCOMPLETED:
                    state = PlayState.PLAYBACKCOMPLETED;
                    break;
                case PREPARED:
                    state = PlayState.PREPARED;
                    break;
            }
        }

        if (seekCompleteListener != null)
            seekCompleteListener.onSeekComplete(mp);
        cancelProgressTimer();
    }

    public void setActivity(Activity activity) {
        activity.getRequestedOrientation();
    }

    // Setters
    public void setInnerProgressCallBack(IVideoInnerProgressCallBack progressCallBack) {
        this.progressCallback = progressCallBack;
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null)
            mediaPlayer.setLooping(looping);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnBufferingUpdateListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // the listener is ignored; completion is handled by this view
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        // the listener is ignored; errors are handled by this view
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnInfoListener(listener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Stored only while a player exists; tryToPrepare calls it after this view's own handling
        // of preparation.
        if (mediaPlayer != null)
            preparedListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        // Called by onSeekComplete after the earlier state has been restored.
        if (mediaPlayer != null)
            seekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    public void setShouldAutoplay(boolean shouldAutoplay) {
        this.shouldAutoplay = shouldAutoplay;
    }

    public void setVideoPath(String path) throws IOException {
        // Unlike setVideoURI, this throws instead of returning quietly when the player is released
        // or the state isn't IDLE; call reset() first to reuse a player for a new source.
        if (mediaPlayer == null)
            throw new RuntimeException("Media Player is not initialized");

        if (state != PlayState.IDLE)
            throw new IllegalStateException("FullscreenVideoView Invalid State: " + state);

        mediaPlayer.setDataSource(path);
        state = PlayState.INITIALIZED;
        startPreparing();
    }

    public void setVideoPlayCallback(PlayCallback callback) {
        this.playCallback = callback;
    }

    /**
     * local video or remote video
     *
     * @param videoUri
     */
    public void setVideoURI(Uri videoUri) {
        if (mediaPlayer == null) {
            return;
        }
        if (state != PlayState.IDLE)
            return ;
        try {
            // The first attempt uses the path ManagerHolder gives for the URI's string; if
            // anything there throws, the URI itself is handed to the player.
            String localFinalPath = ManagerHolder.getInstance().getLocalPath(videoUri.toString());
            mediaPlayer.setDataSource(localFinalPath);
            state = PlayState.INITIALIZED;
            startPreparing();
        } catch (Exception e) {
            ErrorReporter.report(e);
            try {
                mediaPlayer.setDataSource(context, videoUri);
                state = PlayState.INITIALIZED;
                startPreparing();
            } catch (IOException e1) {
                // A failure of the second attempt is only reported, and no preparation starts.
                ErrorReporter.report(e1);
            }
        }
    }

    /**
     * pause, reset, start, onCompletion, onError and the detach handler call this without a null
     * check, so set it before giving a source.
     */
    public interface PlayCallback {
        void onCompletion(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);

        void onStart();

        void onPause();

        void onDetached(int pos);

        void onReset();

        void onPrepared();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("HyAdXVideoView", "surfaceChanged called");
        // Resizing is posted to the main thread, where layout params are changed; the parent's
        // size is read when the posted task runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateVideoSize();
            }
        });
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("HyAdXVideoView", "surfaceCreated called = " + state);
        // Each new surface replaces the old one, so the display is re-attached on every creation,
        // while the player is not yet released.
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(surfaceHolder);
        // Only the first creation after a destroy counts; surfaceDestroyed clears the flag.
        if (!surfaceReady) {
            surfaceReady = true;
            // If the player is already past preparation, the new surface only gets the display,
            // with no second prepare or autoplay.
            if (state == PlayState.PREPARED || state == PlayState.PAUSED
                    || state == PlayState.STARTED || state == PlayState.PLAYBACKCOMPLETED)
                return ;
            tryToPrepare();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("HyAdXVideoView", "surfaceDestroyed called");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Playback pauses when the surface goes away, and it isn't resumed when a new surface
            // is created, because surfaceCreated returns early in PAUSED.
            pause();
        }
        surfaceReady = false;
    }

}
