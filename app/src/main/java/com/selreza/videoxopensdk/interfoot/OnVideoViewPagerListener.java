package com.selreza.videoxopensdk.interfoot;

/**
 * The pages of the video list.
 */
public interface OnVideoViewPagerListener {

    /**
     * The list stopped on a page; isBottom when it is the last.
     */
    void onPageSelected(int position, boolean isBottom);

    /**
     * The first page is on screen.
     */
    void onInitCompleted();

    /**
     * A page left the screen; isNext when the list moved on past it.
     */
    void onPageRelease(int position, boolean isNext);
}
