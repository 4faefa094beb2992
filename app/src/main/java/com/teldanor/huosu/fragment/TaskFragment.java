/*
 * Hosts a mission center view that an SDK creates; it is loaded once per fragment view, and only
 * when the page is visible, the view exists and the account is bound. onViewCreated and
 * setUserVisibleHint both call loadMissionCenter, which checks these conditions and missionLoaded,
 * inserts a status-bar spacer and asks the SDK for the view. The SDK's success callback passes the
 * view to addMissionView. setUserVisibleHint also times each visible period in seconds, reports it
 * as an analytics event for bound accounts, and refreshes the mission view when the page becomes
 * visible.
 */
package com.teldanor.huosu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teldanor.huosu.app.ActivityUtils;
import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.app.StatusBarUtil;
import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.HyGrowingXOpenGetMissionCenterView;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetMissionCenterViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Task screen that adds a status-bar spacer and the mission center view into rootLayout the
 * first time it is shown to a bound account.
 */
public class TaskFragment extends Fragment {
    private LinearLayout rootLayout;
    private HyGrowingXOpenGetMissionCenterView missionCenterView;
    private String openId;
    /**
     * Stops the spacer from being added and the SDK view from being requested twice for one
     * fragment view.
     */
    private boolean missionLoaded;


    private int tickCount;
    private static Handler handler = new Handler();
    private Context context;
    /**
     * Holds the last setUserVisibleHint value; loadMissionCenter does nothing while it is false,
     * so the page must be hinted visible at least once.
     */
    private boolean visibleToUser;
    private long enterTime = 0;
    private long exitTime = 0;
    private boolean viewCreated = false;
    private boolean pageVisible = false;

    private Runnable autoTick = new Runnable() {
        @Override
        public void run() {
            tick();
            handler.postDelayed(this, 1000);
        }
    };

    private void tick(){
        tickCount++;
    }



    @Override
    public void onStart() {
        super.onStart();
        Log.d("zxSTask", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("zxSTask", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("zxSTask", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The next view starts empty, so loadMissionCenter has to run again for it, and not before
        // it is created.
        missionLoaded = false;
        viewCreated = false;
        Log.d("zxSTask", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("zxSTask", "onDetach");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_task, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();


        if (context != null){
            openId = (String) SpUtils.get(context, "wxopenid", "");
        }

        rootLayout = view.findViewById(R.id.root);


        viewCreated = true;
        // A page already shown, as the first page of a pager is, loads its missions here.
        loadMissionCenter();
    }

    public void loadMissionCenter() {
        // Returns early unless the context and view exist, the page is visible and isWechatBound
        // is true.
        if (context != null && viewCreated&& visibleToUser){
            if (!App.isWechatBound(context)){
                return;
            }
        }else {
            return;
        }
        if (missionLoaded){
            return;
        }
        // Set before the view is built, so a repeat call returns early even if the SDK request
        // then fails.
        missionLoaded = true;

        TextView statusBar = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                StatusBarUtil.getStatusBarHeight(context));
        statusBar.setLayoutParams(layoutParams);
        statusBar.setBackgroundColor(0xFFFBC934);

        // Index 0 puts the spacer above whatever the layout already holds and above the mission
        // view that is appended later.
        rootLayout.addView(statusBar, 0);

        if (context != null){

            openId = (String) SpUtils.get(context, "wxopenid", "");

            // The SDK receives the activity and the resolved id; its result arrives through the
            // listener, not through the constructed object.
            missionCenterView = new HyGrowingXOpenGetMissionCenterView(getActivity(),
                    App.resolveWxOpenId(getContext(), openId),
                    new HyGrowingXOpenGetMissionCenterViewListener() {
                        @Override
                        public void onGetMissionCenterViewSuccess(int code, String url, View view) {

                            if (view != null) {
                                addMissionView(view);
                            }
                        }

                        @Override
                        public void onGetMissionCenterViewError(int errorCode, final String msg) {
                            // The error toast is posted to the UI thread and skipped when the
                            // activity is gone or finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("zxError",msg);

                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("zxSTask", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void addMissionView(View view) {
        // rootLayout is null until onViewCreated has run.
        if (rootLayout != null) {
            rootLayout.addView(view);
        }

        // The window is set up only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ActivityUtils.setupWindow(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d("zxSTask", "isVisibleToUser " + isVisibleToUser);
        visibleToUser = isVisibleToUser;

        // A visible hint that arrives after view creation starts timing and loads missions; a hint
        // that arrives earlier is handled by onViewCreated's own call instead.
        if (isVisibleToUser && viewCreated){
            pageVisible = true;
            enterTime = System.currentTimeMillis()/1000;
            loadMissionCenter();
            Log.d("zxUmengLog","task  startCounterTime ");
        }else {
            // Reports only when a visible period was started; the flag is not cleared, so every
            // later hide also reports from the last enterTime.
            if (pageVisible){
                if (context != null && App.isWechatBound(context)) {
                    exitTime = System.currentTimeMillis() / 1000;
                    Map<String, Object> map = new HashMap<>();
                    // Seconds on screen; for example, entering at 1000 and leaving at 1045 gives
                    // 45.
                    map.put("taskPageTimeOnce", exitTime - enterTime);
                    MobclickAgent.onEventObject(context, "taskPageTime", map);
                    Log.d("zxUmeng", "upload umeng event id taskPageTime");
                    Log.d("zxUmengLog", "task  upload umenglog");
                }
            }

        }

        // Refreshes on every visible hint once the SDK view exists, whether or not the timing
        // branch above ran.
        if (isVisibleToUser && missionCenterView != null){
            missionCenterView.refreshWebView();//刷新任务中心
        }


    }

}
