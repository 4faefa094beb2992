package com.dorlenex.hygamexsdk.utils;

import android.content.Context;

import com.dorlenex.hyadxopensdk.utils.HyAdXOpenTools;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;

import java.net.NetworkInterface;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class HyGameXAppUtils {

    /**
     * "" when the device gives none.
     */
    public static String getImei() {
        String imei = HyAdXOpenTools.getImei(HyGameXSdk.getContext());
        return imei == null ? "" : imei;
    }

    public static String getAndroidId() {
        String androidId = HyAdXOpenTools.getAndroidId(HyGameXSdk.getContext());
        return androidId == null ? "" : androidId;
    }

    /**
     * No OAID provider is bundled, so the id is unknown.
     */
    public static String getOAID() {
        return "";
    }

    /**
     * The Wi-Fi MAC address, "" when there is none.
     */
    public static String getNewMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            StringBuilder mac = new StringBuilder();
            for (int i = 0; address != null && i < address.length; i++) {
                mac.append(i > 0 ? ":" : "").append(String.format("%02X", address[i]));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppPackage() {
        return HyGameXSdk.getContext().getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Whole seconds since the epoch.
     */
    public static int getSecondTimestamp(Date date) {
        return (int) (date.getTime() / 1000);
    }

    public static Map<String, Object> sortMap(Map<String, Object> map) {
        return new TreeMap<>(map);
    }

    /**
     * "key=value" pairs joined by "&", in the map's order. A null value is not sent (the JSON body
     * drops it), so it is not signed either.
     */
    public static String mapToString(Map<String, Object> map) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return joined.toString();
    }
}
