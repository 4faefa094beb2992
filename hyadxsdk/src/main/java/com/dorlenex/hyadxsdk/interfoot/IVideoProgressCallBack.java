package com.dorlenex.hyadxsdk.interfoot;

public interface IVideoProgressCallBack {
    /**
     * Like the inner callback, plus whether the video is playing.
     */
    void onProgress(String jsonPosition, long position, long duration, long interval, boolean playing);
}
