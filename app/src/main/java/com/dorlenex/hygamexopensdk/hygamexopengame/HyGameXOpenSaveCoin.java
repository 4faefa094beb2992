/*
 * Constructor-only wrapper that passes the coin string, unparsed and unchecked here, and the
 * converted listener to a new HyGameXSaveCoin.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenSaveCoinListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXSaveCoin;

public class HyGameXOpenSaveCoin {

    public HyGameXOpenSaveCoin(String coin,HyGameXOpenSaveCoinListener listener){
        new HyGameXSaveCoin(coin,HyGameXOpenConvertListenerTools.convert(listener));
    }

}
