/*
 * A plain view that paints a bar from its left edge, with length proportional to a 0–100 progress
 * value and in the paint's colour. onSizeChanged caches the size, and setColor and setProgress
 * change what onDraw paints. Nothing else is drawn.
 */
package com.ralrotro.silent.lite.mvvm.cunsom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ProgressBarView extends View {

    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private int progress;

    public ProgressBarView(Context context) {
        this(context,null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);//能够使图像颜色过渡更加平滑，接近原图。
        paint.setAntiAlias(true);//抗锯齿
        paint.setStrokeWidth(10);//线的宽度
        paint.setColor(Color.RED);//画笔颜色
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Multiplying before dividing keeps integer precision. For example, width 1080 at progress
        // 37 gives 39960/100 = 399 px.
        canvas.drawRect(0, 0, (viewWidth * progress / 100), viewHeight, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached here because onDraw uses these values instead of asking for the size; before the
        // first layout both are 0, and nothing shows.
        viewWidth = w;
        viewHeight = h;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate repaints the bar at the new length on the next frame.
        invalidate();
    }
}
