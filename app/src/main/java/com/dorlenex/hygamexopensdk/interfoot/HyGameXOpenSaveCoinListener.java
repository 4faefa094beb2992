/*
 * Callbacks for saving coins: the balance and the change, both as strings, or an error.
 */
package com.dorlenex.hygamexopensdk.interfoot;

public interface HyGameXOpenSaveCoinListener {
    void onSaveCoinSuccess(int code, String coin, String coinChanged);

    void onSaveCoinError(int error_code, String msg);
}
