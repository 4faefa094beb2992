/*
 * Constructor-only wrapper that forwards the mission id unchanged, with the converted listener, to
 * a new HyGameXMissionCompleteNotify. Nothing is stored, so outcomes reach the caller through the
 * listener.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenMissionCompleteNotifyListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXMissionCompleteNotify;

public class HyGameXOpenMissionCompleteNotify {

    public HyGameXOpenMissionCompleteNotify(int missionId, HyGameXOpenMissionCompleteNotifyListener listener){
        new HyGameXMissionCompleteNotify(missionId, HyGameXOpenConvertListenerTools.convert(listener));
    }
}
