/*
 * Creates a MediaPlayer in prepare() and listens to it, sending prepared, completion, error and
 * buffering events back to its Hyvd. prepare() must come first, because the other calls use
 * mediaPlayer while it is still null. As the surface's callback, it attaches the display when the
 * SurfaceView that Hyvd adds is created and detaches it when the surface is destroyed.
 */
package com.selreza.videoxopensdk.selreza;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The media engine of a player: Android's MediaPlayer, made and answering on the main thread.
 * The picture goes to the player's surface once that exists.
 */
public class HyMediaIjk implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    private final Hyvd hyvd;
    private MediaPlayer mediaPlayer;
    /**
     * Package-visible so Hyvd.goOnPlayOnResume can tell whether start() is allowed yet. It is only
     * ever set true, and Hyvd makes a new HyMediaIjk for each start.
     */
    boolean prepared;

    public HyMediaIjk(Hyvd hyvd) {
        this.hyvd = hyvd;
    }

    public void prepare() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mediaPlayer.setDataSource(hyvd.hyDataSource.getCurrentUrl());
            // prepareAsync returns at once and onPrepared comes later; an IOException from
            // setDataSource reports through hyvd.onError right away.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            hyvd.onError();
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void seekTo(long time) {
        mediaPlayer.seekTo((int) time);
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        hyvd.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        hyvd.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        hyvd.onError();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        hyvd.setBufferProgress(percent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }
}
