/*
 * Forwards a fragment's start, resume, pause, stop and destroy callbacks to a single LifeListener.
 * Each override calls super first and then the listener, but only if one has been set. Callbacks
 * that arrive before setListener are dropped, and onCreate is not forwarded.
 */
package com.dorlenex.hyadxsdk;

import android.app.Fragment;
import android.os.Bundle;

import com.dorlenex.hyadxsdk.interfoot.LifeListener;

public class LifecycleFragment extends Fragment {

    /**
     * Only one listener is kept, so a later setListener call replaces the earlier one.
     */
    private LifeListener listener;

    public void setListener(LifeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // super runs before the listener here too, so the listener sees the fragment already past
        // its own destroy handling.
        super.onDestroy();
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop();
        }
    }
}
