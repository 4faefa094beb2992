/*
 * Shares process-wide statics: a Handler and a scheduled pool of 17 core threads, each named by
 * createThreadFactory.
 */
package com.dorlenex.hyadxsdk.thread;

import android.os.Build;
import android.os.Handler;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

  public static final Handler mainHandler = new Handler();

  private static final ScheduledThreadPoolExecutor backgroundExecutor = new ScheduledThreadPoolExecutor(
      17, createThreadFactory("Background Tasks"));

  static {
    backgroundExecutor.setKeepAliveTime(0, TimeUnit.SECONDS);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Cancelled scheduled tasks then leave the queue at once instead of staying there until
      // their delay ends.
      backgroundExecutor.setRemoveOnCancelPolicy(true);
    }
  }

  public static ThreadFactory createThreadFactory(final String name) {
    return new ThreadFactory() {
      @Override
      public Thread newThread(Runnable runnable) {
        // Every thread from one factory gets the same name.
        return new Thread(runnable, name);
      }
    };
  }
}
