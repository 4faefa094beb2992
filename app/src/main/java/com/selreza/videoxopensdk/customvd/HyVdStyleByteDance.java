/*
 * A player view built on HyvdStd that keeps its top and bottom control bars and its loading
 * spinner hidden, and reports playback to an optional OnStateListener. Most overrides first let
 * the base class do its work and then hide the bars again, so the hidden layout wins. Preparing a
 * video and finishing a loop both send a start time and the current URL through onPreparedPlay. A
 * loop also sends onAutoCompleted first. A tap on blank space becomes a click on the start button.
 */
package com.selreza.videoxopensdk.customvd;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.selreza.videoxopensdk.R;
import com.selreza.videoxopensdk.selreza.HyvdStd;

public class HyVdStyleByteDance extends HyvdStd {

    /**
     * Optional. Every callback site checks it for null, so with no listener set the events are
     * simply not reported.
     */
    private OnStateListener stateListener;

    public OnStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(OnStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public HyVdStyleByteDance(Context context) {
        super(context);
    }

    public HyVdStyleByteDance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Hidden right after the base init, so the view starts with no control bars and no bottom
        // progress bar.
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        topContainer.setVisibility(topCon);
        // bottomCon and loadingPro are ignored: the bottom bar and loading spinner stay gone
        // whatever the caller asks. The bottom progress bar follows the
        // setBottomProgressBarVisiable flag instead of bottomPro.
        bottomContainer.setVisibility(GONE);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(GONE);
        posterImageView.setVisibility(posterImg);
        bottomProgressBar.setVisibility(isShowBottomProgress ? VISIBLE : GONE);
        mRetryLayout.setVisibility(retryLayout);
    }

    /**
     * Empty override, so the base class's handling of buffer progress does not run.
     */
    @Override
    public void setBufferProgress(int bufferProgress) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public void dissmissControlView() {
        // Does nothing in the normal, error and auto-complete states.
        if (state != STATE_NORMAL
                && state != STATE_ERROR
                && state != STATE_AUTO_COMPLETE) {
            // The hiding is posted, so it runs later from the view's message queue rather than
            // inside the caller.
            post(new Runnable() {
                @Override
                public void run() {
                    bottomContainer.setVisibility(View.INVISIBLE);
                    topContainer.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    PopupWindow popWindow = clarityPopWindow;
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                    // The bottom progress bar is kept when screen is 2 and hidden for any other
                    // screen value.
                    if (screen != 2) {
                        bottomProgressBar.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    @Override
    public void onCompletedLooped() {
        super.onCompletedLooped();
        if (stateListener != null) {
            // A loop reports completion first and then a fresh start, so a listener sees each
            // repeat as a new play of the current URL.
            stateListener.onAutoCompleted();

            long startMillis = System.currentTimeMillis();
            Log.d("zx", "HyVdStyleByteDance loop complete  current mills = " + startMillis + "  current video url = " + hyDataSource.getCurrentUrl());
            stateListener.onPreparedPlay(startMillis, hyDataSource.getCurrentUrl());
        }
    }

    @Override
    public void onStatePreparingPlaying() {
        super.onStatePreparingPlaying();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (stateListener != null) {
            stateListener.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();

        if (stateListener != null) {
            // The timestamp is taken once and passed on, so the log line and the listener get the
            // same value.
            long startMillis = System.currentTimeMillis();
            Log.d("zx", "HyVdStyleByteDance current mills = " + startMillis + "  current video url = " + hyDataSource.getCurrentUrl());
            stateListener.onPreparedPlay(startMillis, hyDataSource.getCurrentUrl());
        }
    }


    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("HYVD", "click blank");
        // A tap on the blank area acts as the start button. Then the bars that the base toggle may
        // have shown are hidden again.
        startButton.performClick();
        bottomContainer.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);

    }

    @Override
    public void updateStartImage() {
        // The icon is the same in every branch; only visibility changes. The button is shown while
        // playing or completed, invisible on error and left as it is otherwise. The replay text is
        // always hidden.
        if (state == STATE_PLAYING) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.play_start_button_icon);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.play_start_button_icon);
            replayTextView.setVisibility(View.GONE);
        } else {
            startButton.setImageResource(R.drawable.play_start_button_icon);
            replayTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Callbacks fire only while a listener is set. startMillis is System.currentTimeMillis() and
     * url is the current URL as a string.
     */
    public interface OnStateListener {
        void onProgress(int progress, long position, long duration);

        void onAutoCompleted();

        void onPreparedPlay(long startMillis, String url);
    }


    /**
     * Defaults to true, so the bottom progress bar shows unless turned off. It is read only in
     * setAllControlsVisiblity, so a change takes effect on the next call there.
     */
    private boolean isShowBottomProgress = true;
    public void setBottomProgressBarVisiable(boolean isShow) {
        this.isShowBottomProgress = isShow;
    }
}
