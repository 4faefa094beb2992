/*
 * Callbacks for reading the coin balance, which is given as a string, or an error.
 */
package com.dorlenex.hygamexopensdk.interfoot;

public interface HyGameXOpenReadCoinListener {
    void onReadCoinSuccess(int code, String coin);

    void onReadCoinError(int error_code, String msg);
}
