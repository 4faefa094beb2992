/*
 * Static pass-through that returns HyGameXAdslotInfo.getAdslotId for the given slot type and lets
 * its checked exception reach the caller.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexsdk.hygamexgame.HyGameXAdslotInfo;

public class HyGameXOpenAdslotInfo {


    /**
     * 根据广告位名称获取广告位ID
     */
    public static String getAdslotId(String adslotType) throws Exception {
        return HyGameXAdslotInfo.getAdslotId(adslotType);
    }
}
