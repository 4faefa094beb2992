/*
 * A video ad screen run as a ProxyPlugin inside a host Activity. attach must come before onCreate,
 * because onCreate reads the host's SearchId extra and uses it as the key into AdState.adCache and
 * AdState.listeners. The cached answer and its listener are handed to a VideoCallbackLayout, which
 * becomes the host's content. The remaining lifecycle hooks do nothing, and back is never consumed
 * here.
 */
package com.dorlenex.hyadxsdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorlenex.hyadxsdk.opensdk.ProxyPlugin;
import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.ui.VideoCallbackLayout;

/**
 * A full-screen or reward video ad: the "SearchId" extra names the cached answer and the listener
 * registered for it; the video plays at once.
 */
public class VideoAdActivity implements ProxyPlugin {

    /**
     * Set by attach; every later call depends on it.
     */
    private Activity host;
    private VideoCallbackLayout layout;

    public VideoAdActivity() {
    }

    @Override
    public void attach(Activity host) {
        this.host = host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String searchId = host.getIntent().getStringExtra("SearchId");
        // The cached answer and its listener are looked up under the same SearchId.
        layout = new VideoCallbackLayout(host, AdState.adCache.get(searchId), AdState.listeners.get(searchId), searchId, false);
        layout.setupViews(host);
        host.setContentView(layout);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean handleBackPressed() {
        // Returning false leaves back handling to the caller.
        return false;
    }
}
