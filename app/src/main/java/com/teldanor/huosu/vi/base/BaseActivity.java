/*
 * Base for screens that fixes portrait orientation, inflates the subclass layout, registers the
 * activity with AppHelper and then runs the subclass's view, data and listener setup hooks. Resume
 * and pause are forwarded to MobclickAgent for session timing. Destruction unregisters the
 * activity again, so AppHelper holds an activity from onCreate until onDestroy.
 */
package com.teldanor.huosu.vi.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.teldanor.huosu.app.AppHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {


    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    private void setPortrait(Boolean portrait) {
        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the layout is set, so every subclass starts in portrait.
        setPortrait(true);
        setContentView(getLayoutId());

        // Order is views, data, then listeners, all after setContentView, so initListeners can
        // use the views that initViews looks up.
        AppHelper.registerActivity(this);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterActivity(this);
    }
}
