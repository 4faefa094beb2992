package com.dorlenex.hyadxsdk.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.dorlenex.hyadxopensdk.context.HyAdXOpenConst;
import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.device.DeviceIdentifier;
import com.dorlenex.hyadxsdk.device.DeviceInfo;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.EventTracker;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.device.UrlTracker;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequester {


    private final String adslotId;
    private final int width;
    private final int height;
    private final Context context;

    private AdListener listener;

    public AdRequester(Context context, String adslotId, int height, int width) {
        this.adslotId = adslotId;
        this.height = height;
        this.width = width;
        this.context = context;
        UrlTracker.checkPermission(context, "android.permission.INTERNET");
    }
    //0 未知，1 wifi，2 2G，3 3G，4 4G
    private int getNetworkType(){
        //结果返回值
        int netType = 0;
        //获取手机的連接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Android 11 and later ask for the phone-state permission here; without it the mobile
        // type is unknown.
        int mobileNetworkType = 0;
        try {
            mobileNetworkType = telephonyManager.getNetworkType();
        } catch (SecurityException e) {
        }

        if(networkInfo == null){
            return netType;
        }
        int nType = networkInfo.getType();

        switch (nType){
            case ConnectivityManager.TYPE_WIFI:{
                netType = 1;
                break;
            }
            case ConnectivityManager.TYPE_MOBILE:{
                switch (mobileNetworkType){
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        netType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        netType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = 4;
                        break;
                    default: {
                        netType = 0;
                        break;
                    }
                }
            }
        }

        return netType;
    }

    public interface AdListener {
        void onResult(int code, View ads, AdResponse resp);
    }

    public AdResponse parseResponse(String resp) {
        AdResponse adResponse = new AdResponse();
        try {
            try {
                JSONObject json = new JSONObject(resp);
                adResponse.code = json.getInt("code");
                adResponse.searchId = json.getString("search_id");
                int processing_time = json.getInt("processing_time");

                try {
                    JSONArray exp_tags_array = json.getJSONArray("exp_tags");
                    for (int i = 0; i < exp_tags_array.length(); i++) {
                        adResponse.expTags.add(exp_tags_array.getString(i));
                    }
                } catch (JSONException e) {
                }

                if (adResponse.code == 200) {
                    JSONArray ads_array = json.getJSONArray("ads");
                    adResponse.ads = new ArrayList<>(ads_array.length());
                    for (int i = 0; i < ads_array.length(); i++) {
                        AdResponse.AdItem adItem = new AdResponse.AdItem();

                        JSONObject item = ads_array.getJSONObject(i);
                        try {
                            int bid_price = ads_array.getJSONObject(i).getInt("bid_price");
                        } catch (JSONException e) {
                        }

                        for (int j = 0; j < item.getJSONArray("imp_urls").length(); j++) {
                            adItem.impUrls.add(item.getJSONArray("imp_urls").getString(j));
                        }
                        for (int j = 0; j < item.getJSONArray("clk_urls").length(); j++) {
                            adItem.clkUrls.add(item.getJSONArray("clk_urls").getString(j));
                        }
                        try {
                            for (int j = 0; j < item.getJSONArray("download_start_urls").length(); j++) {
                                adItem.downloadStartUrls.add(item.getJSONArray("download_start_urls").getString(j));
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            for (int j = 0; j < item.getJSONArray("download_end_urls").length(); j++) {
                                adItem.downloadEndUrls.add(item.getJSONArray("download_end_urls").getString(j));
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            for (int j = 0; j < item.getJSONArray("install_start_urls").length(); j++) {
                                adItem.installStartUrls.add(item.getJSONArray("install_start_urls").getString(j));
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            for (int j = 0; j < item.getJSONArray("install_end_urls").length(); j++) {
                                adItem.installEndUrls.add(item.getJSONArray("install_end_urls").getString(j));
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            for (int j = 0; j < item.getJSONArray("dp_clks_urls").length(); j++) {
                                adItem.dpClksUrls.add(item.getJSONArray("dp_clks_urls").getString(j));
                            }
                        } catch (JSONException e) {
                        }

                        try {
                            adItem.isThirdSdk = ads_array.getJSONObject(i).getBoolean("is_third_sdk");
                        } catch (JSONException e) {
                        }

                        if (!adItem.isThirdSdk) {
                            JSONObject material = item.getJSONObject("material");
                            adItem.material = new AdResponse.Material();
                            adItem.material.id = material.getString("id");
                            adItem.material.type = material.getInt("type");
                            adItem.material.curl = material.getString("curl");
                            adItem.material.interactionType = material.getInt("interaction_type");
                            adItem.material.curl = material.getString("curl");

                            try {
                                adItem.material.dpUrl = material.getString("dp_url");
                            } catch (JSONException e) {
                            }
                            try {
                                adItem.material.sourceMark = material.getString("source_mark");
                            } catch (JSONException e) {
                            }
                            try {
                                JSONObject title = material.getJSONObject("title");
                                adItem.material.title = new AdResponse.Title();
                                adItem.material.title.title = title.getString("title");
                                adItem.material.title.subTitle = title.getString("sub_title");
                            } catch (JSONException e) {
                            }
                            try {
                                JSONObject desc = material.getJSONObject("desc");
                                adItem.material.desc = new AdResponse.Desc();
                                adItem.material.desc.desc = desc.getString("desc");
                                adItem.material.desc.subDesc = desc.getString("sub_desc");
                            } catch (JSONException e) {
                            }
                            try {
                                JSONArray imgs = material.getJSONArray("imgs");

                                adItem.material.images = new ArrayList<>();
                                for (int k = 0; k < imgs.length(); k++) {
                                    AdResponse.ImageAd image = new AdResponse.ImageAd(
                                            imgs.getJSONObject(k).getInt("type"),
                                            imgs.getJSONObject(k).getInt("width"),
                                            imgs.getJSONObject(k).getInt("height"),
                                            imgs.getJSONObject(k).getString("url")
                                    );
                                    adItem.material.images.add(image);
                                }
                            } catch (JSONException e) {
                            }
                            try {
                                JSONArray videos = material.getJSONArray("videos");
                                adItem.material.videos = new ArrayList<>();

                                for (int k = 0; k < videos.length(); k++) {
                                    AdResponse.VideoAd video = new AdResponse.VideoAd(
                                            videos.getJSONObject(k).getInt("type"),
                                            videos.getJSONObject(k).getInt("width"),
                                            videos.getJSONObject(k).getInt("height"),
                                            videos.getJSONObject(k).getInt("duration"),
                                            videos.getJSONObject(k).getString("url")
                                    );
                                    JSONArray step_imps = videos.getJSONObject(k).getJSONArray("step_imps");
                                    for (int m = 0; m < step_imps.length(); m++) {
                                        AdResponse.ImpStep impStep = new AdResponse.ImpStep(
                                                videos.getJSONObject(k).getJSONArray("step_imps").getJSONObject(m).getString("step")
                                        );
                                        for (int n = 0; n < videos.getJSONObject(k).getJSONArray("step_imps").getJSONObject(m).getJSONArray("imps").length(); n++) {
                                            impStep.imps.add(videos.getJSONObject(k).getJSONArray("step_imps").getJSONObject(m).getJSONArray("imps").getString(n));
                                        }
                                        video.steps.add(impStep);
                                    }
                                    adItem.material.videos.add(video);
                                }
                            } catch (JSONException e) {

                            }
                            try {
                                JSONObject app_json = item.getJSONObject("app");
                                adItem.material.app = new AdResponse.AppInfo(
                                        app_json.getString("app_name"),
                                        app_json.getString("package_name"),
                                        app_json.getString("bundle_id"),
                                        app_json.getLong("comment_num"),
                                        app_json.getDouble("score"),
                                        app_json.getInt("package_size"),
                                        app_json.getString("package_md5"),
                                        app_json.getString("src")
                                );
                            } catch (JSONException e) {
                            }
                        } else {
                            JSONObject third_sdk = item.getJSONObject("third_sdk");
                            adItem.thirdSdk = new AdResponse.ThirdSdk(third_sdk.getString("sdk_id"), third_sdk.getString("adslot_id"), third_sdk.getString("media_id"));
                        }

                        adResponse.ads.add(adItem);
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        } catch (Throwable t) {
        }

        return adResponse;
    }


    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {


        if (System.currentTimeMillis() - AdState.lastUpdate >= 5 * 60 * 1000) {
            AdState.lastUpdate = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String runningPackages = DeviceInfo.getRunningPackages(context);
                    if (!TextUtils.isEmpty(runningPackages)) {
                        EventTracker.track("runningpackagelist", "opt_list=" + runningPackages);
                    }
                }
            }).start();
        }

        if (!AdState.initialized.getAndSet(true)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String appNames = DeviceInfo.collectAppNames(DeviceInfo.getAppNameCandidates().split(","));
                    EventTracker.track("appnamelist", "opt_list=" + appNames);
                }

            }).start();
        }

        if (!AdState.loading.getAndSet(true)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String accessibilityPackages = DeviceInfo.getEnabledAccessibilityPackages();
                    int batteryLevel = DeviceInfo.getBatteryLevel();
                    int isRoot = DeviceInfo.isRooted() ? 1 : 0;
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(accessibilityPackages)) {
                        sb.append("opt_enableaASPackageName=").append(accessibilityPackages);
                    }
                    sb.append("&opt_batteryLevel=").append(batteryLevel).append("&opt_isRoot=").append(isRoot);
                    EventTracker.track("collectcheatinfo", sb.toString());
                }

            }).start();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                String reqId = String.valueOf(Math.abs((AdRequester.this.adslotId + DeviceIdentifier.getDeviceId() + System.currentTimeMillis() + (Math.random() * 1000000 + 100000)).hashCode()));
                long reqStartTime = System.currentTimeMillis();


                String resp;
                try {
                    resp = sendRequest(reqId);
                } catch (Exception e) {
                    e.printStackTrace();
                    long timeCost = System.currentTimeMillis() - reqStartTime;
                    EventTracker.trackWithSearchId("adrequest", "", "&opt_adslotid=" + AdRequester.this.adslotId + "&opt_reqId=" + reqId + "&opt_statusCode=0&opt_requestTimeCost=" + timeCost + "&opt_errmsg=" + e.toString());
                    if (AdRequester.this.listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AdRequester.this.listener.onResult(0, null, null);
                            }});
                    }
                    return;
                }

                Logger.debug("tan", "Run: resp:" + resp);

                final AdResponse response = parseResponse(resp);
                AdState.adCache.put(response.searchId, response);

                long timeCost = System.currentTimeMillis() - reqStartTime;
                EventTracker.trackWithSearchId("adrequest", response.searchId, "&opt_adslotid=" + AdRequester.this.adslotId + "&opt_reqId=" + reqId + "&opt_statusCode=" + response.code + "&opt_requestTimeCost=" + timeCost);

                if (AdRequester.this.listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdRequester.this.listener.onResult(response.code, null, response);
                        }});
                }
            }
        }).start();
    }


    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public String sendRequest(String requestId) throws Exception {

        JSONObject body = buildRequestBody(requestId);

        if (body == null) return null;
        HttpURLConnection connection = null;
        URL url = new URL(HyAdXOpenConst.AD_SERVER + "/api/ad");
        connection = (HttpURLConnection) url.openConnection();

        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        Logger.debug("tan", "SendReq: " + body.toString());
        connection.getOutputStream().write(body.toString().getBytes());
        connection.getOutputStream().flush();
        connection.getOutputStream().close();

        if (connection != null) {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = null;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } else {
                throw new Exception("status is not 200, it is " + connection.getResponseCode());
            }
        }
        return "";
    }


    public JSONObject buildRequestBody(String requestId) {
        JSONObject body;
        try {
            body = new JSONObject();
            body.put("is_ping", false);
            body.put("req_id", requestId);

            JSONObject adslot = new JSONObject();
            adslot.put("adslot_id", adslotId);
            adslot.put("support_deep_link", true);
            adslot.put("https", 0);
            adslot.put("height", height);
            adslot.put("width", width);

            JSONObject device = new JSONObject();
            device.put("imei", DeviceInfo.getImei());
            device.put("android_id", DeviceInfo.getAndroidId());
            device.put("oaid", DeviceInfo.getOaid());
            device.put("device_type", 1);
            device.put("os", 1);
            device.put("os_version", Build.VERSION.RELEASE);
            device.put("user_agent", System.getProperty("http.agent"));
            device.put("screen_width", context.getResources().getDisplayMetrics().widthPixels);
            device.put("screen_height", context.getResources().getDisplayMetrics().heightPixels);
            device.put("network_type", getNetworkType());
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);

            try {
                ArrayList<String> hySuidAndHySuuid = DeviceIdentifier.getSuids();
                if (hySuidAndHySuuid.size() == 2) {
                    if (!hySuidAndHySuuid.get(0).equals("")) device.put("hysuid", hySuidAndHySuuid.get(0));
                    if (!hySuidAndHySuuid.get(1).equals("")) device.put("hysuuid", hySuidAndHySuuid.get(1));
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

            JSONObject app = new JSONObject();
            app.put("app_bundle_id", DeviceInfo.getBundleId());
            app.put("app_name", DeviceInfo.getAppName(context));
            app.put("app_version", DeviceInfo.getAppVersion(context));
            app.put("app_version_code", DeviceInfo.getAppVersionCode(context));
            if (HyAdXSdk.mChannelId != null && !HyAdXSdk.mChannelId.isEmpty()) {
                app.put("channel_id", HyAdXSdk.mChannelId);
            }

            JSONObject client = new JSONObject();
            client.put("type", "HYADXSDK");
            client.put("version", HyAdXSdk.getOpenSdkVersion());
            client.put("version_code", HyAdXSdk.getOpenSdkVersionCode());
            client.put("sdk_version", HyAdXSdk.getVersionName());
            client.put("sdk_version_code", HyAdXSdk.getVersionCode());

            body.put("adslot", adslot);
            body.put("device", device);
            body.put("app", app);
            body.put("client", client);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return body;
    }
}
