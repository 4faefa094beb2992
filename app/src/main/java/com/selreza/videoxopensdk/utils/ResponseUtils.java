/*
 * Reads a whole file into a string, with failures logged and turned into "".
 */
package com.selreza.videoxopensdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseUtils {

    /**
     * The file's text as UTF-8; "" when it cannot be read.
     */
    public static String jsonTransformFromFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so a multi-byte character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            HyErrorHandler.handler(e);
            return "";
        }
    }
}
