/*
 * Fills the whole view with a vertical linear gradient, running from startColor at the top
 * (transparent by default) to endColor at the bottom (translucent black by default). The shader is
 * rebuilt in onMeasure from the measured height and the current colours, and onDraw only paints a
 * full-size rectangle with it. A size or colour change therefore shows only after a new measure
 * pass.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;

/**
 * Description:
 * 渐变透明背景View.
 */
public class GradientView extends View {

    private Paint mPaint;
    private LinearGradient mGradient;
    private int startColor = Color.TRANSPARENT;
    private int endColor = 0x57000000;

    public GradientView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // One Paint is shared across draws; onMeasure later attaches the gradient shader to it.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public int getEndColor() {
        return endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d("zx", "width = " + getWidth() + "  height = " + getHeight());
        canvas.drawRect(0, 0, getWidth(), getHeight(),
                mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The gradient spans y=0 to the measured height. MIRROR affects only pixels outside that
        // span, such as when the drawn height exceeds the measured one.
        mGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), startColor, endColor, Shader.TileMode.MIRROR);
        mPaint.setShader(mGradient);
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        // onMeasure builds the gradient from the colours; a new measure and draw show the change.
        requestLayout();
        invalidate();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        // Like setEndColor, this needs a fresh measure to rebuild the shader and then a redraw.
        requestLayout();
        invalidate();
    }
}
