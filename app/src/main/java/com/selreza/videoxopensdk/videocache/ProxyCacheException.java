/*
 * Checked exception whose message, from every constructor, ends with the same version suffix.
 */
package com.selreza.videoxopensdk.videocache;

/**
 * Exception with proxy cache library related info.
 *
 */
public class ProxyCacheException extends Exception {

    private static final String LIBRARY_VERSION = ". Version: 1";

    /**
     * Example: "read failed" becomes "read failed. Version: 1"; the cause-only constructor uses a
     * fixed text.
     */
    public ProxyCacheException(String detailMessage) {
        super(detailMessage + LIBRARY_VERSION);
    }
    public ProxyCacheException(String detailMessage, Throwable throwable) {
        super(detailMessage + LIBRARY_VERSION, throwable);
    }
    public ProxyCacheException(Throwable throwable) {
        super("No explanation error. Version: 1", throwable);
    }
}
