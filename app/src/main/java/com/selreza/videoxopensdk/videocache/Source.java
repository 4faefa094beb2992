package com.selreza.videoxopensdk.videocache;

/**
 * Data source that is opened at an offset and read in chunks.
 *
 */
public interface Source {

    /**
     * Positions the source at the given offset before reads begin.
     */
    void open(long offset) throws ProxyCacheException;
    long length() throws ProxyCacheException;
    void close();
    int read(byte[] buffer) throws ProxyCacheException;
}
