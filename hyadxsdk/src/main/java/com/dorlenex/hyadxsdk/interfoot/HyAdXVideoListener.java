package com.dorlenex.hyadxsdk.interfoot;

/**
 * Playback control of an ad that shows a video.
 */
public interface HyAdXVideoListener {
    void onPause();

    void onResumePlay();

    void startPaly();
}
