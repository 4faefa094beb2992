/*
 * Callbacks for a splash ad's outcomes: shown, filled with its view, timed out, clicked, failed,
 * or skipped.
 */
package com.dorlenex.hygamexopensdk.interfoot;

import android.view.View;

public interface HyGameXOpenSplashListener {
    void onAdShow(int code, String msg);

    void onAdFill(int code, String msg, View v);

    void onAdTimeOver(int error_code, String msg);

    void onAdClick(int error_code, String msg);

    void onAdFailed(int error_code, String msg);

    void onAdSkip(int error_code, String msg);
}
