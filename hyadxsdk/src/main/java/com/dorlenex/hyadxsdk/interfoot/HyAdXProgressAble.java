package com.dorlenex.hyadxsdk.interfoot;

/**
 * A view that shows a progress, such as a download's.
 */
public interface HyAdXProgressAble {
    void setProgress(int progress);
}
