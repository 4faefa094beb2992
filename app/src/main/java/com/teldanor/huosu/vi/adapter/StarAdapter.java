/*
 * Binds each StarEntry to a row by setting the background of its star view to the selected or
 * unselected image; the layout and item type go straight through to BaseAdapter.
 */
package com.teldanor.huosu.vi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.teldanor.huosu.app.R;
import com.teldanor.huosu.vi.base.BaseAdapter;
import com.teldanor.huosu.vi.base.BaseViewHolder;
import com.teldanor.huosu.vi.entry.StarEntry;

public class StarAdapter extends BaseAdapter<StarEntry> {
    public StarAdapter(Context context, int layoutRes, Object itemType) {
        super(context, layoutRes, itemType);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void convertItem(BaseViewHolder holder, StarEntry bean, int position) {
        // Both branches set the background, so a recycled row never keeps the star image of its
        // previous item.
        if (bean.iselect) {

            holder.getView(R.id.star).setBackground(context.getResources().getDrawable(R.mipmap.star_selected));

        } else {
            holder.getView(R.id.star).setBackground(context.getResources().getDrawable(R.mipmap.star_unselected));
        }

    }
}
