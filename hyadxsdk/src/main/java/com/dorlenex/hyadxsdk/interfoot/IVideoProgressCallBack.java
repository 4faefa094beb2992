package com.dorlenex.hyadxsdk.interfoot;

public interface IVideoProgressCallBack {
    /**
     * Like the inner callback, but led by the ad's search id, plus whether the video is playing.
     */
    void onProgress(String searchId, long position, long duration, long interval, boolean playing);
}
