/*
 * Callback for an ad-slot fetch: a code and slot map on success, or an error code and message.
 */
package com.dorlenex.hygamexopensdk.interfoot;

import java.util.HashMap;

public interface HyGameXOpenGetAdslotListener {
    void onGetAdslotSuccess(int code, HashMap<String, String> adslotMap);

    void onGetAdslotError(int error_code, String msg);
}
