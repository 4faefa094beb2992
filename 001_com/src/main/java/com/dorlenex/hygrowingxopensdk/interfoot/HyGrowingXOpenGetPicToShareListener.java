package com.dorlenex.hygrowingxopensdk.interfoot;

/**
 * Receives the error of a share picture request; success is not forwarded.
 */
public interface HyGrowingXOpenGetPicToShareListener
{
    void onGetPicToShareError(
            int errorCode,
            String errMsg);
}
