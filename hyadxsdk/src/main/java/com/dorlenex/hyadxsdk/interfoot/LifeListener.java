package com.dorlenex.hyadxsdk.interfoot;

import android.os.Bundle;

/**
 * The lifecycle of the activity that shows an ad, as a headless fragment sees it.
 */
public interface LifeListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
