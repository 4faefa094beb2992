/*
 * Constructor-only wrapper that creates a HyGameXReadCoin with the converted listener and discards
 * it, so any result comes back through the listener.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenReadCoinListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXReadCoin;

public class HyGameXOpenReadCoin {


    public HyGameXOpenReadCoin(HyGameXOpenReadCoinListener listener){
        new HyGameXReadCoin(HyGameXOpenConvertListenerTools.convert(listener));
    }
}
