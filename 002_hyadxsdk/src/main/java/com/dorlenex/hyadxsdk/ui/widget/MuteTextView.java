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

        // 画一条斜线
        if (mute) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            paint.setColor(0xAAffffff);

            float w2 = radius * 0.5f;

            // 注意Y轴向下为正
            //                    startX/Y      stopX/Y
            canvas.drawLine(w - radius + w2, h - radius + w2, w + radius - w2, h + radius - w2, paint);
        }

        super.onDraw(canvas);
    }

    public void setMute(boolean mute) {
        this.mute = mute;

        invalidate();
    }
}
