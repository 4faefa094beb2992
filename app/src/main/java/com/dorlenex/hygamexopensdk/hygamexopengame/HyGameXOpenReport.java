/*
 * Constructor-only wrapper that forwards an event type and the converted listener to a new
 * HyGameXReport.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenReportListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenConvertListenerTools;
import com.dorlenex.hygamexsdk.hygamexgame.HyGameXReport;

public class HyGameXOpenReport {
    /**
     * eventType is passed on unchecked, so values other than these three constants reach
     * HyGameXReport as they are.
     */
    public static int EVENTTYPE_ACTIVATE = 1;//1代表激活事件
    public static int EVENTTYPE_REGISTER = 2;//2代表注册事件
    public static int EVENTTYPE_PAY = 3;//3代表付费事件
    public HyGameXOpenReport(int eventType, HyGameXOpenReportListener listener){
        new HyGameXReport(eventType, HyGameXOpenConvertListenerTools.convert(listener));
    }
}
