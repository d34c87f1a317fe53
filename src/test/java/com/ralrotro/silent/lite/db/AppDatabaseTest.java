/*
 * Checks the database behind AppDatabase.getDatabase: round trips through each DAO, live queries,
 * clearing every table, and how opening reacts to a file with a different History table or a
 * different identity. Before each test the shared instance is forgotten, so every test opens the
 * database again over its own data and ids start at 1, as the assertions expect. The tests that
 * write a raw silent.db do so before their first getDatabase, because the checks run when the
 * database is opened.
 */
package com.ralrotro.silent.lite.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import com.ralrotro.silent.lite.AppStarter;
import com.ralrotro.silent.lite.Disposable;
import com.ralrotro.silent.lite.mvvm.lock.fast.History;
import com.ralrotro.silent.lite.mvvm.lock.schedule.Schedule;
import com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime;
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato;
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp;
import com.ralrotro.silent.lite.net.pojo.OffRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private Context context;

    @Before
    public void forgetSharedInstance() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Without this, an instance left by an earlier test would be reused, along with its rows
        // and its file.
        AppStarter.forgetDatabase();
    }

    @After
    public void restoreTaskExecutor() {
        // A null delegate restores the default executors after
        // liveQueryEmitsAgainAfterWritesToItsTable swaps them, so later tests run arch tasks
        // normally.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private AppDatabase db() {
        return AppDatabase.getDatabase(context);
    }

    @Test
    public void tomatoWithChildrenRoundTrip() {
        TomatoDao dao = db().tomatoDao();
        Tomato tomato = new Tomato();
        tomato.setTitle("work");
        tomato.setGlobalWhite(true);
        // insertTomato returns the new row id as a long; in an empty table that is 1.
        int id = (int) dao.insertTomato(tomato);
        List<SubTime> times = Arrays.asList(new SubTime(25, 1), new SubTime(5, 0));
        // The two-argument SubTime sets only the last two fields, as the four-argument objects in
        // the assertion below show, so each child is pointed at its parent here.
        for (SubTime time : times) time.setTomatoId(id);
        dao.insertSubTimes(times);
        dao.insertWhiteApps(Collections.singletonList(new WhiteApp(0, id, "a.b", "a.b.Main", true, 30)));

        Tomato back = dao.getTomato(id);
        assertEquals("work", back.getTitle());
        assertTrue(back.getGlobalWhite());
        // The rows come back with ids 1 and 2 in insert order; list equality also pins the order
        // getSubTimes returns.
        assertEquals(Arrays.asList(new SubTime(1, id, 25, 1), new SubTime(2, id, 5, 0)), dao.getSubTimes(id));
        assertEquals(new WhiteApp(1, id, "a.b", "a.b.Main", true, 30), dao.findWhiteApp(id, "a.b", "a.b.Main"));

        back.setTitle("rest");
        // Inserting the stored tomato again returns its own id and leaves one row, so a
        // primary-key clash replaces the row instead of adding one or failing.
        assertEquals(id, dao.insertTomato(back));
        assertEquals(1, dao.countTomatoes());
        back.setTrend(9);
        dao.updateTomato(back);
        assertEquals("rest", dao.getLatestTomato().getTitle());
        assertEquals(9, dao.getTomato(id).getTrend());

        // Children are deleted by tomato id, and the white app by tomato id, package and class;
        // afterwards both child queries for that id must be empty.
        dao.deleteSubTimes(id);
        dao.deleteWhiteApp(id, "a.b", "a.b.Main");
        dao.deleteTomato(back);
        assertNull(dao.getTomato(id));
        assertTrue(dao.getSubTimes(id).isEmpty());
        assertEquals(0, dao.countWhiteApps(id));
    }

    @Test
    public void scheduleRoundTripKeepsEveryFlag() {
        ScheduleDao dao = db().scheduleDao();
        // The flags alternate true and false, so a column swapped in the mapping shows up as an
        // unequal object after the round trip.
        Schedule schedule = new Schedule(0, 3, 22, 30, true, true, false, true, false, true, false, true, 1, true, 7, 5);
        dao.insert(schedule);
        // The table assigns id 1; it is set by hand so the whole object can be compared.
        schedule.setId(1);
        assertEquals(Collections.singletonList(schedule), dao.getAll());

        schedule.setValidate(false);
        schedule.setSunday(false);
        schedule.setMonday(true);
        schedule.setUseTomato(false);
        dao.update(schedule);
        assertEquals(schedule, dao.getTopByTrend());
        assertEquals(1, dao.count());
        dao.delete(schedule);
        assertEquals(0, dao.count());
        // getTopByTrend returns null, not an exception, on an empty table.
        assertNull(dao.getTopByTrend());
    }

    @Test
    public void historyQueries() {
        HistoryDao dao = db().historyDao();
        // The last argument is the trend, and 3 beats 1, so "1h" is the top entry; the third
        // argument is the length that findByTimeLen matches.
        dao.insert(new History(0, "1h", 60, 0, 3));
        dao.insert(new History(0, "1h30", 90, 0, 1));
        assertEquals(2, dao.count());
        assertEquals("1h", dao.findTopByTrend().getTitle());
        assertNull(dao.findByTimeLen(45));

        History history = dao.findByTimeLen(90);
        // The trend rises from 1 to 6, which beats 3. The 90-minute entry becomes top, and getAll
        // now lists 90 before 60 even though 60 was inserted first.
        history.setTrend(history.getTrend() + 5);
        dao.update(history);
        assertEquals(90, dao.findTopByTrend().getTimeLen());
        assertEquals(Arrays.asList(90, 60), Arrays.asList(dao.getAll().get(0).getTimeLen(), dao.getAll().get(1).getTimeLen()));
        dao.delete(history);
        assertEquals(1, dao.count());
    }

    @Test
    public void offRecordInsertReturnsNewId() {
        OffRecordDao dao = db().offRecordDao();
        // insert returns the autoincremented row id: 1 and then 2.
        assertEquals(1, dao.insert(new OffRecord(0, "2024-01-01 08:00", 30)));
        assertEquals(2, dao.insert(new OffRecord(0, "2024-01-02 08:00", 45)));
        assertEquals(new OffRecord(2, "2024-01-02 08:00", 45), dao.getAll().get(1));
    }

    @Test
    public void liveQueryEmitsAgainAfterWritesToItsTable() {
        // The invalidation tracker refreshes on the disk executor; run it on the writing thread.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                // Both executors run tasks inline and every thread counts as main. The refresh
                // after a write therefore finishes before insert returns, and seen can be checked
                // at once.
                return true;
            }
        });
        List<List<History>> seen = new ArrayList<>();
        Disposable subscription = db().historyDao().getAllLive().subscribe(seen::add, e -> fail(e.toString()));
        // Subscribing emits the current contents at once: one empty list.
        assertEquals(Collections.singletonList(Collections.emptyList()), seen);
        db().historyDao().insert(new History(0, "2h", 120, 0, 1));
        assertEquals(2, seen.size());
        assertEquals(120, seen.get(1).get(0).getTimeLen());

        // A write to a different table does not trigger this History query, so there is still no
        // third emission.
        db().offRecordDao().insert(new OffRecord(0, "x", 1));
        assertEquals(2, seen.size());
        subscription.dispose();
        db().historyDao().insert(new History(0, "3h", 180, 0, 1));
        // After dispose, writes to History no longer reach the list.
        assertEquals(2, seen.size());

        // A null result (no such tomato yet) is not emitted.
        List<Tomato> tomatoes = new ArrayList<>();
        db().tomatoDao().getTomatoLiveData(1).subscribe(tomatoes::add, e -> fail(e.toString()));
        assertTrue(tomatoes.isEmpty());
        // The new tomato gets id 1, the id being watched, so the query turns non-null and emits
        // exactly once.
        db().tomatoDao().insertTomato(new Tomato());
        assertEquals(1, tomatoes.size());
    }

    @Test
    public void clearAllTablesEmptiesEveryTable() {
        AppDatabase db = db();
        long tomato = db.tomatoDao().insertTomato(new Tomato());
        db.tomatoDao().insertSubTimes(Collections.singletonList(new SubTime(0, (int) tomato, 10, 1)));
        // Tomato id 0 matches no tomato; countWhiteApps(0) below looks the row up by that same id.
        db.tomatoDao().insertWhiteApp(new WhiteApp(0, 0, "p", "p.M", true, 0));
        db.scheduleDao().insert(new Schedule(0, 0, 1, 2, true, true, true, true, true, true, true, true, 0, false, 3, 4));
        db.offRecordDao().insert(new OffRecord(0, "t", 1));
        db.historyDao().insert(new History(0, "1h", 60, 0, 1));

        // Each table had one row before this, so each zero below means the table was emptied, not
        // that it was never filled.
        db.clearAllTables();
        assertEquals(0, db.tomatoDao().countTomatoes());
        assertTrue(db.tomatoDao().getSubTimes((int) tomato).isEmpty());
        assertEquals(0, db.tomatoDao().countWhiteApps(0));
        assertEquals(0, db.scheduleDao().count());
        assertTrue(db.offRecordDao().getAll().isEmpty());
        assertEquals(0, db.historyDao().count());
    }

    @Test
    public void fileWithADifferentTableFailsWithExpectedAndFound() {
        // getDatabasePath points at the file the app opens, so the app meets this hand-made
        // History table on its first open.
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("silent.db"), null);
        file.execSQL("CREATE TABLE History (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT)");
        file.close();
        IllegalStateException e = assertThrows(IllegalStateException.class, this::db);
        // The message names the table and its entity class, then lists the columns expected and
        // the columns found. The checks below pin that the Found part holds only the file's title
        // column, exactly as declared, and no timeLen.
        assertTrue(e.getMessage(), e.getMessage().contains("History(com.ralrotro.silent.lite.mvvm.lock.fast.History).\n Expected:\n"));
        assertTrue(e.getMessage(), e.getMessage().matches("(?s).*Expected:.*name='timeLen'.*Found:.*name='title', type='TEXT', affinity='2', notNull=false.*"));
        assertFalse(e.getMessage().substring(e.getMessage().indexOf("Found:")).contains("timeLen"));
    }

    @Test
    public void openingChecksIdentityAndRecreatesOnVersionChange() {
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("silent.db"), null);
        // The identity hash stored here does not match the app's schema. At version 8, opening
        // fails with the integrity message instead of touching the tables.
        file.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        file.execSQL("INSERT INTO room_master_table VALUES(42, 'other')");
        file.setVersion(8);
        file.close();
        IllegalStateException e = assertThrows(IllegalStateException.class, this::db);
        assertTrue(e.getMessage(), e.getMessage().contains("cannot verify the data integrity"));

        file = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("silent.db"), null);
        file.execSQL("CREATE TABLE History (old TEXT)");
        // At version 7 the version differs from 8, the version at which the identity was checked,
        // so opening takes the version-change path. The old History(old TEXT) is rebuilt, and an
        // insert with the current columns succeeds.
        file.setVersion(7);
        file.close();
        db().historyDao().insert(new History(0, "1h", 60, 0, 1));
        assertEquals(1, db().historyDao().count());
    }

    @Test
    public void failedBatchInsertKeepsNoneOfTheList() {
        TomatoDao dao = db().tomatoDao();
        dao.insertSubTimes(Collections.singletonList(new SubTime(1, 7, 10, 1)));
        assertThrows(SQLiteConstraintException.class,
                () -> dao.insertSubTimes(Arrays.asList(new SubTime(0, 7, 20, 1), new SubTime(1, 7, 30, 0))));
        assertEquals(Collections.singletonList(new SubTime(1, 7, 10, 1)), dao.getSubTimes(7));
    }
}
