package com.ralrotro.silent.lite.db;

import android.content.Context;

import androidx.room.d;
import androidx.room.f0;

import com.ralrotro.silent.lite.SqlOpenHelper;

/**
 * The app's database (schema in AppDatabase_Impl). getDatabase gives the one shared instance,
 * opened; queries may run on the main thread, as some dialog callbacks count rows there.
 */
public abstract class AppDatabase extends f0 {
    private static volatile AppDatabase instance;

    public abstract HistoryDao historyDao();

    public abstract OffRecordDao offRecordDao();

    public abstract ScheduleDao subTimeDao();

    public abstract TomatoDao tomatoDao();

    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    AppDatabase database = new AppDatabase_Impl();
                    database.init(new d(SqlOpenHelper::new, context.getApplicationContext(), "silent.db", true));
                    database.m().getWritableDatabase();
                    instance = database;
                }
            }
        }
        return instance;
    }
}
