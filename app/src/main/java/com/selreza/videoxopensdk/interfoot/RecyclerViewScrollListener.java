/*
 * Checks only when a scroll settles, and sets loadingMore itself before onLoad, so later stops do
 * nothing until the caller calls setLoadingMore(false).
 */
package com.selreza.videoxopensdk.interfoot;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more once a scroll stops within preLoadCount items of the end, unless a load is
 * marked as running.
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private int preLoadCount;
    private boolean loadingMore;
    private OnLoadListener onLoadListener;

    public void setPreLoadCount(int preLoadCount) {
        this.preLoadCount = preLoadCount;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 20 items and preLoadCount 3 the bound is 16, so a stop with item 16 or later last
        // visible loads more; preLoadCount 0 waits for the last item.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore && onLoadListener != null
                && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1 - preLoadCount) {
            loadingMore = true;
            onLoadListener.onLoad();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
