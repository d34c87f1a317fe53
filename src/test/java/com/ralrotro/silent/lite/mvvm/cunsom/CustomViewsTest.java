/*
 * Exercises views that no screen places, each on a bare activity: LotteryView, MyWebView with its
 * progress strip, and BlankViewGroup. The test class is the lottery's CenterClickListener and
 * appends every callback to calls, so the assertions read the order of centre taps and spin
 * results. BoardCanvas is handed to view.draw in place of a bitmap canvas: it keeps no pixels, but
 * records the texts, the colour of the last drawRect and which of the 3×3 cells are filled in the
 * lit colour, so a frame can be compared as data.
 */
package com.ralrotro.silent.lite.mvvm.cunsom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrotro.silent.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Examples of the views made for the app that no screen places. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest implements CenterClickListener {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private LotteryView view;

    @Override
    public void onCenterClick() {
        calls.add("center");
    }

    @Override
    public void onSpinResult(String result) {
        calls.add(result);
    }

    /** Records the texts drawn and the cells (0-8) filled in the lit colour. */
    private class BoardCanvas extends Canvas {
        /**
         * These fields are set when the canvas is built, so the view must already be laid out.
         * board is the view's width and serves as the side of a square board.
         */
        final int board = view.getWidth(), litColor = activity.getResources().getColor(R.color.outer_circle_bg_color);
        final List<String> texts = new ArrayList<>();
        final List<Integer> lit = new ArrayList<>();
        int frameColor;

        @Override
        public void drawRect(float l, float t, float r, float b, Paint paint) {
            // Only the last drawRect colour is kept; the test below reads it as the inner frame's
            // fill.
            frameColor = paint.getColor();
        }

        @Override
        public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
            // Only shapes narrower than half the board count as cells, so a wide shape in the lit
            // colour never adds an entry.
            if (paint.getColor() == litColor && r - l < board / 2f) {
                // Row and column are each the centre coordinate × 3 / board, truncated, and cell =
                // row × 3 + column. For example, on a 300-wide board a shape spanning 200–300
                // across and 100–200 down has its centre at (250, 150), which is column 2, row 1,
                // cell 5.
                lit.add((int) ((t + b) / 2 * 3 / board) * 3 + (int) ((l + r) / 2 * 3 / board));
            }
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.substring(start, end));
        }
    }

    private void showLottery() {
        view = new LotteryView(activity);
        view.setOnCenterClickListener(this);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BoardCanvas draw() {
        BoardCanvas canvas = new BoardCanvas();
        view.draw(canvas);
        return canvas;
    }

    /** Taps the board at that fraction of its size across and down. */
    private void tap(float at) {
        // Only an ACTION_UP is sent, and both coordinates use the width because the board is
        // square. 0.5 lands in the centre cell and 0.2 in the top-left cell.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() * at, view.getWidth() * at, 0));
    }

    @Test
    public void lotteryDrawsItsCellsAndACenterTapCallsTheListener() {
        showLottery();
        // Before the first draw no cell is known, so a tap on the center does nothing.
        tap(0.5f);
        assertTrue(calls.isEmpty());
        // The nine cells' texts come in row order; the centre cell and the last cell each draw two
        // separate texts.
        assertEquals(List.of("学渣", "VIP1天", "学霸", "VIP3天", "开始", "抽奖", "VIP7天", "学神", "VIP30天", "谢谢", "参与"),
                draw().texts);
        // Every frame, not only the first, fills the inner frame with the inner background colour.
        assertEquals(activity.getResources().getColor(R.color.inner_circle_bg_color), draw().frameColor);
        tap(0.2f);
        assertTrue(calls.isEmpty());
        // After a draw the cells are known, so the same centre tap now reaches onCenterClick.
        tap(0.5f);
        assertEquals(List.of("center"), calls);
    }

    @Test
    public void spinEndsOnTheGivenCellAndReportsItsResult() {
        showLottery();
        // Step 3 of the clockwise path is cell 5 (right middle); five laps of 9 come first.
        view.startSpin(3, "VIP7天");
        List<Integer> path = new ArrayList<>();
        // Takes up to 100 frames, 50 ms of main-looper time apart, and stops once a result has
        // been reported. Each frame records its lit cell, or -1 when none is lit.
        for (int frame = 0; frame < 100 && calls.isEmpty(); frame++) {
            BoardCanvas canvas = draw();
            path.add(canvas.lit.isEmpty() ? -1 : canvas.lit.get(0));
            // Clearing the flag each frame means the check after the loop sees only what the last
            // step asked for.
            shadowOf(view).clearWasInvalidated();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(List.of("VIP7天"), calls);
        assertTrue(shadowOf(view).wasInvalidated()); // the result asks for the idle frame
        // The ring 0,1,2,5,8,7,6,3 runs clockwise from the top-left, and the ninth step of each
        // lap lights nothing, giving 9 steps per lap.
        assertEquals(List.of(0, 1, 2, 5, 8, 7, 6, 3, -1), path.subList(0, 9));
        // Frame n shows step n: it stops on step 3 + 45 and stays there until the result comes.
        assertEquals(List.of(2, 5, 5), path.subList(47, 50));
        assertEquals(5, (int) path.get(path.size() - 1));
        // The last recorded frame still showed cell 5; only a frame drawn after the result is
        // idle, with nothing lit.
        assertTrue(draw().lit.isEmpty());
    }

    @Test
    public void webViewHidesItsStripAt100AndKeepsLinksInItself() {
        MyWebView web = new MyWebView(activity);
        // The progress strip is the web view's first child.
        ProgressBarView strip = (ProgressBarView) web.getChildAt(0);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, strip.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, strip.getVisibility());

        // Any non-null URL is loaded in the same view and reported as handled; a null URL returns
        // false.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, (String) null));
    }

    @Test
    public void blankViewGroupLaysOutNoChild() {
        BlankViewGroup group = new BlankViewGroup(activity);
        View child = new TextView(activity);
        group.addView(child);
        group.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 200, 100);
        assertEquals(200, group.getWidth());
        // The group takes its exact size, but it never lays out its child, so the child's width
        // and height stay 0.
        assertEquals(0, child.getWidth() + child.getHeight());
    }
}
