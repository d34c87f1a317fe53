/*
 * A view group with no behaviour of its own. The constructors, drawing and measuring hand
 * everything to ViewGroup unchanged. The layout pass is overridden with an empty body, so the
 * group gives no position or size to any child view it holds.
 */
package com.ralrotro.silent.lite.mvvm.cunsom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class BlankViewGroup extends ViewGroup {

    public BlankViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public BlankViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlankViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
