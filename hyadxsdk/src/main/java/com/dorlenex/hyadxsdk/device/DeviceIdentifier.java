/*
 * Static helpers that give the ad SDK its device identity and CPU details. HyAdXSdk.getContext
 * must already be set, because the kept uuid lives in the "HY_ADX_DEVICE" preferences. getDeviceId
 * uses the Android id when one exists and otherwise the kept uuid. When there is no Android id,
 * the two entries from getSuids are therefore the same uuid.
 */
package com.dorlenex.hyadxsdk.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.UUID;

public class DeviceIdentifier {

    public static String getDeviceId() {
        String androidId = DeviceInfo.getAndroidId();
        // A null or empty Android id falls back to the kept uuid, so the result is never empty.
        return androidId == null || androidId.isEmpty() ? createDeviceUuid() : androidId;
    }

    public static String getMaxCpuFreq() {
        return readCpuFile("cpuinfo_max_freq");
    }

    public static String getMinCpuFreq() {
        return readCpuFile("cpuinfo_min_freq");
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Made once and kept in the SDK's preferences.
     */
    public static String createDeviceUuid() {
        SharedPreferences sp = HyAdXSdk.getContext().getSharedPreferences("HY_ADX_DEVICE", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        // The first call creates and stores a random UUID; later calls return that stored value,
        // and apply writes it in the background.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The device's two ids: its own id and the SDK's kept uuid.
     */
    public static ArrayList<String> getSuids() {
        ArrayList<String> suids = new ArrayList<>();
        suids.add(getDeviceId());
        suids.add(createDeviceUuid());
        return suids;
    }

    private static String readCpuFile(String name) {
        // Reads only the first line of cpu0's file; a missing file, a failed read or an empty file
        // all yield "".
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/" + name))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
