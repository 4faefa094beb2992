/*
 * Row holder that caches child views by id: getView looks a view up with findViewById the first
 * time and returns the stored one after that. The result is cast to whatever type the caller
 * assigns it to, so a mismatched type fails with ClassCastException at that call.
 */
package com.teldanor.huosu.vi.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int viewId) {
        if (views == null) {
            views = new SparseArray<View>();
        }
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BaseViewHolder holder, int position, T bean, Object itemType);
        void onItemLongClick(BaseViewHolder holder, int position, T bean, Object itemType);
    }
}
