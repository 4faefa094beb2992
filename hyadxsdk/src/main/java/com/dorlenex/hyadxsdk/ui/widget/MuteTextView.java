/*
 * A round mute toggle on a TextView that shows a note symbol over a translucent grey circle. When
 * mute is set, a single white diagonal stroke is drawn across the circle, and the symbol stays on
 * top because the text is painted last. setMute only stores the flag and redraws, and getMute
 * reads the flag back.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * Description:
 * 静音按钮.
 */
public class MuteTextView extends TextView {

    private boolean mute = false;

    public MuteTextView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setText("♪");
    }

    public boolean getMute() {
        return mute;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = this.getWidth() / 2;
        int cy = this.getHeight() / 2;
        int radius = cy > cx ? cx : cy;

        // 画背景
        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(1);
        circlePaint.setColor(0x66aaaaaa);
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // 画一条斜线
        if (mute) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            paint.setColor(0xAAffffff);

            // The slash runs from top-left to bottom-right and ends half a radius in from the
            // circle's bounding square at each end.
            float inset = radius * 0.5f;

            // 注意Y轴向下为正
            //                    startX/Y      stopX/Y
            canvas.drawLine(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset, paint);
        }

        super.onDraw(canvas);
    }

    public void setMute(boolean mute) {
        this.mute = mute;

        // invalidate alone is enough here because the view's size does not change.
        invalidate();
    }
}
