/*
 * Shows the player's controls for each playback state and turns taps, button presses and seek-bar
 * drags into player calls. Each onState callback runs the base class's handler first. It then sets
 * all seven control views at once through setAllControlsVisiblity and refreshes the start button
 * and replay label. Playback and buffer updates are copied to both the seek bar and the thin
 * progress line, so the two always agree. A seek happens only when the bar is released, and only
 * while playing or paused.
 */
package com.selreza.videoxopensdk.selreza;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selreza.videoxopensdk.R;

/**
 * The player with its standard controls: a cover, a start button, top and bottom bars (the
 * bottom one with a seek bar), a thin progress line, a loading spinner, a retry prompt and a
 * replay label. A tap on the picture shows or hides the bars.
 */
public class HyvdStd extends Hyvd implements SeekBar.OnSeekBarChangeListener {

    /**
     * Each of these views is looked up in init from hy_layout_std, and the state callbacks below
     * switch their visibility.
     */
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public SeekBar progressBar;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;
    public ImageView posterImageView;
    public ImageView startButton;
    public LinearLayout mRetryLayout;
    public TextView replayTextView;
    /**
     * The choice of clarity; a player with one address never opens it.
     */
    public PopupWindow clarityPopWindow;

    public HyvdStd(Context context) {
        super(context);
    }

    public HyvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        // Inflating into this view must come before the findViewById calls, because they search
        // the inflated children.
        inflate(context, R.layout.hy_layout_std, this);
        textureViewContainer = findViewById(R.id.surface_container);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        progressBar = findViewById(R.id.bottom_seek_progress);
        bottomProgressBar = findViewById(R.id.bottom_progress);
        loadingProgressBar = findViewById(R.id.hy_loading);
        posterImageView = findViewById(R.id.poster);
        startButton = findViewById(R.id.hy_start);
        mRetryLayout = findViewById(R.id.retry_layout);
        replayTextView = findViewById(R.id.replay_text);

        progressBar.setOnSeekBarChangeListener(this);
        textureViewContainer.setOnClickListener(v -> onClickUiToggle());
        mRetryLayout.setOnClickListener(v -> startVideoAfterPreloading());
        // While playing, a press goes to goOnPlayOnPause, and while paused to goOnPlayOnResume.
        // Every other state, including error and completion, takes the same path as the retry
        // prompt.
        startButton.setOnClickListener(v -> {
            if (state == STATE_PLAYING) {
                goOnPlayOnPause();
            } else if (state == STATE_PAUSE) {
                goOnPlayOnResume();
            } else {
                startVideoAfterPreloading();
            }
        });
    }

    public void changeUiToNormal() {
        // The argument order is top bar, bottom bar, start button, spinner, cover, thin line,
        // retry prompt. In the normal state this shows the top bar, start button and cover.
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, GONE);
        updateStartImage();
    }

    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        posterImageView.setVisibility(posterImg);
        bottomProgressBar.setVisibility(bottomPro);
        mRetryLayout.setVisibility(retryLayout);
    }

    /**
     * While playing, the bars give way to the thin progress line.
     */
    public void dissmissControlView() {
        // Outside the playing state this does nothing, so a tap on visible bars leaves them shown
        // while paused or finished.
        if (state == STATE_PLAYING) {
            topContainer.setVisibility(INVISIBLE);
            bottomContainer.setVisibility(INVISIBLE);
            startButton.setVisibility(INVISIBLE);
            bottomProgressBar.setVisibility(VISIBLE);
        }
    }

    public void onClickUiToggle() {
        // The bottom bar's visibility alone decides which way the toggle goes.
        if (bottomContainer.getVisibility() == VISIBLE) {
            dissmissControlView();
        } else {
            topContainer.setVisibility(VISIBLE);
            bottomContainer.setVisibility(VISIBLE);
            startButton.setVisibility(VISIBLE);
        }
    }

    public void updateStartImage() {
        // The icon is the same in every state, and the replay label is shown only after playback
        // completes.
        startButton.setImageResource(R.drawable.play_start_button_icon);
        replayTextView.setVisibility(state == STATE_AUTO_COMPLETE ? VISIBLE : GONE);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        // Both bars get the value, so the buffer mark matches whichever bar is on screen.
        progressBar.setSecondaryProgress(bufferProgress);
        bottomProgressBar.setSecondaryProgress(bufferProgress);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        progressBar.setProgress(progress);
        bottomProgressBar.setProgress(progress);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        changeUiToNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // Only the spinner and the cover are shown while preparing, and the retry prompt is
        // removed.
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, GONE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // The bars are shown first, then dissmissControlView swaps them for the thin line when
        // state reads STATE_PLAYING.
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, GONE);
        updateStartImage();
        dissmissControlView();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, GONE);
        updateStartImage();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Finished playback shows the top bar, start button, cover and thin line, with the bottom
        // bar hidden.
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, GONE);
        updateStartImage();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // Every control is hidden except the retry prompt, whose tap restarts loading.
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        updateStartImage();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Dragging moves only the bar, and the video seeks once the bar is let go.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * The seek bar was let go: the video goes to that point.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // In any other state the release is ignored, and the next onProgress puts the bar back.
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            // The bar's progress is treated as a percentage. The multiply comes before the divide
            // in long arithmetic, so no precision is lost. For example, progress 25 and duration
            // 200000 seek to 50000.
            mediaInterface.seekTo(seekBar.getProgress() * mediaInterface.getDuration() / 100);
        }
    }
}
