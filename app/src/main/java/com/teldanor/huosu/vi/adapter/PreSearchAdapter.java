/*
 * Shows a list of strings in a RecyclerView, one pre_search_item row each, and reports row taps to
 * an optional listener with the tapped text and position. The adapter works on the list handed to
 * its constructor. setData and clearData empty and refill that same object in place, then ask
 * RecyclerView to redraw every row.
 */
package com.teldanor.huosu.vi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanor.huosu.app.R;

import java.util.List;

public class PreSearchAdapter extends RecyclerView.Adapter<PreSearchAdapter.PreSearchViewHolder> {
    private Context context;
    private List<String> datas;
    private OnItemClickListener clickListener;

    /**
     * The list is kept by reference, not copied, so the caller's list changes whenever setData or
     * clearData runs. It must not be null, because getItemCount reads its size.
     */
    public PreSearchAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public PreSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pre_search_item, parent, false);
        return new PreSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreSearchViewHolder holder, int position) {
        final String title = datas.get(position);
        holder.titleView.setText(title);
        // The listener field is read at tap time, not at bind time, so a listener set after the
        // rows are bound still receives their taps.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, title, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void setData(List<String> datas) {
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public static class PreSearchViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;

        public PreSearchViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.pre_search_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String title, int position);
    }

}
