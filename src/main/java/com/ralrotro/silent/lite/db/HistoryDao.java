/*
 * Room data access for History rows: insert, update and delete single rows, list every row or only
 * the first row by trend descending, count rows, and look one up by timeLen.
 */
package com.ralrotro.silent.lite.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralrotro.silent.lite.LiveQuery;
import com.ralrotro.silent.lite.mvvm.lock.fast.History;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface HistoryDao {
    @Delete
    void delete(@NotNull History history);

    /**
     * FAIL makes an insert that breaks a constraint, such as a duplicate id, throw instead of
     * replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.FAIL)
    void insert(@NotNull History history);

    @Query("select * From History order by trend desc")
    @NotNull
    List<History> getAll();

    @Query("select * From History order by trend desc")
    @NotNull
    LiveQuery<List<History>> getAllLive();

    @Query("select * from History order by trend desc limit 1")
    @Nullable
    History findTopByTrend();

    @Query("select count(id) From History")
    int count();

    @Update
    void update(@NotNull History history);

    /**
     * If several rows share the timeLen, only one is returned. It returns null when none match.
     */
    @Query("select * From History where timeLen=:timeLen")
    @Nullable
    History findByTimeLen(int timeLen);
}
