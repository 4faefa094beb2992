/*
 * Constructing this object creates a HyGameXGetUserInfo with the converted listener and keeps no
 * reference, so output comes only through the listener.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenGetUserInfoListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXGetUserInfo;

public class HyGameXOpenGetUserInfo {


    public HyGameXOpenGetUserInfo(HyGameXOpenGetUserInfoListener listener){
        new HyGameXGetUserInfo(HyGameXOpenConvertListenerTools.convert(listener));
    }
}
