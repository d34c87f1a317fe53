/*
 * Robolectric tests for the tomato-task page of the lock tab: the list text, creating and editing
 * tasks through EditTomatoActivity, copy and delete from a row's popup menu, the three-task limit
 * without VIP, and refusal while TomatoService runs. store seeds a task with two segments; open
 * builds MainActivity, selects the tab by its label and waits with await until the adapter holds
 * the expected count. idle, addSegment and press come from the static import of
 * EditTomatoActivityTest, and row idles before reading a view holder so pending list changes are
 * bound.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato;

import static org.junit.Assert.*;
import static com.ralrotro.silent.lite.mvvm.lock.tomato.edit.EditTomatoActivityTest.*;
import static com.afollestad.materialdialogs.WhichButton.POSITIVE;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.*;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.db.*;
import com.ralrotro.silent.lite.mvvm.*;
import com.ralrotro.silent.lite.mvvm.lock.LockFragment;
import com.ralrotro.silent.lite.mvvm.lock.tomato.edit.*;
import com.ralrotro.silent.lite.service.TomatoService;
import com.ralrotro.silent.lite.utils.PreferenceHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TomatoFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private TomatoDao dao;
    private MainActivity main;
    private TomatoFragment page;

    @Before
    public void freshDatabase() throws Exception {
        AppStarter.forgetDatabase();
        dao = AppDatabase.getDatabase(app).tomatoDao();
    }

    /**
     * Polls up to 3000 times, parking 10 ms and idling between checks, about 3000 × 10 ms = 30 s
     * in all, then asserts so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000L);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private int store(String title) {
        Tomato tomato = new Tomato();
        tomato.setTitle(title);
        int id = (int) dao.insertTomato(tomato);
        // Two segments per task let a copy be checked to carry both of them.
        dao.insertSubTimes(Arrays.asList(new SubTime(0, id, 25, 1), new SubTime(0, id, 5, 0)));
        return id;
    }

    /** Opens the lock tab's tomato page and waits until it lists count tasks. */
    private void open(int count) {
        // Builds MainActivity directly instead of through AppStarter.launch.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        LockFragment lock = main.getLockManager();
        TabLayout tabs = lock.requireView().findViewById(R.id.tl_lock);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("番茄任务".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle();
        for (Fragment f : lock.getChildFragmentManager().getFragments()) {
            if (f instanceof TomatoFragment) page = (TomatoFragment) f;
        }
        await(() -> tasks() == count);
    }

    private int tasks() {
        return page.adapter.getData().size();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Tomato task(int position) {
        return page.adapter.getData().get(position);
    }

    private View row(int position) {
        idle();
        RecyclerView list = page.requireView().findViewById(R.id.rv_tomato);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks entry 0 (edit), 1 (copy) or 2 (delete) of a row's menu. */
    private void menu(int position, int entry) {
        row(position).findViewById(R.id.iv_more_tomato).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, entry, entry);
        idle();
    }

    @Test
    public void listShowsEachTaskWithItsSegments() {
        store("work");
        open(1);
        assertEquals("work", text(row(0), R.id.tv_title));
        assertEquals("锁25min - 休5min", text(row(0), R.id.tv_time));
    }

    @Test
    public void newTaskFromTheEditorIsStoredAndShownThenAnEditIsSaved() {
        open(0);
        page.requireView().findViewById(R.id.btn_add_tomato).performClick();
        saveInEditor("new");
        // Segments are stored apart from the task, so the wait covers both the row and its one
        // segment.
        await(() -> tasks() == 1 && dao.getSubTimes(task(0).getId()).size() == 1);
        assertEquals(1, dao.countTomatoes());
        menu(0, 0);
        saveInEditor("renamed");
        // saveInEditor adds a further 25-minute segment each time, so after the edit the task
        // holds two.
        await(() -> dao.getSubTimes(task(0).getId()).size() == 2);
        assertEquals("renamed", dao.getTomato(task(0).getId()).getTitle());
    }

    /** Runs the editor the page started: adds a 25-minute lock, sets the title, saves. */
    private void saveInEditor(String title) {
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        EditTomatoActivity editor = Robolectric.buildActivity(EditTomatoActivity.class, request).setup().get();
        addSegment(editor, R.id.iv_lock, "", "25");
        ((EditText) editor.findViewById(R.id.et_title)).setText(title);
        editor.findViewById(R.id.iv_edit_tomato_save).performClick();
        // Hands the editor's result back by hand, which is how the page receives the saved task.
        shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void copyMakesANewTaskButANonVipWithThreeGetsTheVipPage() {
        int first = store("a");
        store("b");
        open(2);
        menu(0, 1);
        // The copy is appended as the last row with the same title and both segments, while the
        // original keeps its own two.
        press(POSITIVE);
        await(() -> tasks() == 3);
        assertEquals("a", task(2).getTitle());
        assertEquals(2, dao.getSubTimes(task(2).getId()).size());
        assertEquals(2, dao.getSubTimes(first).size());
        menu(0, 1);
        press(POSITIVE);
        // A fourth task is refused without VIP: the VIP page opens and the count stays at three.
        assertEquals(VIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, dao.countTomatoes());
        // With the VIP flag committed, the same copy goes through and a fourth task appears.
        PreferenceHelper.Companion.getPreferences(app).edit().putBoolean("vip", true).commit();
        menu(0, 1);
        press(POSITIVE);
        await(() -> tasks() == 4);
    }

    @Test
    public void addWithThreeTasksSendsANonVipToTheVipPageInsteadOfTheEditor() {
        store("a");
        store("b");
        store("c");
        open(3);
        page.requireView().findViewById(R.id.btn_add_tomato).performClick();
        assertEquals(VIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only the VIP page was started; the editor never opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheTask() {
        store("a");
        store("b");
        open(2);
        menu(0, 2);
        press(POSITIVE);
        // Deleting the top row removes "a" from both the adapter and the database, leaving "b".
        await(() -> tasks() == 1 && dao.countTomatoes() == 1);
        assertEquals("b", task(0).getTitle());
    }

    @Test
    public void everyItemActionIsRefusedWhileTomatoServiceRuns() {
        store("a");
        open(1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TomatoService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        row(0).findViewById(R.id.iv_more_tomato).performClick();
        assertEquals("锁机任务运行中，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast and opens no menu popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
