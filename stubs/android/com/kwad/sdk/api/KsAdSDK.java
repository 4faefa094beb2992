/*
 * Stand-in for Kuaishou's KsAdSDK (not served): the called members only; init records that the SDK
 * was started, and the package-private helpers below make and watch the plain placeholder view that
 * every Kuaishou stand-in ad shows.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsAdSDK {

    static final int NOT_STARTED = -1;
    static final String NOT_STARTED_MESSAGE = "KsAdSDK.init has not been called";

    private static SdkConfig config;

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        Log.i("KsAdSDK", "init appId=" + sdkConfig.appId);
    }

    /** Works before init too; loads asked for then fail through their listener's onError. */
    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }

    static boolean started() {
        return config != null;
    }

    /** Runs the task on the main looper, as an SDK callback would arrive. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static FrameLayout placeholder(Context context) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(0xFFFF5000);
        TextView label = new TextView(context);
        label.setText("快手 广告");
        label.setTextColor(Color.WHITE);
        label.setPadding(24, 24, 24, 24);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return box;
    }

    /** Runs shown the first time the view is attached to a window, and clicked on each click. */
    static void watch(View view, final Runnable shown, final Runnable clicked) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.run();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows the view over the whole screen; closing it (back) dismisses it. */
    static void showFullScreen(Activity activity, View view, DialogInterface.OnDismissListener dismissed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(dismissed);
        dialog.show();
    }
}
