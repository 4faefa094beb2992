/*
 * Static, process-wide state shared across the SDK: caches and listener maps keyed by string, init
 * and loading flags, SDK and device values, and maps linking downloaded packages to their trackers
 * and file names.
 */
package com.dorlenex.hyadxsdk.state;

import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.request.AdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdState {
    public static HashMap<String, AdResponse> adCache = new HashMap<>(100);
    // 广告回调接口
    public static HashMap<String, HyAdXListener> listeners = new HashMap<>(100);
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    public static AtomicBoolean loading = new AtomicBoolean(false);
    public static long lastUpdate;
    // 下载文件对应的追踪链接
    public static HashMap<String, ArrayList<String>> trackUrls = new HashMap<>(100);
    // 编号对应的安装包文件名
    public static HashMap<Integer, String> downloadFileNames = new HashMap<>();

    public static String sdkVersion = "";
    public static String appVersion = "";
    public static AtomicInteger counter = new AtomicInteger(0);
    public static String appKey = "";
    public static String channel = "";
    public static String cpuMaxFreq = "";
    public static String cpuMinFreq = "";

    public static int cpuCoreCount = 0;
    public static String deviceUuid = "";

    /**
     * Matches when the last path segment of apkName contains the stored name up to ".apk";
     * example: stored "foo.apk" and apkName "/d/foo_1.apk" give "/foo_1.apk" containing "foo", so
     * true. Unknown ids give false.
     */
    public static boolean isApkMatch(int downloadId, String apkName) {
        boolean isMatch = false;
        String fileName = AdState.downloadFileNames.get(downloadId);
        if (fileName != null) {
            isMatch = apkName.substring(apkName.lastIndexOf("/")).contains(fileName.substring(0, fileName.indexOf(".apk")));
        }
        return isMatch;
    }
}
