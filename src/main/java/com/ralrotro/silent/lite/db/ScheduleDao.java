package com.ralrotro.silent.lite.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralrotro.silent.lite.LiveQuery;
import com.ralrotro.silent.lite.mvvm.lock.schedule.Schedule;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface ScheduleDao {
    @Insert(onConflict = OnConflictStrategy.FAIL)
    void insert(@NotNull Schedule schedule);

    @Delete
    void delete(@NotNull Schedule schedule);

    @Update
    void update(@NotNull Schedule schedule);

    @NotNull
    @Query("select * From Schedule order by trend")
    List<Schedule> getAll();

    @NotNull
    @Query("select * From Schedule order by trend")
    LiveQuery<List<Schedule>> observeAll();

    /**
     * Null when there are no schedules.
     */
    @Nullable
    @Query("select * from Schedule order by trend desc limit 1")
    Schedule getTopByTrend();

    @Query("select count(id) From Schedule")
    int count();
}
