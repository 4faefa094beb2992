package com.teldanor.huosu.vi.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.fragment.SearchFragment;
import com.teldanor.huosu.vi.base.BaseActivity;
import com.teldanor.huosu.vi.dialog.PrivacyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a pager of the tabs over a bottom tab bar. The pager's adapter drives
 * setUserVisibleHint, which the fragments rely on.
 */
public class MainActivity extends BaseActivity {

    private ViewPager viewPager;
    private ViewGroup tabBar;
    private SearchFragment searchFragment;
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        searchFragment = new SearchFragment();
        fragments.add(searchFragment);
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tabBar = findViewById(R.id.tab_bar);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int position = i;
            tabBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        selectTab(0);
        showPrivacyDialog();
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Shown until its confirm has been pressed once.
     */
    private void showPrivacyDialog() {
        if ((boolean) SpUtils.get(this, "privacyConfirmed", false)) {
            return;
        }
        PrivacyDialog privacyDialog = new PrivacyDialog(this, R.style.CustomerDialog);
        privacyDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.put(MainActivity.this, "privacyConfirmed", true);
            }
        });
        privacyDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (searchFragment.canGoBackWebView()) {
            searchFragment.goBackWebView();
            return;
        }
        super.onBackPressed();
    }
}
