/*
 * Hands out the single Room database named appform_database, kept in AppDatabase.instance. The
 * unlocked read answers later calls directly. The check repeated under the lock stops two threads
 * that both found it null from building two databases.
 */
package com.example.appform.data.local;

import android.content.Context;

import androidx.room.Room;

/**
 * AppDatabase's Companion: hands out the single database, built on first use.
 */
public final class AppDatabaseCompanion {

    public final int kind;

    public AppDatabaseCompanion(int kind) {
        this.kind = kind;
    }

    public final AppDatabase getDatabase(Context context) {
        AppDatabase database = AppDatabase.instance;
        if (database != null) {
            return database;
        }
        synchronized (this) {
            if (AppDatabase.instance == null) {
                AppDatabase.instance = Room.databaseBuilder(context, AppDatabase.class, "appform_database").build();
            }
            return AppDatabase.instance;
        }
    }
}
