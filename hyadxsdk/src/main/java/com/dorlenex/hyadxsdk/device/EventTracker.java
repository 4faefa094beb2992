package com.dorlenex.hyadxsdk.device;

import com.dorlenex.hyadxopensdk.context.HyAdXOpenConst;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sends an SDK event to the collector; extra is a query of further "opt_" fields.
 */
public class EventTracker {

    public static void track(String event, String extra) {
        trackWithSearchId(event, "", extra);
    }

    public static void trackWithSearchId(String event, String searchId, String extra) {
        String url = HyAdXOpenConst.COLLECTOR + "/track?event=" + event + "&search_id=" + searchId
                + "&device_id=" + DeviceIdentifier.getDeviceId()
                + (extra.isEmpty() || extra.startsWith("&") ? extra : "&" + extra);
        UrlTracker.report(new ArrayList<>(Collections.singletonList(url.replace(" ", "%20"))));
    }
}
