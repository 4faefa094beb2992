/*
 * Builds the four pager pages in initData, then wires the pager, tab bar and dialogs in
 * initListeners. It then starts a chain of callbacks: privacy consent, game SDK register, login,
 * banner-slot lookup and, when App reports no WeChat binding, a login dialog that can lead to the
 * binding. Steps and other screens share state through SpUtils keys such as privacyConfirmed,
 * passport, bannerUserId and alreadyBindWechat. initListeners depends on initData having filled
 * fragments, which the base class's views, data, listeners order guarantees.
 */
package com.teldanor.huosu.vi.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlenex.hygamexopensdk.entity.WeChatInfo;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenAdslotInfo;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenBindWechat;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenLogin;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenRegister;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenSaveCoin;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenWithdrawPage;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenBindWechatInfoListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenBindWechatListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenLoginListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenRegisterListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenSaveCoinListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenWithdrawPageListener;
import com.selreza.videoxopensdk.interfoot.IOnVideoInfoListener;
import com.selreza.videoxopensdk.opensdk.HyOpenHolder;
import com.selreza.videoxopensdk.opensdk.IHyWidget;
import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.CommonUtils;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.fragment.SearchFragment;
import com.teldanor.huosu.fragment.TaskFragment;
import com.teldanor.huosu.fragment.UserFragment;
import com.teldanor.huosu.vi.base.BaseActivity;
import com.teldanor.huosu.vi.dialog.PrivacyDialog;
import com.teldanor.huosu.vi.dialog.SplashDialog;
import com.teldanor.huosu.vi.dialog.SplashLoginDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a pager of the search, video, task and profile tabs over a bottom tab bar. The
 * pager's adapter drives setUserVisibleHint, which the fragments rely on. After the privacy dialog
 * it registers and logs in through the game SDK; an account not bound to WeChat is asked to log in
 * with WeChat, and a new binding is welcomed with SplashDialog.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    /**
     * Pager index of the video page, which initData adds second. The welcome dialog's video button
     * jumps to this index, so it has to change if the page order does.
     */
    private static final int VIDEO_TAB = 1;

    private ViewPager viewPager;
    private ViewGroup tabBar;
    private SearchFragment searchFragment;
    /**
     * Pages in pager order, matched by tab bar child index: 0 search, 1 video, 2 task, 3 profile.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tabBar = findViewById(R.id.tab_bar);
    }

    @Override
    protected void initData() {
        searchFragment = new SearchFragment();
        fragments.add(searchFragment);
        // The SDK returns a plain Fragment, which is cast to IHyWidget to attach the video
        // listener; the cast throws if the fragment doesn't implement it.
        Fragment videoFragment = HyOpenHolder.getDrawFrag(App.VIDEO_AD_SLOT);
        ((IHyWidget) videoFragment).setIOnVideoInfoListener(new IOnVideoInfoListener() {
            @Override
            public void rewardCoin(int coin) {
                // Coins rewarded by the video page are passed on to the game SDK through saveCoin.
                saveCoin(coin);
            }

            @Override
            public void watchVideoTotalTime(long totalTime, long stepTime) {
                // Adds each step to a running total kept as a long. Reading with a Long default
                // makes get use getLong, and put stores the sum back as a Long. For example, a
                // stored 1200 plus a step of 300 gives 1500; totalTime is not used.
                SpUtils.put(MainActivity.this, "huosuvideowatchtimerecord", (long) SpUtils.get(MainActivity.this, "huosuvideowatchtimerecord", 0L) + stepTime);
            }

            @Override
            public void hasWatchVideoNum(int num) {
            }

            @Override
            public void oneVideoAttachWindow() {
            }
        });
        fragments.add(videoFragment);
        fragments.add(new TaskFragment());
        UserFragment userFragment = new UserFragment();
        // The profile page's game entry opens the same page that onGuakaClick opens.
        userFragment.setGameClickListener(new UserFragment.GameClickListener() {
            @Override
            public void onGameClick(View view) {
                openGamePage();
            }
        });
        fragments.add(userFragment);
    }

    @Override
    protected void initListeners() {
        // With a limit of four, every page stays created while another is shown, so each page
        // keeps its state across tab switches.
        viewPager.setOffscreenPageLimit(fragments.size());
        // This one-argument FragmentPagerAdapter constructor is the form that calls
        // setUserVisibleHint on page changes.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built in initData; the adapter asks only for a page it
                // hasn't attached yet, so each page is created once.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Both swipes and tab clicks end here, because setCurrentItem fires onPageSelected
        // whenever the page actually changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // position copies i because the anonymous listener can only capture a variable that
            // never changes; tab child i opens page i.
            final int position = i;
            tabBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // onPageSelected doesn't fire for the initial page, so the first tab is highlighted by
        // hand.
        selectTab(0);
        // The startup chain begins only after the pager and tabs are set up.
        showPrivacyDialog();
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Shown until its confirm has been pressed once; the login follows it.
     */
    private void showPrivacyDialog() {
        // The stored Boolean is unboxed. The false default means a first launch shows the dialog.
        if ((boolean) SpUtils.get(this, "privacyConfirmed", false)) {
            login();
            return;
        }
        PrivacyDialog privacyDialog = new PrivacyDialog(this, R.style.CustomerDialog);
        privacyDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved before logging in, so later launches go straight to login even
                // if this attempt fails.
                SpUtils.put(MainActivity.this, "privacyConfirmed", true);
                login();
            }
        });
        privacyDialog.show();
    }

    /**
     * Registers (the game SDK keeps the passport), then logs in. An unknown passport is cleared by
     * the SDK, so the next round registers anew.
     */
    private void login() {
        // Registration runs on every launch before login, and only its success leads to a login
        // attempt.
        new HyGameXOpenRegister(new HyGameXOpenRegisterListener() {
            @Override
            public void onRegisterSuccess(int code, String passport) {
                SpUtils.putString(MainActivity.this, "passport", passport);
                new HyGameXOpenLogin(new HyGameXOpenLoginListener() {
                    @Override
                    public void onLoginSuccess(int code, String sessionKey) {
                        keepBannerSlot();
                        // This check runs after every successful login, so an unbound user is
                        // asked on each launch.
                        if (!App.isWechatBound(MainActivity.this)) {
                            showLoginDialog();
                        }
                    }

                    @Override
                    public void onLoginError(int error_code, String msg) {
                        // Login errors are only logged; there is no retry and no dialog.
                        Log.d(TAG, "login error " + error_code + " " + msg);
                    }

                    @Override
                    public void onNotRegister() {
                        login();
                    }
                });
            }

            @Override
            public void onRegisterError(int error_code, String msg) {
                Log.d(TAG, "register error " + error_code + " " + msg);
            }
        });
    }

    /**
     * The profile's banner slot, from the slot info the login loaded.
     */
    private void keepBannerSlot() {
        try {
            // Any exception from the lookup is caught and logged, which leaves whatever
            // bannerUserId was stored before.
            SpUtils.put(this, "bannerUserId", HyGameXOpenAdslotInfo.getAdslotId(App.BANNER_SLOT_NAME));
        } catch (Exception e) {
            Log.d(TAG, "no banner slot " + e);
        }
    }

    private void showLoginDialog() {
        SplashLoginDialog loginDialog = new SplashLoginDialog(this, R.style.CustomerDialog);
        loginDialog.setLoginClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindWechat();
            }
        });
        loginDialog.show();
    }

    private void bindWechat() {
        // Takes two listeners: the first reports how the binding went, the second delivers the
        // WeChat profile whose openid and nickname are stored.
        new HyGameXOpenBindWechat(App.WX_APP_ID, App.WX_APP_SECRET, new HyGameXOpenBindWechatListener() {
            @Override
            public void onBindWechatSuccess(int code, String msg, String sessionkey) {
                // The flag is set before the welcome dialog shows, so it is recorded even if that
                // dialog is dismissed.
                SpUtils.put(MainActivity.this, "alreadyBindWechat", true);
                showSplashDialog();
            }

            @Override
            public void onBindWechatError(int error_code, String error_msg) {
                // Only the error toast is posted to the UI thread; the success and not-installed
                // callbacks touch the UI directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(error_msg, MainActivity.this);
                    }
                });
            }

            @Override
            public void onWechatNotInstalled() {
                CommonUtils.showToast("未安装微信客户端", MainActivity.this);
            }
        }, new HyGameXOpenBindWechatInfoListener() {
            @Override
            public void onWeChatInfoListener(WeChatInfo weChatInfo) {
                SpUtils.put(MainActivity.this, "wxopenid", weChatInfo.openid);
                SpUtils.put(MainActivity.this, "huosuuserloginname", weChatInfo.nickname);
            }
        });
    }

    private void showSplashDialog() {
        SplashDialog splashDialog = new SplashDialog(this, R.style.CustomerDialog);
        splashDialog.setListener(new SplashDialog.OnSplashActionListener() {
            @Override
            public void onDialogChoice(boolean isCancel) {
            }

            @Override
            public void onVideoClick(View view) {
                viewPager.setCurrentItem(VIDEO_TAB);
            }

            @Override
            public void onCashClick(View view) {
                new HyGameXOpenWithdrawPage(MainActivity.this, true, new HyGameXOpenWithdrawPageListener() {
                    @Override
                    public void onWithdrawPageSuccess(int code, String url) {
                        Log.d(TAG, "withdraw page " + url);
                    }

                    @Override
                    public void onWithdrawPageError(int error_code, String msg) {
                        Log.d(TAG, "withdraw page error " + error_code + " " + msg);
                    }
                });
            }

            @Override
            public void onGuakaClick(View view) {
                openGamePage();
            }
        });
        splashDialog.show();
    }

    /**
     * The scratch-card game page; its bridge signs the requests it sends.
     */
    private void openGamePage() {
        Intent intent = new Intent(this, WithdrawPageActivity.class);
        // The URL travels in the withdrawPageUrl extra, the name the receiving activity has to
        // read.
        intent.putExtra("withdrawPageUrl", App.gamePageUrl);
        startActivity(intent);
    }

    private void saveCoin(int coin) {
        // The coin count is sent as text; the resulting balance and change are only logged.
        new HyGameXOpenSaveCoin(String.valueOf(coin), new HyGameXOpenSaveCoinListener() {
            @Override
            public void onSaveCoinSuccess(int code, String balance, String coinChanged) {
                Log.d(TAG, "coins " + balance + " (" + coinChanged + ")");
            }

            @Override
            public void onSaveCoinError(int error_code, String msg) {
                Log.d(TAG, "save coin error " + error_code + " " + msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This check runs whatever tab is showing. While the search page's web view has history,
        // back steps through that history instead of leaving.
        if (searchFragment.canGoBackWebView()) {
            searchFragment.goBackWebView();
            return;
        }
        super.onBackPressed();
    }
}
