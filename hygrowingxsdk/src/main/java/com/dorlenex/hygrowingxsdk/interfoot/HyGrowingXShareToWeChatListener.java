package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Held by HyGrowingXShareLinkToWeChat for its caller; the share calls report through their return
 * value.
 */
public interface HyGrowingXShareToWeChatListener {
}
