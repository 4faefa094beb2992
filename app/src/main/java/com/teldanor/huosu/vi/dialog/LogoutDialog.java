/*
 * Confirms account sign-out. While the dialog is open, the confirm button's label counts down on a
 * Timer, but taps are accepted throughout. A tap first checks a per-account 180-day limit kept in
 * shared preferences. When allowed, it reads the coin balance and saves the negated amount. Only
 * after that save succeeds does it sign out, clear the stored passport and alreadyBindWechat flag,
 * open MainActivity, finish registered activities and record today's midnight. A failed read shows
 * a retry toast, and either failure clears signingOut so confirm works again.
 */
package com.teldanor.huosu.vi.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldanor.huosu.app.AppHelper;
import com.teldanor.huosu.app.CommonUtils;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.vi.activity.MainActivity;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenReadCoin;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenSaveCoin;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenUserSignout;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenReadCoinListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenSaveCoinListener;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LogoutDialog extends BaseDialog {

    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * First tick at 1 s shows "5s"; the sixth tick, at 6 s, reaches 0, shows the plain label and
     * turns the button yellow; the seventh tick cancels the timer.
     */
    private volatile int countdown = 6;

    private String wxOpenId;
    /**
     * True while a confirm's read and save run, so further taps deduct nothing more.
     */
    private boolean signingOut;
    /**
     * Each dialog has its own; the task cancels the timer, and so its thread, when it ends.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private static Handler mainHandler = new Handler();

    public LogoutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_logout;
    }

    @Override
    protected void initViews() {
        // The stored id suffixes the sign-out date key, so the 180-day limit is tracked per
        // account.
        wxOpenId=(String) SpUtils.get(getContext(), "wxopenid","");
        confirmButton = findViewById(R.id.dialog_confirm);
        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the 180-day rule gates confirm; when it blocks, a toast shows and the
                // dialog stays open. A confirm still running takes no second tap.
                if (signingOut) {
                    return;
                }
                if (canSignOut()) {
                    signingOut = true;
                    readCoin();
                    return;
                } else {
                    CommonUtils.showToast("6个月内，同一个账号仅允许注销一次", getContext());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //线程启动
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                if (countdown >= 0) {
                    final String finalConfirmStr;
                    if (countdown == 0) {
                        finalConfirmStr = "确认注销";
                        // Widgets are touched only through mainHandler posts, because a TimerTask
                        // runs on the Timer's own thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.button_bg_yellow));
                            }
                        });
                    } else {
                        finalConfirmStr = "确认注销(" + countdown + "s)";
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            confirmButton.setText(finalConfirmStr);
                        }
                    });

                } else {
                    // The timer stops with this task, which ends its thread.
                    countdownTimer.cancel();   //从线程队列中去除
                }
            }
        };
        // The first tick comes 1 s after initViews, which runs on the first show. The ticks keep
        // running after a dismiss until the timer cancels itself.
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask, 1000, 1000);

    }

    private void performSignOut() {
        HyGameXOpenUserSignout.signout();
        SpUtils.put(getContext(), "passport", "");
        SpUtils.put(getContext(),"alreadyBindWechat",false);
        openMainActivity();
        //关闭所有的activity
        AppHelper.finishAllActivities();
    }


    private void readCoin() {
        new HyGameXOpenReadCoin(new HyGameXOpenReadCoinListener() {
            @Override
            public void onReadCoinSuccess(int error_code, String coin) {
                // A successful read goes straight on to the save, and signingOut stays true across
                // both calls.
                saveCoin(coin);
            }

            @Override
            public void onReadCoinError(int error_code, String error_msg) {
                // The flag reset and the toast are posted to the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        signingOut = false;
                        CommonUtils.showToast("注销失败，请重试", getContext());
                    }
                });
            }
        });
    }

    private void saveCoin(String coin) {
        // The amount read is sent back as a string with a minus sign in front, e.g. "120" becomes
        // "-120", so the saved change is the opposite of the amount read.
        String coinChanged ="-" + coin;
        Log.d("zxtimesetting", "coinchange with xishu = " + coinChanged);
        new HyGameXOpenSaveCoin(coinChanged, new HyGameXOpenSaveCoinListener() {
            @Override
            public void onSaveCoinSuccess(int error_code, String balance, String coin_changed) {
                //赏金同步成功，但是不用读回来
                performSignOut();
                // The date is written only after a successful save, so a failed save leaves the
                // 180-day limit unchanged.
                saveLogoutDate();
                signingOut = false;
            }

            @Override
            public void onSaveCoinError(int error_code, String error_msg) {
                // A save error clears the flag with no toast, unlike a read error.
                signingOut = false;
            }
        });
    }

    private void saveLogoutDate() {
        //写入时间的sp，要归零的这天
        Calendar calendar = Calendar.getInstance();
        // Hour, minute and second are zeroed but milliseconds are not. Dividing by 1000 drops
        // them, which gives today's local midnight in epoch seconds.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        long todaySeconds = (calendar.getTimeInMillis()/1000);
        //写入sp中
        SpUtils.put(getContext(),"huosulogoutdataseconds"+wxOpenId,todaySeconds);
    }

    private boolean canSignOut() {
        // 0 is both the default and the never-signed-out case, so the first confirm on an account
        // always passes.
        long saveDateSeconds = (Long) SpUtils.get(getContext(), "huosulogoutdataseconds" + wxOpenId, 0L);
        if (saveDateSeconds == 0) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        long todaySeconds = (calendar.getTimeInMillis()/1000);
        // 180 × 86,400 = 15,552,000 seconds, which fits an int. Example: a sign-out stored at
        // midnight on day D allows the next one from midnight on day D + 180. On day D + 179 the
        // sum still exceeds today, and false is returned.
        long sixMonthsInSeconds = 180 * 24 * 3600;
        if (saveDateSeconds + sixMonthsInSeconds <= todaySeconds) {
            return true;
        } else {
            return false;
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

}
