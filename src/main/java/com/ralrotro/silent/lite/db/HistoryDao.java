package com.ralrotro.silent.lite.db;

import androidx.room.a0;
import androidx.room.t;
import androidx.room.u0;

import com.ralrotro.silent.lite.LiveQuery;
import com.ralrotro.silent.lite.mvvm.lock.fast.History;
import com.ralrotro.silent.lite.NotNull;
import com.ralrotro.silent.lite.Nullable;

import java.util.List;

/**
 * Access to the History table. Every list query sorts by trend, highest first, and leaves the
 * order of equal trends undefined.
 */
@androidx.room.b
public interface HistoryDao {
    @androidx.room.f
    void delete(@NotNull History history);

    @t(onConflict = 4)
    void insert(@NotNull History history);

    @a0("select * From History order by trend desc")
    @NotNull
    List<History> getAll();

    @a0("select * From History order by trend desc")
    @NotNull
    LiveQuery<List<History>> getAllLive();

    /**
     * Returns null when the table is empty.
     */
    @a0("select * from History order by trend desc limit 1")
    @Nullable
    History findTopByTrend();

    /**
     * id is NOT NULL, so count(id) equals the number of rows.
     */
    @a0("select count(id) From History")
    int count2();

    @u0
    void update(@NotNull History history);

    /**
     * timeLen has no unique constraint and the query has no ORDER BY, so when several rows match,
     * which one comes back is undefined.
     */
    @a0("select * From History where timeLen=:timeLen")
    @Nullable
    History findByTimeLen(int timeLen);
}
