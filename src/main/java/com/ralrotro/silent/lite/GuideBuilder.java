/*
 * Fluent builder for one guide page: each setter stores its value and returns the same builder for
 * chaining.
 */
package com.ralrotro.silent.lite;

import android.view.View;

/**
 * One page of a NewbieGuide: its layout, shown over the screen, and the view it points at, if any.
 */
public final class GuideBuilder {

    View targetView;

    /**
     * Stays 0 until setLayoutRes is called.
     */
    int layoutRes;

    public static GuideBuilder create() {
        return new GuideBuilder();
    }

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    public GuideBuilder setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }
}
