/*
 * Robolectric tests for the scheduled-lock page: adding and editing through EditScheduleActivity,
 * copying and deleting from a row's popup menu, the three-schedule limit without VIP, and refusal
 * while TomatoService runs. openPage launches the app, selects the tab by its label, finds the
 * ScheduleFragment among the lock fragment's children and waits for the expected row count. edit
 * runs the editor by hand from the intent the page started for a result, applies a change, saves,
 * and hands the result back through receiveResult, which is how the page learns of a new or
 * changed schedule.
 */
package com.ralrotro.silent.lite.mvvm.lock.schedule;

import static com.ralrotro.silent.lite.AppStarter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.android.material.tabs.TabLayout;
import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.db.AppDatabase;
import com.ralrotro.silent.lite.db.ScheduleDao;
import com.ralrotro.silent.lite.mvvm.MainActivity;
import com.ralrotro.silent.lite.mvvm.VIPActivity;
import com.ralrotro.silent.lite.mvvm.lock.schedule.edit.EditScheduleActivity;
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato;
import com.ralrotro.silent.lite.service.DaemonService;
import com.ralrotro.silent.lite.service.TomatoService;
import com.ralrotro.silent.lite.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {
    private Context context;
    private ScheduleDao dao;
    private MainActivity main;
    private ScheduleFragment page;

    @Before
    public void freshDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppStarter.forgetDatabase();
        // The DAO is taken after forgetDatabase, so it targets the empty instance this test starts
        // with.
        dao = AppDatabase.getDatabase(context).scheduleDao();
    }

    /**
     * Fills every constructor argument with a fixed value except the start, end and Monday values
     * passed in.
     */
    private static Schedule schedule(int start, int end, boolean monday) {
        return new Schedule(0, 0, start, 0, true, false, monday, false, false, false, false, false, 0, false, end, 0);
    }


    /** Starts the app and opens the schedule page of the lock tab; waits for the stored rows. */
    private void openPage(int rows) throws Exception {
        main = (MainActivity) AppStarter.launch();
        // Tabs are found by their label rather than by index, so reordering tabs does not break
        // the lookup.
        TabLayout tabs = main.getLockManager().getView().findViewById(R.id.tl_lock);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("定时锁机".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Idling lets the fragment transaction for the selected tab run before the child fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object f : main.getLockManager().getChildFragmentManager().getFragments()) {
            if (f instanceof ScheduleFragment) page = (ScheduleFragment) f;
        }
        // If no ScheduleFragment was found, page is null and this wait fails with an exception;
        // otherwise it waits for the stored rows to load.
        waitFor(() -> page.adapter.getItemCount() == rows);
    }

    private TextView text(int row, int id) {
        RecyclerView list = page.getView().findViewById(R.id.rv_schedule);
        // Finds the view holder without forcing a layout, so only rows the list has already laid
        // out can be read.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** Opens a row's menu, picks the item, and confirms the dialog it opens (if any). */
    private void menu(int row, int item) {
        text(row, R.id.iv_more_schedule).performClick();
        // The row menu is a popup whose content is a ListView; picking by position matches the
        // menu order used by the tests.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 opens the editor with no dialog; the other items ask for confirmation, which is
        // given with the positive button.
        if (item != 0) DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    /** Runs the editor the page started, changes it, saves, and hands its result back. */
    private EditScheduleActivity edit(Consumer<EditScheduleActivity> change) {
        // Takes the next activity started for a result, which must be the editor launched by the
        // preceding click.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EditScheduleActivity editor = Robolectric.buildActivity(EditScheduleActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        change.accept(editor);
        editor.findViewById(R.id.btn_save_schedule).performClick();
        // When the editor refuses to save it stays open, and no result is passed back to the page.
        if (editor.isFinishing()) {
            assertEquals(200, shadowOf(editor).getResultCode());
            shadowOf(main).receiveResult(started.intent, 200, shadowOf(editor).getResultIntent());
        }
        return editor;
    }

    private static void time(EditScheduleActivity editor, int picker, int hour, int minute) {
        TimePicker tp = editor.findViewById(picker);
        tp.setCurrentHour(hour);
        tp.setCurrentMinute(minute);
    }

    @Test
    public void newOvernightScheduleShowsNextDayEndAndWeekdayColours() throws Exception {
        openPage(0);
        page.getView().findViewById(R.id.btn_add_schedule).performClick();
        edit(editor -> {
            // A start at 22:30 with an end at 07:00 ends earlier in the day than it starts, so the
            // row shows the end on the next day.
            time(editor, R.id.tp_start, 22, 30);
            time(editor, R.id.tp_end, 7, 0);
            ((CheckBox) editor.findViewById(R.id.cb_monday)).setChecked(true);
        });
        waitFor(() -> page.adapter.getItemCount() == 1);
        assertEquals("开始时间：22:30", text(0, R.id.tv_time).getText().toString());
        assertEquals("结束时间：次日 07:00", text(0, R.id.tv_tomato).getText().toString());
        // The checked Monday is drawn in colorThirdText and the unchecked Sunday in
        // colorUnselectedText.
        assertEquals(context.getColor(R.color.colorThirdText), text(0, R.id.tv_monday).getCurrentTextColor());
        assertEquals(context.getColor(R.color.colorUnselectedText), text(0, R.id.tv_sunday).getCurrentTextColor());
        assertEquals("已激活", text(0, R.id.tv_valid).getText().toString());
        Schedule stored = dao.getAll().get(0);
        // The stored row carries a database-assigned id above zero, Monday only, and the picked
        // start minute of 30.
        assertTrue(stored.getId() > 0 && stored.getMonday() && !stored.getTuesday() && stored.getStartMinute() == 30);
    }

    @Test
    public void tomatoScheduleShowsTaskTitleUntilTheTaskIsGone() throws Exception {
        openPage(0);
        page.getView().findViewById(R.id.btn_add_schedule).performClick();
        // Without a stored task the editor refuses a tomato schedule and stays open.
        EditScheduleActivity refused = edit(editor -> ((RadioButton) editor.findViewById(R.id.rb_tomato)).setChecked(true));
        assertFalse(refused.isFinishing());
        assertEquals("请先创建番茄任务", ShadowToast.getTextOfLatestToast());

        Tomato tomato = new Tomato();
        tomato.setTitle("读书");
        // insertTomato returns the new row id, which is written back so the schedule's stored
        // tomato id can be compared with it.
        tomato.setId((int) AppDatabase.getDatabase(context).tomatoDao().insertTomato(tomato));
        page.getView().findViewById(R.id.btn_add_schedule).performClick();
        edit(editor -> {
            ((RadioButton) editor.findViewById(R.id.rb_tomato)).setChecked(true);
            // In tomato mode the end-time row is hidden and the spinner offers the single stored
            // task.
            assertEquals(View.GONE, editor.findViewById(R.id.ll_end).getVisibility());
            assertEquals(1, ((Spinner) editor.findViewById(R.id.sp_tomato)).getCount());
        });
        waitFor(() -> page.adapter.getItemCount() == 1 && text(0, R.id.tv_tomato).getText().toString().equals("番茄任务：读书"));
        assertEquals(tomato.getId(), dao.getAll().get(0).getTomatoId());

        AppDatabase.getDatabase(context).tomatoDao().deleteTomato(tomato);
        // Deleting the task does not touch the schedule row, so the page is refreshed to show it
        // with no task.
        page.refresh();
        waitFor(() -> text(0, R.id.tv_tomato).getText().toString().equals("番茄任务：无"));
    }

    @Test
    public void copyAddsRowsUntilNonVipLimitOpensVipPage() throws Exception {
        dao.insert(schedule(8, 12, true));
        openPage(1);
        // Two copies take the page from one row to three, each stored with its own id.
        menu(0, 1);
        waitFor(() -> page.adapter.getItemCount() == 2);
        menu(0, 1);
        waitFor(() -> page.adapter.getItemCount() == 3);
        assertEquals(3, dao.getAll().stream().map(Schedule::getId).distinct().count());

        // Clears earlier starts so the next read returns the activity started by this copy
        // attempt.
        shadowOf(main).clearNextStartedActivities();
        menu(0, 1);
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(VIPActivity.class.getName(), vip.getComponent().getClassName());
        // The refused copy also records the channel preference that this assertion reads.
        assertEquals("3timer", PreferenceHelper.Companion.getPreferences(context).getString("channel", null));
        assertEquals(3, dao.count());

        // commit writes the VIP flag synchronously, so the next copy already sees the limit
        // lifted.
        PreferenceHelper.Companion.getPreferences(context).edit().putBoolean("vip", true).commit();
        menu(0, 1);
        waitFor(() -> page.adapter.getItemCount() == 4 && dao.count() == 4);
    }

    @Test
    public void addWithThreeSchedulesSendsANonVipToTheVipPageInsteadOfTheEditor() throws Exception {
        for (int i = 0; i < 3; i++) dao.insert(schedule(8, 12, true));
        openPage(3);
        shadowOf(main).clearNextStartedActivities();
        page.getView().findViewById(R.id.btn_add_schedule).performClick();
        assertEquals(VIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only the VIP page was started; the editor never opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheRowAndTheStoredSchedule() throws Exception {
        dao.insert(schedule(8, 12, true));
        openPage(1);
        menu(0, 2);
        waitFor(() -> page.adapter.getItemCount() == 0);
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void editReturnsTheChangedScheduleWhichIsStoredAndForcesTheDaemonCheck() throws Exception {
        dao.insert(schedule(8, 12, true));
        openPage(1);
        // The index is set to 0 so reaching getMax afterwards shows that saving the edit moved it.
        DaemonService.Companion.setIndex(0);
        menu(0, 0);
        edit(editor -> {
            // The editor opens filled with the row's stored values.
            assertEquals(8, (int) ((TimePicker) editor.findViewById(R.id.tp_start)).getCurrentHour());
            assertTrue(((CheckBox) editor.findViewById(R.id.cb_monday)).isChecked());
            time(editor, R.id.tp_end, 13, 0);
            ((Switch) editor.findViewById(R.id.switch_validate)).setChecked(false);
        });
        // Both the stored flag and the daemon index change asynchronously, so they are awaited
        // together.
        waitFor(() -> !dao.getAll().get(0).getValidate() && DaemonService.Companion.getIndex() == DaemonService.Companion.getMax());
        assertEquals(13, dao.getAll().get(0).getEndHour());
        waitFor(() -> text(0, R.id.tv_valid).getText().toString().equals("未激活"));
        // Same-day end: no 次日.
        assertEquals("结束时间：13:00", text(0, R.id.tv_tomato).getText().toString());
    }

    @Test
    public void itemActionsAreRefusedWhileTomatoServiceRuns() throws Exception {
        dao.insert(schedule(8, 12, true));
        openPage(1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, TomatoService.class);
        // The shadow ActivityManager now reports TomatoService as running.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        text(0, R.id.iv_more_schedule).performClick();
        assertEquals("锁机任务运行中，禁止修改配置", ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast and opens no menu popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
