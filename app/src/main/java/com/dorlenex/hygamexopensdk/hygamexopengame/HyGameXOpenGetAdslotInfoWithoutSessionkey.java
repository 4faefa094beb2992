/*
 * Wraps the open-SDK listener through HyGameXOpenConvertListenerTools and constructs
 * HyGameXGetAdslotInfoWithoutSessionkey with it. The created object is not kept, so results reach
 * the caller only through that listener.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenGetAdslotListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXGetAdslotInfoWithoutSessionkey;

public class HyGameXOpenGetAdslotInfoWithoutSessionkey {

    public HyGameXOpenGetAdslotInfoWithoutSessionkey(HyGameXOpenGetAdslotListener listener){
        new HyGameXGetAdslotInfoWithoutSessionkey(HyGameXOpenConvertListenerTools.convert(listener));
    }

}
