/*
 * Declares the Room data-access calls for Tomato records and their child SubTime and WhiteApp
 * rows, which are linked through a tomatoId column. Room generates the implementation. Plain
 * methods run synchronously, while the LiveQuery methods return an observable result for their
 * query. The trend column orders tomatoes: ascending for the full list, and descending with limit
 * 1 to pick the newest.
 */
package com.ralrotro.silent.lite.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralrotro.silent.lite.LiveQuery;
import com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime;
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato;
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface TomatoDao {
    /**
     * FAIL makes a constraint conflict throw instead of skipping or replacing the row, so
     * inserting an already stored SubTime raises an error.
     */
    @Insert(onConflict = OnConflictStrategy.FAIL)
    void insertSubTimes(@NotNull List<SubTime> subTimes);

    @Insert(onConflict = OnConflictStrategy.FAIL)
    void insertWhiteApps(@NotNull List<WhiteApp> whiteApps);

    @Update
    void updateTomato(@NotNull Tomato tomato);

    /**
     * Touches only the Tomato table; SubTime and WhiteApp rows have their own tomatoId delete
     * queries.
     */
    @Delete
    void deleteTomato(@NotNull Tomato tomato);

    @Nullable
    @Query("select * From Tomato where id=:id")
    Tomato getTomato(int id);

    @NotNull
    @Query("select * From Tomato order by trend")
    LiveQuery<List<Tomato>> getAllTomatosLiveData();

    @Nullable
    @Query("select * from Tomato order by trend desc limit 1")
    Tomato getLatestTomato();

    @Query("delete from SubTime where tomatoId=:tomatoId")
    void deleteSubTimes(int tomatoId);

    @NotNull
    @Query("select * From SubTime where tomatoId = :tomatoId")
    List<SubTime> getSubTimes(int tomatoId);

    @Query("select count(id) From WhiteApp where tomatoId = :tomatoId")
    int countWhiteApps(int tomatoId);

    @NotNull
    @Query("select * From WhiteApp where tomatoId = :tomatoId")
    List<WhiteApp> getWhiteApps(int tomatoId);

    /**
     * REPLACE removes a row with the same key before inserting, so this also overwrites an
     * existing tomato; the result is the new SQLite row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTomato(@NotNull Tomato tomato);

    @Query("select count(id) From Tomato")
    int countTomatoes();

    @NotNull
    @Query("select * From WhiteApp where tomatoId = :tomatoId")
    LiveQuery<List<WhiteApp>> getWhiteAppsLiveData(int tomatoId);

    @NotNull
    @Query("select * From Tomato where id=:id")
    LiveQuery<Tomato> getTomatoLiveData(int id);

    @Query("delete from whiteApp where tomatoId=:tomatoId")
    void deleteWhiteAppsByTomato(int tomatoId);

    @Insert(onConflict = OnConflictStrategy.FAIL)
    void insertWhiteApp(@NotNull WhiteApp whiteApp);

    /**
     * Matches on all three columns and returns null when no row matches.
     */
    @Nullable
    @Query("select * From WhiteApp where tomatoId = :tomatoId and pkg = :pkg and mainActivity = :mainActivity")
    WhiteApp findWhiteApp(int tomatoId, @NotNull String pkg, @NotNull String mainActivity);

    @Query("delete from whiteApp where tomatoId = :tomatoId and pkg=:pkg and mainActivity = :mainActivity")
    void deleteWhiteApp(int tomatoId, @NotNull String pkg, @NotNull String mainActivity);
}
