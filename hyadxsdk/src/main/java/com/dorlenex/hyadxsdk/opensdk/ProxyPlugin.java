package com.dorlenex.hyadxsdk.opensdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen that HyAdXOpenProxyActivity runs: the proxy creates it by name, attaches itself as its
 * host and forwards each lifecycle callback.
 */
public interface ProxyPlugin {
    void attach(Activity host);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    /**
     * True when the plugin has handled back itself.
     */
    boolean handleBackPressed();
}
