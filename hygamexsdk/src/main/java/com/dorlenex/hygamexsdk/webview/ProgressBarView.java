/*
 * A TextView that paints a horizontal bar split into a filled part in progressColor and the rest
 * in backgroundColor, then draws its own text on top. setMax and setProgress store a value and
 * trigger a redraw, and onDraw computes the split point from the stored values.
 */
package com.dorlenex.hygamexsdk.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

public class ProgressBarView extends TextView {

    private int max = 100;
    private int progress = 0;
    private int backgroundColor = Color.WHITE;
    private int progressColor = 0xff009688;

    public ProgressBarView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        Paint progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(width);
        progressPaint.setColor(progressColor);

        // The split point is progress * width / max in integer math, multiplied first to keep
        // precision. For example, progress 40, max 100 and width 1080 give 432 px. max must be
        // non-zero because it is the divisor.
        canvas.drawLine(
                0,
                height / 2,
                progress * width / max,
                height / 2,
                progressPaint
        );

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(width);
        backgroundPaint.setColor(backgroundColor);
        canvas.drawLine(
                progress * width / max,
                height / 2,
                width,
                height / 2,
                backgroundPaint
        );
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        // The stored color paints the unfilled part, and the base call also makes it the view
        // background.
        super.setBackgroundColor(color);
    }

    public void setProgressColor(int color) {
        // Does not invalidate, so the new color appears only at the next redraw.
        this.progressColor = color;
    }

    public void setMax(int max) {
        this.max = max;
        this.invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }
}
