/*
 * Reports video playback progress as JSON text plus position, duration and interval.
 */
package com.dorlenex.hyadxsdk.interfoot;

public interface IVideoInnerProgressCallBack {
    void onProgress(String jsonPosition, long position, long duration, long interval);
}
