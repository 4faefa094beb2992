/*
 * Converts the open-API withdraw-page listener and constructs a HyGameXWithdrawPage with it,
 * passing the activity and goToWebview flag through unchanged; the created object is not kept.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import android.app.Activity;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenWithdrawPageListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXWithdrawPage;

public class HyGameXOpenWithdrawPage {
    public HyGameXOpenWithdrawPage(Activity activity, boolean goToWebview, HyGameXOpenWithdrawPageListener hyGameXOpenWithdrawPageListener) {
        new HyGameXWithdrawPage(activity, goToWebview, HyGameXOpenConvertListenerTools.convert(hyGameXOpenWithdrawPageListener));
    }
}
