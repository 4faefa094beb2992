package com.dorlenex.hygrowingxsdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.dorlenex.hygrowingxsdk.sdk.HyGrowingXSdk;

import java.util.regex.Pattern;

public class ClipboardHelper {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Puts the uid on the clipboard; with showTip a toast says so.
     */
    public static void saveUid(String uid, boolean showTip) {
        Context context = HyGrowingXSdk.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("uid", uid));
        if (showTip) {
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
