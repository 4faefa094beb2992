/*
 * Draws a white filled play triangle over the ImageView's own content, stretched to the view's
 * full width and height. The corners are rounded by a radius set once at construction, and the
 * outline is rebuilt on every onDraw so it follows size changes.
 */
package com.selreza.videoxopensdk.recycleviewRefresh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selreza.videoxopensdk.utils.HyAppUtils;

public class HyAdXPlayView extends ImageView {
    private Paint paint;
    private Path path1;
    private Path path2;
    private Path path3;
    private int circleR=10;
    public HyAdXPlayView(Context context) {
        super(context);
        init(context);
    }

    public HyAdXPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyAdXPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint=new Paint();
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        // Sets the corner cut-back distance to 5dp in pixels, replacing the default of 10.
        circleR= HyAppUtils.DpToPx(context,5f);

        path1=new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 每次绘制前清空，避免旧尺寸的路径残留
        path1.reset();
        path1.moveTo(circleR,0);//左上方
        // For a 100x100 view with radius 10, the outline goes from (10,0) to (90,40), curves
        // through control point (100,50) to (90,60), runs to (10,100), curves via (0,100) to
        // (0,90), rises to (0,10), and closes via (0,0).
        path1.lineTo(getWidth()-circleR,(getHeight()>>1)-circleR);
        path1.quadTo(getWidth(),getHeight()>>1,getWidth()-circleR,(getHeight()>>1)+circleR);//圆弧
        path1.lineTo(circleR,getHeight());
        path1.quadTo(0,getHeight(),0,getHeight()-circleR);

        path1.lineTo(0,circleR);
        path1.quadTo(0,0,circleR,0);
        path1.close();
        canvas.drawPath(path1,paint);

    }
}
