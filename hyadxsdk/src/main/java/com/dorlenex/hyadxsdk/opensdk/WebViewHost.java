package com.dorlenex.hyadxsdk.opensdk;

/**
 * A context that wants to hear when an ad web view has been created in it.
 */
public interface WebViewHost {
    void onWebViewCreated();
}
