package com.teldanor.huosu.vi.platform;

/**
 * Does not override isEnabled, so it always reports disabled.
 */
public class StandardChannel extends Channel {
    /**
     * Constructor.
     *
     * @param platformId The platform id.
     */
    public StandardChannel(final String platformId) {
        super(platformId);
    }
}
