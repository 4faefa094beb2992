package com.teldanor.huosu.vi.platform;

/**
 * Disabled unless a subclass overrides isEnabled. The platform id is not stored.
 */
public abstract class Channel {
    /**
     * Constructor.
     *
     * @param platformId The platform id.
     */
    public Channel(final String platformId) {
    }

    /**
     * Check if this channel is enabled.
     *
     * @return If this channel is enabled.
     */
    public boolean isEnabled() {
        return false;
    }
}
