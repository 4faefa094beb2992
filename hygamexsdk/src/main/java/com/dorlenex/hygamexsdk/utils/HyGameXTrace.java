/*
 * Reports an event by building a GET URL for the collector's /trace endpoint and sending it
 * through HyGameXAdUtils.pingHttp. The shorter overloads pass an empty hysid, the SDK tag and both
 * version codes. An empty type sends nothing.
 */
package com.dorlenex.hygamexsdk.utils;

import com.dorlenex.hygamexsdk.BuildConfig;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;

public class HyGameXTrace {

    private final static String TAG = "HyGameXTrace";

    public static void send(String type, String ext) {
        send(type, "", ext);
    }

    public static void send(String type, String hysid, String ext) {
        send(type, hysid, "HYGAMEXSDK", ""+HyGameXSdk.getOpenSdkVersionCode(),""+BuildConfig.VERSION_CODE, ext);
    }

    /**
     * The URL is built on its own thread, and pingHttp then starts a second thread for the
     * request. Empty fields are left out, e.g. type "open" with hysid "7" gives
     * .../trace?t=open&hysid=7&op1=... .
     */
    public static void send(String type, String hysid, String op1, String op2, String op3, String ext) {

        if (!type.isEmpty()) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    String trace = HyGameXConst.COLLECTOR + "/trace?";
                    HyGameXOpenLog.Debug(TAG, "run: loadapk");
                    trace += "t=" + type;
                    if(!hysid.isEmpty()) trace+="&hysid="+hysid;
                    if(!op1.isEmpty()) trace+="&op1="+op1;
                    if(!op2.isEmpty()) trace+="&op2="+op2;
                    if(!op3.isEmpty()) trace+="&op3="+op3;
                    // ext is appended as a ready-made query fragment, such as "k=v&k2=v2".
                    if(!ext.isEmpty()) trace+="&"+ext;
                    trace += "&opt_apppackage=" + HyGameXAppUtils.getAppPackage();
                    // Each device identifier is appended only when non-empty.
                    if(!HyGameXAppUtils.getImei().isEmpty())   trace+="&opt_imei="+HyGameXAppUtils.getImei();
                    if(!HyGameXAppUtils.getAndroidId().isEmpty())   trace+="&opt_androidid="+HyGameXAppUtils.getAndroidId();
                    if(!HyGameXAppUtils.getOAID().isEmpty())   trace+="&opt_oaid="+HyGameXAppUtils.getOAID();
                    HyGameXOpenLog.Debug(TAG, "trace url:"+trace);
                    HyGameXAdUtils.pingHttp(trace);
                }
            })).start();
        }
    }

}
