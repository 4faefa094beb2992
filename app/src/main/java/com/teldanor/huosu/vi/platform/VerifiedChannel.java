/*
 * Like AdChannel, this turns isEnabled to true; Channel's constructor receives the platform id but
 * stores nothing.
 */
package com.teldanor.huosu.vi.platform;

public class VerifiedChannel extends Channel {
    /**
     * Constructor.
     *
     * @param platformId The platform id.
     */
    public VerifiedChannel(final String platformId) {
        super(platformId);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
