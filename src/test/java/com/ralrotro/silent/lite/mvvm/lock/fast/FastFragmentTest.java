/*
 * Robolectric tests that drive the quick-lock page inside MainActivity's lock tab against a
 * database emptied before each test. Rows are seeded through the DAOs, then open() launches the
 * app and takes the page by its "page0" tag from the lock fragment's child manager. quickLock
 * chains open, a click on the start button, confirm to fill the dialog, and a wait until the
 * activity finishes, then returns the Tomato parcel from the recorded service start. Work the page
 * does off the main thread is awaited by polling with AppStarter.waitFor.
 */
package com.ralrotro.silent.lite.mvvm.lock.fast;

import static com.ralrotro.silent.lite.AppStarter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.db.AppDatabase;
import com.ralrotro.silent.lite.db.HistoryDao;
import com.ralrotro.silent.lite.db.TomatoDao;
import com.ralrotro.silent.lite.mvvm.MainActivity;
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato;
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp;
import com.ralrotro.silent.lite.mvvm.lock.tomato.edit.AppInfo;
import com.ralrotro.silent.lite.mvvm.lock.tomato.edit.AppInfoAdapter;
import com.ralrotro.silent.lite.service.TomatoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The quick-lock page as the lock tab of MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class FastFragmentTest {
    private Application app;
    private MainActivity activity;
    private FastFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches AppDatabase, so the instance built afterwards starts
        // without rows left by an earlier test.
        AppStarter.forgetDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The DAO is fetched on every call through getDatabase, so it always targets the instance
     * created after forgetDatabase.
     */
    private HistoryDao histories() {
        return AppDatabase.getDatabase(app).historyDao();
    }

    private TomatoDao tomatoes() {
        return AppDatabase.getDatabase(app).tomatoDao();
    }

    /** Opens the app at its main screen; the quick-lock page is the lock tab's first page. */
    private void open() throws Exception {
        activity = (MainActivity) AppStarter.launch();
        // The lookup returns null when the page is not attached under that tag, and the assertion
        // below makes that fail here rather than at a later click.
        fragment = (FastFragment) activity.getLockManager().getChildFragmentManager().findFragmentByTag("page0");
        assertNotNull(fragment);
    }


    /**
     * RecyclerView binds view holders only during layout, so the list is measured and laid out at
     * a fixed 1080x1920 first; a position outside that area still has no holder, and itemView
     * would then throw on null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the quick-start dialog that is showing and presses its positive button. */
    private void confirm(String hour, String minute) {
        // Assumes the quick-start dialog is the latest one shown; any other dialog type fails the
        // cast.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_hour)).setText(hour);
        ((EditText) dialog.findViewById(R.id.et_minute)).setText(minute);
        dialog.findViewById(com.afollestad.materialdialogs.R.id.md_button_positive).performClick();
    }

    /**
     * Returns the Tomato that the lock service received, so callers can check the title, segment
     * and whitelist built from the typed hours and minutes.
     */
    private Tomato quickLock(String hour, String minute) throws Exception {
        open();
        shadowOf(app).clearStartedServices(); // the app start recorded DaemonService
        activity.findViewById(R.id.btn_fast_start).performClick();
        confirm(hour, minute);
        // The page finishes the activity once it has started the lock, so the service start is on
        // record when this wait ends.
        waitFor(() -> activity.isFinishing());
        // getNextStartedService returns the oldest unread start, which is this click's start only
        // because the list was cleared above.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TomatoService.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("tomato");
    }

    @Test
    public void quickLockRecordsHistoryAndStartsTheLockService() throws Exception {
        // A whitelisted app is stored first so the returned Tomato must carry it in its whitelist
        // with the global flag set.
        tomatoes().insertWhiteApp(new WhiteApp(0, 0, "com.example.notes", "com.example.notes.Main", true, 0));
        long before = System.currentTimeMillis();
        // One hour and thirty minutes make 1 × 60 + 30 = 90 minutes, the single segment length and
        // the stored history length.
        Tomato tomato = quickLock("1", "30");
        assertEquals("1小时30分钟", tomato.getTitle());
        assertEquals(1, tomato.getSubTimeList().size());
        assertEquals(90, tomato.getSubTimeList().get(0).getTime());
        assertEquals(1, tomato.getSubTimeList().get(0).getType());
        assertTrue(tomato.getGlobalWhite());
        assertEquals("com.example.notes", tomato.getWhiteList().get(0).getPkg());
        List<History> all = histories().getAll();
        assertEquals(1, all.size());
        assertEquals(90, all.get(0).getTimeLen());
        assertEquals(1, all.get(0).getTrend());
        assertTrue(all.get(0).getNow() >= before); // the time of the lock, in milliseconds

        // The same length again raises the trend of its row instead of adding one.
        quickLock("", "90");
        all = histories().getAll();
        assertEquals(1, all.size());
        assertEquals(2, all.get(0).getTrend());
    }

    @Test
    public void bothInputsEmptyCountAsZero() throws Exception {
        // Both fields empty give 0 × 60 + 0 = 0, and a zero-length lock is still started and
        // recorded.
        Tomato tomato = quickLock("", "");
        assertEquals(0, tomato.getSubTimeList().get(0).getTime());
        assertEquals(0, histories().getAll().get(0).getTimeLen());
    }

    @Test
    public void historyRowsTapToRestartAndLongPressToDelete() throws Exception {
        // The 25-minute row is inserted first, so only the trend ordering can put the 125-minute
        // row on top.
        histories().insert(new History(0, "25分钟", 25, 0, 1));
        histories().insert(new History(0, "2小时5分钟", 125, 0, 3));
        open();
        // History rows load asynchronously, so the test waits until both are in the adapter before
        // reading positions.
        waitFor(() -> fragment.historyAdapter.getData().size() == 2);
        RecyclerView list = activity.findViewById(R.id.rv_history);
        // Highest trend first; a tap opens the dialog with that row's length.
        assertEquals(125, fragment.historyAdapter.getData().get(0).getTimeLen());
        row(list, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 125 minutes are split back into the dialog as 125 / 60 = 2 hours and 125 % 60 = 5
        // minutes.
        assertEquals("2", ((EditText) dialog.findViewById(R.id.et_hour)).getText().toString());
        assertEquals("5", ((EditText) dialog.findViewById(R.id.et_minute)).getText().toString());
        // Closes the dialog without starting a lock, so the long press below acts on the list.
        dialog.dismiss();

        // A long press deletes the top row straight away, with no confirmation dialog answered
        // here; the adapter and the database are both left with the 25-minute row.
        row(list, 0).performLongClick();
        waitFor(() -> fragment.historyAdapter.getData().size() == 1);
        assertEquals(25, fragment.historyAdapter.getData().get(0).getTimeLen());
        assertEquals(1, histories().getAll().size());
        assertEquals(25, histories().getAll().get(0).getTimeLen());
    }

    /**
     * Registers an activity with a MAIN / LAUNCHER filter in the shadow package manager, so a
     * query for launcher activities returns this package.
     */
    private void installLauncherApp(String pkg) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * A linear search that returns null when the package is absent, which the assertNull checks
     * rely on.
     */
    private static AppInfo find(List<AppInfo> apps, String pkg) {
        for (AppInfo info : apps) if (info.getPkg().equals(pkg)) return info;
        return null;
    }

    @Test
    public void installedAppsSheetMarksWhitelistOffersStaleDeletionAndTogglesApps() throws Exception {
        installLauncherApp("com.example.notes");
        installLauncherApp("com.example.game");
        tomatoes().insertWhiteApp(new WhiteApp(0, 0, "com.example.notes", "com.example.notes.Main", true, 0));
        // This whitelist entry has no installed app behind it, so it is the one the sheet should
        // offer to delete.
        tomatoes().insertWhiteApp(new WhiteApp(0, 0, "com.gone", "com.gone.Main", true, 0));
        open();
        // Both stored whitelist rows must be on the page before the sheet opens.
        waitFor(() -> fragment.whiteAppAdapter.getData().size() == 2);
        activity.findViewById(R.id.btn_edit_white).performClick();

        // The missing app is offered for deletion; confirming removes it from the database.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog stale = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView message = stale.findViewById(com.afollestad.materialdialogs.R.id.md_text_message);
        assertTrue(message.getText().toString().contains("com.gone"));
        stale.findViewById(com.afollestad.materialdialogs.R.id.md_button_positive).performClick();
        // Confirming deletes the row at once, so the database no longer finds it.
        assertNull(tomatoes().findWhiteApp(0, "com.gone", "com.gone.Main"));

        BottomSheetDialog sheet = null;
        // Takes the last BottomSheetDialog among the shown dialogs; if none was shown, sheet stays
        // null and the next line throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof BottomSheetDialog) sheet = (BottomSheetDialog) d;
        RecyclerView apps = sheet.findViewById(R.id.rv_apps);
        waitFor(() -> apps.getAdapter().getItemCount() > 0);
        // The progress indicator is hidden once the app list is filled.
        assertEquals(View.GONE, sheet.findViewById(R.id.pg_apps).getVisibility());
        List<AppInfo> listed = ((AppInfoAdapter) apps.getAdapter()).getData();
        assertTrue(find(listed, "com.example.notes").getInWhite());
        assertFalse(find(listed, "com.example.game").getInWhite());
        // Only installed launcher apps are listed, so the removed package does not appear even
        // though it was whitelisted.
        assertNull(find(listed, "com.gone"));

        // A tap on an app not in the whitelist adds it to the global whitelist.
        View cell = row(apps, listed.indexOf(find(listed, "com.example.game")));
        // An app outside the whitelist keeps its marker INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.iv_in_white).getVisibility());
        cell.performClick();
        // The tap writes the app to the database, and the page's whitelist adapter picks it up
        // asynchronously, so the test waits for it there before checking the stored row.
        waitFor(() -> fragment.whiteAppAdapter.getData().stream().anyMatch(w -> w.getPkg().equals("com.example.game")));
        assertNotNull(tomatoes().findWhiteApp(0, "com.example.game", "com.example.game.Main"));
    }

    @Test
    public void leavingWhileTheSheetLoadsItsAppsEndsTheLoadQuietly() throws Exception {
        open();
        // Released only after the page has been removed, letting the blocked loader continue with
        // no page left.
        CountDownLatch left = new CountDownLatch(1);
        // One-element arrays let the anonymous list and the lambdas write values the test reads
        // afterwards, since captured locals must stay effectively final.
        Thread[] worker = new Thread[1];
        Throwable[] crash = new Throwable[1];
        // The loader reads the whitelist for each app: it waits there until the page has gone.
        fragment.whiteAppAdapter.setNewData(new ArrayList<WhiteApp>() {
            @Override
            public Iterator<WhiteApp> iterator() {
                // Only a non-main thread blocks here; iterations on the main thread pass straight
                // through, so the UI and the fragment removal are not stalled.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // Records the loader thread so the test can wait for it to end.
                    worker[0] = Thread.currentThread();
                    try {
                        left.await();
                    } catch (InterruptedException e) {
                        // Interruption is turned into a RuntimeException, which the replaced
                        // handler would record as a crash.
                        throw new RuntimeException(e);
                    }
                }
                return super.iterator();
            }
        });
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on the loader thread reaches the default handler instead of the test, so it
        // is captured here, and the finally block restores the previous handler for the following
        // tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            activity.findViewById(R.id.btn_edit_white).performClick();
            // commitNow removes the page synchronously, so it is gone before the latch lets the
            // loader resume.
            activity.getLockManager().getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
            left.countDown();
            // The worker is recorded only once it has entered the iterator, so this waits for the
            // load to start and then finish.
            waitFor(() -> worker[0] != null && !worker[0].isAlive());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The loader ended without an uncaught exception after its page went away.
        assertNull(crash[0]);
    }
}
