/*
 * Generic RecyclerView adapter that inflates one fixed layout for every row, keeps its own item
 * list and leaves per-row drawing to a subclass's convertItem. On each bind it first attaches
 * click and long-click handlers. These forward the holder, position, item and the constructor's
 * itemType to an OnItemClickListener, and then convertItem runs.
 */
package com.teldanor.huosu.vi.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected int layoutRes;
    protected LayoutInflater inflater;
    protected List<T> dataList;
    private BaseViewHolder.OnItemClickListener<T> clickListener;
    protected Object itemType;

    public BaseAdapter(Context context, int layoutRes, Object itemType) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemType = itemType;
        // The list belongs to the adapter. setData copies entries into it, so later changes to the
        // caller's list do not show up here.
        dataList = new ArrayList<T>();
        inflater = LayoutInflater.from(context);
    }

    public abstract void convertItem(BaseViewHolder holder, T bean, int position);

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener<T> listener) {
        clickListener = listener;
    }

    /**
     * A null argument leaves the current rows untouched; an empty list clears them.
     */
    public void setData(List<T> data) {
        if (data == null) {
            return;
        }
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it need a notify call before the rows change.
     */
    public List<T> getData() {
        return dataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutRes, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final T bean = dataList.get(position);
        bindListeners(holder, bean, position);
        // convertItem runs after the handlers are attached, so any listener it sets on itemView
        // replaces the default one.
        convertItem(holder, bean, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    protected void bindListeners(final BaseViewHolder viewHolder, final T bean, final int position) {
        // A context that implements the listener interface takes precedence on every bind,
        // replacing a listener set through setOnItemClickListener.
        if (context instanceof BaseViewHolder.OnItemClickListener) {
            clickListener = (BaseViewHolder.OnItemClickListener<T>) context;
        }
        if (null != clickListener) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(viewHolder, position, bean, itemType);
                }

            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    clickListener.onItemLongClick(viewHolder, position, bean, itemType);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }

            });
        }
    }
}
