/*
 * Constructor-only wrapper that builds a HyGameXLogin with the listener converted by
 * HyGameXOpenConvertListenerTools and keeps no reference to it.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenLoginListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXLogin;

// 登陆接口
public class HyGameXOpenLogin{

    public HyGameXOpenLogin(HyGameXOpenLoginListener listener) {
        new HyGameXLogin(HyGameXOpenConvertListenerTools.convert(listener));
    }
}
