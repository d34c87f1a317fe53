/*
 * Shows a guide over an activity only once per label. show checks and sets a preference flag keyed
 * by the label, then adds a full-window GuideLayer to the decor view. Each tap advances the
 * layer's index and inflates the next page, and after the last page the layer is removed.
 * GuideLayer dims everything except the current page's target view and draws the page layout above
 * the dim.
 */
package com.ralrotro.silent.lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrotro.silent.lite.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide: its pages are shown one after another over the activity, each tap moving on,
 * the first time only for its label (remembered in the app's preferences).
 */
public final class NewbieGuide {

    private final Activity activity;

    private final List<GuideBuilder> pages = new ArrayList<>();

    private String label = "";

    private NewbieGuide(Activity activity) {
        this.activity = activity;
    }

    public static NewbieGuide with(Activity activity) {
        return new NewbieGuide(activity);
    }

    public NewbieGuide setLabel(String label) {
        this.label = label;
        return this;
    }

    public NewbieGuide addGuidePage(GuideBuilder page) {
        pages.add(page);
        return this;
    }

    /**
     * Shows the first page unless this label's guide was shown before; the label counts as shown
     * from here on.
     */
    public void show() {
        SharedPreferences preferences = PreferenceHelper.Companion.getPreferences(activity);
        String key = "newbie_guide_" + label;
        // With no pages it returns before writing the flag, so a later call with pages added can
        // still show.
        if (pages.isEmpty() || preferences.getBoolean(key, false)) {
            return;
        }
        // The flag is set before the layer appears, so leaving midway still counts as seen.
        preferences.edit().putBoolean(key, true).apply();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        GuideLayer layer = new GuideLayer(activity);
        layer.setId(R.id.newbie_guide);
        // With three pages, the taps move index from 0 to 1, then 2, then 3, and the third tap
        // removes the layer.
        layer.setOnClickListener(v -> {
            layer.index++;
            if (layer.index < pages.size()) {
                layer.showPage();
            } else {
                decor.removeView(layer);
            }
        });
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layer.showPage();
    }

    /** Dims the screen except the current page's target view and holds the page's layout. */
    private final class GuideLayer extends FrameLayout {

        int index;

        private final Paint dim = new Paint();

        private final Path path = new Path();

        private final int[] target = new int[2];

        private final int[] self = new int[2];

        GuideLayer(Context context) {
            super(context);
            // Alpha 160 of 255 is roughly 63 percent black.
            dim.setColor(Color.argb(160, 0, 0, 0));
            // Even-odd filling leaves the target rectangle, which lies inside the full rectangle,
            // unfilled, and that gap is the hole.
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        void showPage() {
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(pages.get(index).layoutRes, this, true);
            // Redraws so dispatchDraw cuts the hole for the new page's target.
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            View view = pages.get(index).targetView;
            if (view != null) {
                view.getLocationInWindow(target);
                getLocationInWindow(self);
                // Both positions are in window coordinates, so subtracting gives the offset inside
                // this layer: target (40, 300) minus layer (0, 75) is (40, 225).
                int left = target[0] - self[0];
                int top = target[1] - self[1];
                path.addRect(left, top, left + view.getWidth(), top + view.getHeight(), Path.Direction.CW);
            }
            // The dim is drawn first and the children after, so the page's views stay undimmed
            // above it.
            canvas.drawPath(path, dim);
            super.dispatchDraw(canvas);
        }
    }
}
