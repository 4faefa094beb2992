/*
 * Draws a right-pointing play triangle with rounded corners, filled semi-transparent white, over
 * whatever the ImageView itself draws. The path is rebuilt from the current width and height on
 * every draw, so the icon follows the view's size. The corner radius is fixed at 5 dp during
 * construction.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import com.dorlenex.hyadxsdk.device.DisplayUtil;

/**
 * Description:
 * 气泡自定义View.
 */
public class PlayIconView extends ImageView {
    /**
     * The starting value is replaced in init, so only the dp-based radius is ever drawn with.
     */
    private int radius = 10;
    private Paint fillPaint;
    private Path path;

    public PlayIconView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        fillPaint = new Paint();
        // The stroke width has no effect while the style is FILL.
        fillPaint.setStrokeWidth(3f);
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        fillPaint.setColor(Color.parseColor("#66ffffff"));

        radius = DisplayUtil.dpToPx(context, 5f);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example with a 100x100 view and radius 10 px: the path starts at (10,0), runs to
        // (90,40), curves through (100,50) to (90,60), runs to (10,100), curves via (0,100) to
        // (0,90), rises to (0,10) and curves via (0,0) back to (10,0).
        path.reset();
        // 1.移动到起点，
        path.moveTo(radius, 0);
        // 2.画顶边、画左右两侧、画底边、画左侧
        {
            // 1. 顶边
            path.lineTo(getWidth() - radius, (getHeight() >> 1) - radius);
            // 2. 右侧
            path.quadTo(getWidth(), getHeight() >> 1, getWidth() - radius, (getHeight() >> 1) + radius);
            // 3. 底边
            path.lineTo(radius, getHeight());
            // 4. 左侧
            path.quadTo(0f, getHeight(), 0f, getHeight() - radius);

            // 6. left
            path.lineTo(0f, radius);
        }
        path.quadTo(0f, 0f, radius, 0f);
        path.close();

        canvas.drawPath(path, fillPaint);
    }
}
