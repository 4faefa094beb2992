package com.dorlenex.hyadxopensdk.interfoot;

import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenThirdSdk;

import java.util.ArrayList;

/**
 * Told when the ad server hands a slot over to several ad networks, in the order to try them.
 */
public interface HyAdXOpenMultiThirdSdkCallback {
    void needRequestMultiSdk(int type, String searchId, ArrayList<HyAdXOpenThirdSdk> sdks, String ad_id);
}
