/*
 * Draws a round close button on a TextView. Each draw paints a translucent grey circle as large as
 * the view allows. After setDeletable(true), a white X is drawn inside the circle in place of the
 * text; until then the normal text is drawn on top of the circle.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.device.Logger;

/**
 * Description:
 * 关闭按钮.
 */
public class DeletableTextView extends TextView {
    private boolean deletable;

    public DeletableTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = this.getWidth() / 2;
        int cy = this.getHeight() / 2;
        // The radius is the smaller half-dimension, so the circle fits the view. For example, a
        // 40×60 view gives cx=20, cy=30 and a radius of 20.
        int radius = cy > cx ? cx : cy;

        // 画背景
        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(1);
        circlePaint.setColor(0x66aaaaaa);
        canvas.drawCircle(cx, cy, radius, circlePaint);

        //画两条交叉线
        if (deletable) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            paint.setColor(0xAAffffff);

            // Each stroke of the X ends half a radius in from the circle's bounding square. With a
            // radius of 20 and centre (20,30), inset is 10, so the first line runs from (10,20) to
            // (30,40).
            float inset = radius * 0.5f;

            // 注意Y轴向下为正
            Logger.log("HyAdXDeletableTextView", "top:" + getTop()
                    + " right:" + getRight()
                    + " left:" + getLeft()
                    + " bottom:" + getBottom());
            Logger.log("HyAdXDeletableTextView", "" + (getRight() - getLeft() - radius - inset));

            //                    startX/Y      stopX/Y
            canvas.drawLine(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset, paint);
            canvas.drawLine(cx + radius - inset, cy - radius + inset, cx - radius + inset, cy + radius - inset, paint);
        } else {
            // Text is drawn only when the view is not deletable, and it lands over the circle
            // because the circle was painted first.
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;

        // Setting the text makes the view lay out and redraw, which puts the new deletable state
        // on screen.
        setText("  ");
    }
}
