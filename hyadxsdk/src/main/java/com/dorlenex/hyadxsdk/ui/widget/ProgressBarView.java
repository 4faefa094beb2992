/*
 * Draws a horizontal progress strip on a TextView. The left part, proportional to progress/max, is
 * painted in the progress colour, and the rest in the track colour, both along the vertical centre
 * line. setProgress and setMax trigger a redraw at once, and setBackgroundColor also becomes the
 * track colour.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.interfoot.HyAdXProgressAble;

/**
 * Description:
 * 进度条.
 */
public class ProgressBarView extends TextView implements HyAdXProgressAble {
    private Paint progressPaint;
    private Paint trackPaint;

    private int max = 100;
    /**
     * Progress is read against max, which defaults to 100, and is not clamped to that range.
     */
    private int progress = 0;

    private int trackColor = Color.WHITE;
    private int progressColor = 0xff009688;

    public ProgressBarView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();

        // 进度
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(width);
        int yHalfHeight = height / 2;
        // The split point is progress * width / max in integer maths, with the multiplication
        // first to keep precision. For example, progress 37, max 100 and width 1080 give 399.
        canvas.drawLine(0, yHalfHeight, progress * width / max, yHalfHeight, progressPaint);

        // 剩余
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(trackColor);
        // The track starts at the same split point, so the two lines meet without a gap or
        // overlap.
        canvas.drawLine(progress * width / max, yHalfHeight, width, yHalfHeight, trackPaint);

        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour is stored as the track colour so the unfilled part keeps matching the
        // background.
        trackColor = color;
        super.setBackgroundColor(color);
    }

    public void setMax(int max) {
        this.max = max;

        invalidate();
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;

        invalidate();
    }

    public void setProgressColor(int progressColor) {
        // There is no invalidate here, so the new colour appears at the next redraw, such as the
        // one triggered by setProgress.
        this.progressColor = progressColor;
    }
}
