package com.ralrotro.silent.lite.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's database (schema in AppDatabase_Impl). getDatabase gives the one shared instance,
 * opened; queries may run on the main thread, as some dialog callbacks count rows there. A file
 * of another version has its tables dropped and made again.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract HistoryDao historyDao();

    public abstract OffRecordDao offRecordDao();

    public abstract ScheduleDao scheduleDao();

    public abstract TomatoDao tomatoDao();

    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    AppDatabase database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "silent.db")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                    database.getOpenHelper().getWritableDatabase();
                    instance = database;
                }
            }
        }
        return instance;
    }
}
