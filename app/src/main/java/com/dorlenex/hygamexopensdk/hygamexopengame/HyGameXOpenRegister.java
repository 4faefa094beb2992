/*
 * Constructor-only wrapper that creates a HyGameXRegister with the converted listener and keeps no
 * reference, so the outcome arrives only through the listener.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenRegisterListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXRegister;

public class HyGameXOpenRegister {

    public HyGameXOpenRegister(HyGameXOpenRegisterListener listener){
       new HyGameXRegister(HyGameXOpenConvertListenerTools.convert(listener));
    }

}
