/*
 * Drives the tomato editor screen under Robolectric. Each test builds the activity, adds lock and
 * rest segments through their time dialogs, and checks the time blocks, toasts, the result handed
 * back on save and the back-press prompts. The static helpers press, idle and addSegment always
 * act on the latest dialog and then drain the main looper. Callers must therefore open a dialog
 * before pressing, and should assert only after idle has run. addSegment and press are public so
 * other editor tests can reuse them.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit;

import static org.junit.Assert.*;
import static com.afollestad.materialdialogs.WhichButton.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.mvvm.lock.tomato.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditTomatoActivityTest {
    private EditTomatoActivity activity;

    @Before
    public void open() {
        // Each test gets a fresh activity, and setup() carries it through create, start and resume
        // so its views and listeners exist.
        activity = Robolectric.buildActivity(EditTomatoActivity.class).setup().get();
    }

    /** Presses a button of the latest dialog. */
    public static void press(WhichButton which) {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), which).performClick();
        // Dialog callbacks and toasts posted to the main looper only run here, so assertions made
        // straight after press see their effects.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the lock or rest icon, types the time into its dialog and saves it. */
    public static void addSegment(Activity editor, int icon, String hour, String minute) {
        editor.findViewById(icon).performClick();
        // The icon click is expected to have just shown the time dialog, so the latest dialog is
        // the one to fill in.
        View input = DialogCustomViewExtKt.getCustomView((MaterialDialog) ShadowDialog.getLatestDialog());
        ((EditText) input.findViewById(R.id.et_hour)).setText(hour);
        ((EditText) input.findViewById(R.id.et_minute)).setText(minute);
        press(POSITIVE);
    }

    private LinearLayout blocks() {
        return activity.findViewById(R.id.time_container);
    }

    private String blockText(int index) {
        return ((TextView) blocks().getChildAt(index).findViewById(R.id.tv_time_text)).getText().toString();
    }

    private void save() {
        activity.findViewById(R.id.iv_edit_tomato_save).performClick();
    }

    @Test
    public void addsLockAndRestBlocksAndReturnsTheTaskWithCode200() {
        // An empty hour field counts as no hours: the saved task below holds SubTime(25, 1) for
        // this lock segment.
        addSegment(activity, R.id.iv_lock, "", "25");
        addSegment(activity, R.id.iv_unlock, "0", "5");
        assertEquals(2, blocks().getChildCount());
        TextView lock = blocks().getChildAt(0).findViewById(R.id.tv_time_block);
        TextView rest = blocks().getChildAt(1).findViewById(R.id.tv_time_block);
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) lock.getBackground()).getColor());
        // Block widths follow the minutes: 25 minutes of lock against 5 of rest makes the lock
        // block five times as wide.
        assertEquals(lock.getLayoutParams().width / 5, rest.getLayoutParams().width);
        assertEquals("0小时5分钟", blockText(1));
        ((EditText) activity.findViewById(R.id.et_title)).setText("work");
        save();
        assertTrue(activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The editor was built without an intent, and its result still carries -1 under item.
        assertEquals(-1, result.getIntExtra("item", 0));
        Tomato tomato = result.getParcelableExtra("tomato");
        assertEquals("work", tomato.getTitle());
        // The second SubTime value is 1 for the lock segment and 0 for the rest segment.
        assertEquals(Arrays.asList(new SubTime(25, 1), new SubTime(5, 0)), tomato.getSubTimeList());
    }

    @Test
    public void rejectsZeroAndOver10000HoursAndWarnsOver24Hours() {
        // Each rejected input leaves only a toast; the count check below shows that neither one
        // added a block.
        addSegment(activity, R.id.iv_lock, "0", "");
        assertEquals("0分钟就不用设置了吧", getTextOfLatestToast());
        addSegment(activity, R.id.iv_lock, "10001", "0");
        assertEquals("最大支持设置10000小时", getTextOfLatestToast());
        assertEquals(0, blocks().getChildCount());
        // 25 hours is within the 10000-hour limit but above 24, so the segment is added and a
        // warning dialog opens over it.
        addSegment(activity, R.id.iv_unlock, "25", "");
        assertEquals(1, blocks().getChildCount());
        // The warning's "手滑了" takes the segment back out.
        press(NEGATIVE);
        assertEquals(0, blocks().getChildCount());
    }

    @Test
    public void deletesTheLastSegmentAndSaveNeedsTitleAndSegment() {
        // The title is checked first, so with both title and segments missing only the title toast
        // shows.
        save();
        assertEquals("请输入标题", getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_title)).setText("work");
        save();
        assertEquals("请至少添加一段时间", getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        addSegment(activity, R.id.iv_lock, "1", "");
        addSegment(activity, R.id.iv_unlock, "", "10");
        // Delete asks for confirmation and then takes off the last segment, the rest one, leaving
        // the one-hour lock block.
        activity.findViewById(R.id.iv_delete).performClick();
        press(POSITIVE);
        assertEquals(1, blocks().getChildCount());
        assertEquals("1小时0分钟", blockText(0));
    }

    @Test
    public void backLeavesAnUntouchedScreenAndAsksAfterTheSwitchOrTitleChanged() {
        // Separate activities keep each case's change state apart; a screen left untouched
        // finishes on back with no prompt.
        EditTomatoActivity untouched = Robolectric.buildActivity(EditTomatoActivity.class).setup().get();
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        EditTomatoActivity toggled = Robolectric.buildActivity(EditTomatoActivity.class).setup().get();
        toggled.findViewById(R.id.switch_global_white).performClick();
        toggled.onBackPressed();
        // Toggling the switch alone counts as a change, so back shows a dialog instead of
        // finishing.
        assertFalse(toggled.isFinishing());
        ((EditText) activity.findViewById(R.id.et_title)).setText("work");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        press(NEGATIVE); // 丢弃
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideShowsItsPagesOnceForItsLabel() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View guide = decor.findViewById(R.id.newbie_guide);
        // Five taps page through the guide while it stays attached; the sixth tap removes it.
        for (int page = 0; page < 5; page++) guide.performClick();
        assertSame(guide, decor.findViewById(R.id.newbie_guide));
        guide.performClick();
        assertNull(decor.findViewById(R.id.newbie_guide));
        Activity again = Robolectric.buildActivity(EditTomatoActivity.class).setup().get();
        // The guide's shown state outlives the activity, so a second instance starts without the
        // guide.
        assertNull(again.getWindow().getDecorView().findViewById(R.id.newbie_guide));
    }
}
