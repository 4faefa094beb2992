/*
 * Shared by the ad-network stand-ins (CSJ, GDT, Kuaishou; not served): the plain placeholder view
 * an ad shows, its show and click reports, the full-screen window of the full-screen ads, and
 * callbacks posted to the main looper as an SDK's would arrive; and the slot ids with which a run
 * makes a network answer otherwise.
 */
package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Placeholders {

    /**
     * Network slot ids with which a run plays a network's other answers: no ad, an error, a render
     * that fails, or an answer that comes LATE_MILLIS late. Kuaishou's slot ids are numbers, so
     * there KS_EMPTY means no ad and KS_ERROR an error.
     */
    public static final String EMPTY = "empty";
    public static final String ERROR = "error";
    public static final String RENDER_FAIL = "render-fail";
    public static final String LATE = "late";
    public static final long LATE_MILLIS = 10000;
    public static final long KS_EMPTY = 204;
    public static final long KS_ERROR = 500;
    public static final int ERROR_CODE = -2;
    public static final String ERROR_MESSAGE = "no ad for this slot";

    /** A solid box of the network's colour with a label naming it. */
    public static FrameLayout view(Context context, String text, int color) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        box.addView(label(context, text), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return box;
    }

    public static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setPadding(24, 24, 24, 24);
        return label;
    }

    /** Runs shown the first time the view is attached to a window, and clicked on each click. */
    public static void watch(View view, final Runnable shown, final Runnable clicked) {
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
    public static void showFullScreen(Activity activity, View view, DialogInterface.OnDismissListener dismissed) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(dismissed);
        dialog.show();
    }

    /** Runs the task on the main looper after the delay, as an SDK callback would arrive. */
    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
