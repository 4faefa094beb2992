/*
 * An ImageView that paints a black left-pointing chevron over whatever its base class draws, used
 * as the title bar's back button.
 */
package com.dorlenex.hygamexsdk.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class BackArrowView extends ImageView {

    private Paint linePaint;

    public BackArrowView(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The two strokes meet at one sixth of the width and half the height, and end at two
        // thirds of the width on the top and bottom edges. With integer math, a 60 px square gives
        // the points (40,0), (10,30) and (40,60).
        canvas.drawLine(getWidth() * 2 / 3, 0, getWidth() / 6, getHeight() / 2, linePaint);
        canvas.drawLine(getWidth() / 6, getHeight() / 2, getWidth() * 2 / 3, getHeight(), linePaint);
    }
}
