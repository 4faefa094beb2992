/*
 * Wraps HyAdAssembleXOpenSplash so a game can load and show a splash ad while receiving its events
 * through this package's own listener types. The constructor builds the wrapped splash with an
 * inner listener that forwards each ad event to the stored HyGameXOpenSplashListener. It also
 * installs a download listener that forwards to whichever GameXOpenSplashDownloadListener is set
 * when the event arrives. On a click with needReportActive true, it sends an activation report and
 * stores success in a private SharedPreferences flag, so no report is sent after one has
 * succeeded. Callers construct, optionally set the download listener, then call load and show.
 */
package com.dorlenex.hygamexopensdk.hygamexopengame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad.HyAdAssembleXOpenSplash;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenSplashListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenReportListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenSplashListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;

/**
 * 开屏广告类
 */
public class HyGameXOpenSplash {

    /**
     * Always assigned in the constructor. The wrapper forwards every ad event to the listener
     * field below.
     */
    private final HyAdAssembleXOpenSplash hyAdAssembleXOpenSplash ;

    private HyGameXOpenSplashListener listener ;

    /**
     *
     * @param activity
     * @param adslotName  广告位名称
     * @param container
     * @param expressWidth
     * @param expressHeight
     * @param needReportActive
     * @param listener
     */
    public HyGameXOpenSplash(Activity activity, String adslotName, final ViewGroup container, int expressWidth, int expressHeight, boolean needReportActive, HyGameXOpenSplashListener listener){

        // Kept in a field so each forwarding callback reads it at event time. A null listener
        // simply drops the events.
        this.listener = listener;

        // The container and express width and height go to the wrapped splash unchanged.
        // needReportActive is not passed on; the click handler below captures it instead.
        hyAdAssembleXOpenSplash = new HyAdAssembleXOpenSplash(activity, adslotName, container, expressWidth, expressHeight, new HyAdAssembleXOpenSplashListener() {
            @Override
            public void onAdFill(int code, String searchId, View view) {
                if(HyGameXOpenSplash.this.listener != null){
                    HyGameXOpenSplash.this.listener.onAdFill(code, searchId, view);
                }
            }

            @Override
            public void onAdShow(int code, String searchId) {
                if(HyGameXOpenSplash.this.listener != null){
                    HyGameXOpenSplash.this.listener.onAdShow(code, searchId);
                }
            }

            @Override
            public void onAdClick(int code, String searchId) {
                if(HyGameXOpenSplash.this.listener != null){
                    HyGameXOpenSplash.this.listener.onAdClick(code, searchId);
                }
                //开屏只上报一次激活
                SharedPreferences sharedPreferences = activity.getSharedPreferences("HY_SPLASH_ALREADY_REPORT",Activity.MODE_PRIVATE);
                // The flag lives in an app-wide preferences file, not in this object, so one
                // successful report by any HyGameXOpenSplash stops reports from every later
                // instance. A missing key reads as false.
                boolean alreadyReport = sharedPreferences.getBoolean("HySplashAlreadyReport" , false);
                // Example: with needReportActive true and no stored flag, a click sends a report.
                // A second click before the first report succeeds sends another, because the flag
                // is still false at that point.
                if(needReportActive && !alreadyReport){
                    // Type 1 is EVENTTYPE_ACTIVATE. The flag is written only in onReportSuccess,
                    // so after a failed report a later click tries again.
                    new HyGameXOpenReport(1, new HyGameXOpenReportListener() {
                        @Override
                        public void onReportSuccess(int error_code, String message) {
                            // Reopens the same preferences file by name instead of reusing the
                            // outer variable; both refer to the same stored file.
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("HY_SPLASH_ALREADY_REPORT",Activity.MODE_PRIVATE);
                            // commit writes the flag synchronously, so later reads of the same
                            // preferences file see true.
                            sharedPreferences.edit().putBoolean("HySplashAlreadyReport", true).commit();
                        }

                        // The failure is only logged through HyGameXOpenLog under this class's
                        // simple name. It is never passed to the caller's
                        // HyGameXOpenSplashListener.
                        @Override
                        public void onReportError(int error_code, String errorMessage) {
                            HyGameXOpenLog.Debug(HyGameXOpenSplash.class.getSimpleName(),"上报失败:" +error_code + "  "+errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onAdSkip(int code, String searchId) {
                if(HyGameXOpenSplash.this.listener != null){
                    HyGameXOpenSplash.this.listener.onAdSkip(code, searchId);
                }
            }

            // Unlike the other events, the second argument here is an error message rather than a
            // search id, passed through unchanged.
            @Override
            public void onAdFailed(int code, String message) {
                if(HyGameXOpenSplash.this.listener != null){
                    HyGameXOpenSplash.this.listener.onAdFailed(code, message);
                }
            }

            @Override
            public void onAdTimeOver(int code, String searchId) {
                if(HyGameXOpenSplash.this.listener != null){
                    HyGameXOpenSplash.this.listener.onAdTimeOver(code, searchId);
                }
            }
        });

        // Download events read the listener field when they fire. setSplashDownloadListener
        // therefore still works after construction, and events are dropped while it is null.
        hyAdAssembleXOpenSplash.setSplashDownloadListener(new HyAdAssembleXOpenSplash.SplashDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if(gameXOpenSplashDownloadListener != null) {
                    gameXOpenSplashDownloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if(gameXOpenSplashDownloadListener != null) {
                    gameXOpenSplashDownloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if(gameXOpenSplashDownloadListener != null) {
                    gameXOpenSplashDownloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if(gameXOpenSplashDownloadListener != null) {
                    gameXOpenSplashDownloadListener.onDownloadFinished(totalBytes, fileName, appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if(gameXOpenSplashDownloadListener != null) {
                    gameXOpenSplashDownloadListener.onInstalled(fileName, appName);
                }
            }
        });
    }

    /**
     * Both load and show only delegate to the wrapped splash. Any required order between them is
     * not checked here.
     */
    public void load() {
        if(hyAdAssembleXOpenSplash != null) {
            hyAdAssembleXOpenSplash.load();
        }
    }


    public void show() {
        if(hyAdAssembleXOpenSplash != null) {
            hyAdAssembleXOpenSplash.show();
        }
    }

    /**
     * Stays null until setSplashDownloadListener is called, and each forwarding method above tests
     * it on every event.
     */
    private GameXOpenSplashDownloadListener gameXOpenSplashDownloadListener;

    /**
     * Replaces any earlier listener, and only events after the call reach the new one. Events
     * already delivered are not replayed.
     */
    public void setSplashDownloadListener(GameXOpenSplashDownloadListener splashDownloadListener) {
        this.gameXOpenSplashDownloadListener = splashDownloadListener;
    }

    /**
     * Download progress for the splash ad. onDownloadFinished and onInstalled carry no current
     * byte count.
     */
    public interface GameXOpenSplashDownloadListener {

        /**
         * totalBytes and currBytes are passed through unchanged from the wrapped splash. A caller
         * wanting progress must divide them, e.g. 512 of 2048 bytes is 25 percent.
         */
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);

    }

}
