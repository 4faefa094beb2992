package app.recorder;

import android.content.Context;

/**
 * Holds the application context the recorder works with. The host app calls init once, before it
 * records or reports anything.
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    private volatile Context context;

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
