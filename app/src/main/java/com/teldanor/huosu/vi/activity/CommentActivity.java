/*
 * Shows a horizontal row of five star items and rebuilds the whole list on each tap. The submit
 * button stores only the comment flag, not the number of stars, then shows a thank-you toast and
 * closes the screen.
 */
package com.teldanor.huosu.vi.activity;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.vi.adapter.StarAdapter;
import com.teldanor.huosu.vi.base.BaseActivity;
import com.teldanor.huosu.vi.base.BaseViewHolder;
import com.teldanor.huosu.vi.entry.StarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Five stars and a submit; a tapped star selects it and those before it. Submitting records
 * "huosucomment", which hides the entry in UserInfoAcitivty.
 */
public class CommentActivity extends BaseActivity implements BaseViewHolder.OnItemClickListener<StarEntry> {

    private StarAdapter starAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initViews() {
        RecyclerView stars = findViewById(R.id.stars);
        stars.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with no data; select fills it.
        starAdapter = new StarAdapter(this, R.layout.star_item, null);
        stars.setAdapter(starAdapter);
        // -1 is below every index, so the screen opens with all five stars unselected.
        select(-1);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.put(CommentActivity.this, "huosucomment", true);
                Toast.makeText(CommentActivity.this, "感谢您的评价", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * last is the 0-based index of the final selected star. Tapping the third star gives last 2,
     * so entries 0 to 2 are selected and entries 3 and 4 are not.
     */
    private void select(int last) {
        List<StarEntry> entries = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            entries.add(new StarEntry(i <= last));
        }
        starAdapter.setData(entries);
    }

    @Override
    public void onItemClick(BaseViewHolder holder, int position, StarEntry bean, Object itemType) {
        select(position);
    }

    @Override
    public void onItemLongClick(BaseViewHolder holder, int position, StarEntry bean, Object itemType) {
    }
}
