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
        int w = this.getWidth() / 2;
        int h = this.getHeight() / 2;
        int radius = h > w ? w : h;

        // 画背景
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(0x66aaaaaa);
        canvas.drawCircle(w, h, radius, mPaint);

        //画两条交叉线
        if (deletable) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            paint.setColor(0xAAffffff);

            float w2 = radius * 0.5f;

            // 注意Y轴向下为正
            Logger.log("HyAdXDeletableTextView", "top:" + getTop()
                    + " right:" + getRight()
                    + " left:" + getLeft()
                    + " bottom:" + getBottom());
            Logger.log("HyAdXDeletableTextView", "" + (getRight() - getLeft() - radius - w2));

            //                    startX/Y      stopX/Y
            canvas.drawLine(w - radius + w2, h - radius + w2, w + radius - w2, h + radius - w2, paint);
            canvas.drawLine(w + radius - w2, h - radius + w2, w - radius + w2, h + radius - w2, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;

        setText("  ");
    }
}
