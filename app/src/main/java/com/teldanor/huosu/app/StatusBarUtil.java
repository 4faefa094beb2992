/*
 * init sets the window flags and the transparent colour. setColor only forwards to
 * setStatusBarColor, which pads the given root view down by the bar's height and paints it.
 */
package com.teldanor.huosu.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * The screens draw under a transparent status bar; a coloured one is a padded, coloured root view.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the status_bar_height resource is missing, the height is 0, so no top padding is
        // added.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setColor(Activity activity, View rootLayout, int color) {
        setStatusBarColor(activity, rootLayout, color);
    }

    public static void setStatusBarColor(Context context, View rootLayout, int color) {
        // The top padding is replaced rather than added to, so calling this again doesn't push the
        // content further down.
        rootLayout.setPadding(rootLayout.getPaddingLeft(), getStatusBarHeight(context), rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
        rootLayout.setBackgroundColor(color);
    }
}
