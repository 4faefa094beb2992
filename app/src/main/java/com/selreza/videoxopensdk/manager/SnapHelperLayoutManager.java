/*
 * Turns the list's layout into page events by pairing a PagerSnapHelper with child attach
 * callbacks. The first child attached reports the list ready, and each detached child is released
 * with the direction of the last scroll step. An idle scroll reports the page the snap helper
 * settled on.
 */
package com.selreza.videoxopensdk.manager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selreza.videoxopensdk.interfoot.OnVideoViewPagerListener;

/**
 * Lays the list out page by page: a scroll always comes to rest on one page, which is then
 * reported as selected.
 */
public class SnapHelperLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnVideoViewPagerListener videoPageListener;
    /**
     * The last scroll step: 0 or more when the list moved on.
     */
    private int drift;

    public SnapHelperLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setVideoPageListener(OnVideoViewPagerListener videoPageListener) {
        this.videoPageListener = videoPageListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        // Removing before adding keeps a single registration if the list is attached to a window
        // again, so child events are not reported twice.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Fires only while the manager holds one child, as when the first page is laid out.
        if (videoPageListener != null && getChildCount() == 1) {
            videoPageListener.onInitCompleted();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (videoPageListener != null) {
            // A positive dy moves toward later items, so a page detached then lies behind and
            // isNext is true; only a step below 0 gives false.
            videoPageListener.onPageRelease(getPosition(view), drift >= 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && videoPageListener != null) {
            View page = snapHelper.findSnapView(this);
            if (page != null) {
                int position = getPosition(page);
                videoPageListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only vertical steps are recorded, so in a horizontal layout drift stays 0 and every
        // release reads as forward.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
