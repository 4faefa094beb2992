/*
 * Writes debug-level messages to Android's log, under the Recorder tag or one the caller gives.
 */
package app.recorder.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Recorder";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
