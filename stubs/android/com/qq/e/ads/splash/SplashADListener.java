/* Stand-in for Tencent GDT's SplashADListener (not served): the implemented members only. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilExpire);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
