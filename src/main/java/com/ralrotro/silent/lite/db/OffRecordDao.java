package com.ralrotro.silent.lite.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralrotro.silent.lite.net.pojo.OffRecord;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface OffRecordDao {
    /**
     * Returns the row id of the new row.
     */
    @Insert(onConflict = OnConflictStrategy.FAIL)
    long insert(@NotNull OffRecord off);

    @Delete
    void delete(@NotNull OffRecord off);

    @NotNull
    @Query("select * From OffRecord")
    List<OffRecord> getAll();
}
