/*
 * Converts the open-API withdraw-log listener to the SDK's listener type and constructs a
 * HyGameXWithdrawLog with it; the created object is not kept.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenWithdrawLogListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXWithdrawLog;

public class HyGameXOpenWithdrawLog {
    public HyGameXOpenWithdrawLog(HyGameXOpenWithdrawLogListener hyGameXOpenWithdrawLogListener){
        new HyGameXWithdrawLog(HyGameXOpenConvertListenerTools.convert(hyGameXOpenWithdrawLogListener));
    }
}
