package com.dorlenex.hyadxsdk.interfoot;

public interface IVideoProgressCallBack {
    /**
     * Like the inner callback, plus an activityCreate flag.
     */
    void onProgress(String jsonPosition, long position, long buffered, long totalDuration, boolean activityCreate);
}
