/*
 * Gathers small app helpers: the Android id, toasts, growth-task reporting, dp conversion, the
 * keyboard mode, and phone-number checks.
 */
package com.teldanor.huosu.app;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.HyGrowingXOpenReportFinishMission;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenReportFinishMissionListener;
import com.dorlenex.hygrowingxsdk.utils.ClipboardHelper;

public class CommonUtils {

    public static String getAndroidId(Context context) {
        // Settings.Secure may return null, and the value is returned unchanged.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports a finished task of the user to the growth SDK; the outcome is only logged.
     */
    public static void reportTask(String uid, final String taskId) {
        // Only constructing the request is shown here. Success and failure both end in a log line
        // under the "zxTask" tag, and nothing is returned to the caller.
        new HyGrowingXOpenReportFinishMission(uid, taskId, new HyGrowingXOpenReportFinishMissionListener() {
            @Override
            public void onReportFinishMissionSuccess(int code) {
                Log.d("zxTask", "report " + taskId + " " + code);
            }

            @Override
            public void onReportFinishMissionError(int errorCode, String errMsg) {
                Log.d("zxTask", "report " + taskId + " failed " + errorCode + " " + errMsg);
            }
        });
    }

    public static int dp2px(Context context, float dp) {
        // The 0.5 rounds to the nearest pixel. For example, 48 dp at density 3 gives 144.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The keyboard pans the screen instead of covering the field being edited.
     */
    public static void setup(Activity activity) {
        // Call this on the activity whose window should pan.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static boolean isPhoneNumber(String phone) {
        // The check is left entirely to ClipboardHelper.isValidPhone.
        return ClipboardHelper.isValidPhone(phone);
    }
}
