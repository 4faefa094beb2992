/*
 * Keys of the third-party id map; initThirdAppSdk switches on each one to pick the SDK to start.
 */
package com.dorlenex.hyadassemblexopensdk;

public enum SDKIdConfig {
    SDK_CSJ_ID, SDK_KS_ID, SDK_YLH_ID
}
