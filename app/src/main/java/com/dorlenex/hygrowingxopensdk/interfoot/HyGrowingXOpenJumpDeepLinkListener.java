package com.dorlenex.hygrowingxopensdk.interfoot;

/**
 * Told whether a deep link opened from a growth page could be started.
 */
public interface HyGrowingXOpenJumpDeepLinkListener
{
    void OnJumpDeepLinkStatus(
            boolean jumpStatus,
            String deepLinkUrl);
}
