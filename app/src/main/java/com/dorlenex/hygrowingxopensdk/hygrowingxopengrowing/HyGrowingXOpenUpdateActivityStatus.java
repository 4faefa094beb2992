/*
 * Passes a uid and missionId to HyGrowingXUpdateActivityStatus, with the listener run through
 * HyGrowingXOpenConvertListenerTools.convert; nothing is stored.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenUpdateActivityStatusListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXUpdateActivityStatus;

public class HyGrowingXOpenUpdateActivityStatus {

    public HyGrowingXOpenUpdateActivityStatus(String uid, String missionId, HyGrowingXOpenUpdateActivityStatusListener hyGrowingXOpenUpdateActivityStatusListener) {
        new HyGrowingXUpdateActivityStatus(uid, missionId, HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenUpdateActivityStatusListener));
    }

}
