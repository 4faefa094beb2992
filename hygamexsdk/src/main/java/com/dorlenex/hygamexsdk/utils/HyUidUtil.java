/*
 * Builds device identifiers from hardware facts and stored values. It reads the CPU frequency
 * limits from cpu0's cpufreq files in sysfs and counts the available processors. It derives a uid
 * with HyGameXOpenUtils.getUID from fields kept in Global. It also pairs Global.hyUid with a
 * random UUID, which is saved to SharedPreferences on first use so that later calls return the
 * same one.
 */
package com.dorlenex.hygamexsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenex.hygamexopensdk.utils.HyGameXOpenUtils;
import com.dorlenex.hygamexsdk.global.Global;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.UUID;

public class HyUidUtil {

    public static String getMaxCpuFreq() {
        // Returns the trimmed first line of that sysfs file, or "" when the file can't be read.
        return readCpuFile("cpuinfo_max_freq");
    }

    public static String getMinCpuFreq() {
        return readCpuFile("cpuinfo_min_freq");
    }

    public static int getNumCores() {
        // Taken from the JVM's current processor count, not from sysfs, so it can differ between
        // calls.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Made from the device facts that HyGameXSdk.init puts in Global before it asks for this id.
     */
    public static String getHyUid() {
        // Plain string concatenation, so any null field in Global joins as the text "null".
        return HyGameXOpenUtils.getUID(Global.imei + Global.androidid + Global.maxCpuFreq + Global.minCpuFreq + Global.numCores);
    }

    /**
     * The device's id and an id made once and kept in the SDK's preferences.
     */
    public static ArrayList<String> getHysUniqueUid() {
        // Needs HyGameXSdk.getContext() to be set already.
        SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("HY_GAMEX_UID", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        // An empty stored value counts as missing, so a new UUID is made and saved with apply,
        // which writes in the background.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        ArrayList<String> uids = new ArrayList<>();
        // Index 0 is Global.hyUid, or "" while it is unset; index 1 is always the stored UUID.
        uids.add(Global.hyUid == null ? "" : Global.hyUid);
        uids.add(uuid);
        return uids;
    }

    private static String readCpuFile(String name) {
        // Only cpu0 is read; any failure, such as a missing file, gives "".
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/" + name))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
