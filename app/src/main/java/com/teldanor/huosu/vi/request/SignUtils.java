/*
 * Helpers for a request signature: a timestamp in seconds, a copy of the parameters sorted by key,
 * their joined key=value text, and an MD5 hex digest. Each helper works on its own.
 */
package com.teldanor.huosu.vi.request;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * Whole seconds since the epoch.
     */
    public static int toTimestamp(Date date) {
        return (int) (date.getTime() / 1000);
    }

    public static Map<String, Object> sortParams(Map<String, Object> params) {
        // TreeMap orders the keys by their natural String order, so {b=2, a=1} joins as a=1&b=2; a
        // null key throws.
        return new TreeMap<>(params);
    }

    /**
     * "key=value" pairs joined by "&", in the map's order.
     */
    public static String joinParams(Map<String, Object> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return joined.toString();
    }

    /**
     * Lowercase hex of the MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // %02x formats a Byte as unsigned, so every byte gives two digits and the result is 32
            // characters long.
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }
}
