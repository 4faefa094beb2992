package com.selreza.videoxopensdk.utils;

import android.content.Context;

/**
 * The coin timer's settings: a reward of minCoin to maxCoin - 1 coins for each
 * countTimerMaxProgress seconds of new play, rewardTimes times. These defaults hold until the
 * settings file is fetched at init; the rewards left are kept in the app's preferences.
 */
public class TimerSettingGlobal {

    private static final String PREFS = "selreza_timer";
    private static final String KEY_REWARD_TIMES = "rewardTimes";

    public static int minCoin = 10;
    public static int maxCoin = 50;
    public static int countTimerMaxProgress = 60;
    public static int rewardTimes = 10;

    /**
     * The rewards left; rewardTimes until some are saved.
     */
    public static int getRewardTimes(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_REWARD_TIMES, rewardTimes);
    }

    public static void saveRewardTimes(Context context, int times) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_REWARD_TIMES, times).apply();
    }
}
