/*
 * Concrete Room database for the users, forms, form_fields and responses tables, stored in a
 * database file named "appform_database". Its invalidation tracker watches those four tables. The
 * open helper comes from the configuration's factory, with a callback that holds a delegate bound
 * to this instance. When the database opens, the delegate calls onOpenDatabase. Each DAO is built
 * on first request under this object's lock and reused afterwards. clearAllTables empties every
 * table in one transaction, then checkpoints and compacts the file.
 */
package com.example.appform.data.local;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.form.data.FormDao;
import app.form.data.FormEntityInserter;
import app.form.data.PreparedDeleteStatement;
import app.form.data.ResponseDao;
import app.form.data.UserDao;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile UserDao userDao;
    public volatile FormDao formDao;
    public volatile ResponseDao responseDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are tracked.
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "users", "forms", "form_fields", "responses");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new AppDatabaseOpenDelegate(6, this), "ac521ee8f201469ecf02efb1de49683d");
        Context context = config.context;
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name("appform_database").callback(callback).build());
    }

    @Override
    public final void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Foreign-key checks are deferred until commit, so the deletes below can run in any
            // order without failing midway.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `users`");
            db.execSQL("DELETE FROM `forms`");
            db.execSQL("DELETE FROM `form_fields`");
            db.execSQL("DELETE FROM `responses`");
            setTransactionSuccessful();
        } finally {
            // Runs even if a delete throws; without the earlier setTransactionSuccessful, the
            // deletes are rolled back.
            endTransaction();
            // A full WAL checkpoint writes logged pages back into the main file before VACUUM
            // compacts it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer one is still
            // open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Called by the open helper's delegate once the database is open: the connection becomes this
     * database's, and the invalidation tracker is set up on it.
     */
    public final void onOpenDatabase(SupportSQLiteDatabase db) {
        // Setting mDatabase makes isOpen report true from here on.
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public final FormDao getFormDao() {
        // Double-checked locking: the volatile read skips the lock once the DAO exists. The DAO is
        // fully filled in before it is stored, so no other thread sees it half built.
        if (this.formDao != null) {
            return this.formDao;
        }
        FormDao dao;
        synchronized (this) {
            if (this.formDao == null) {
                FormDao created = new FormDao();
                created.database = this;
                created.formInserter = new FormEntityInserter(this, 0);
                created.fieldInserter = new FormEntityInserter(this);
                created.deleteStatement = new PreparedDeleteStatement(this, 0);
                this.formDao = created;
            }
            dao = this.formDao;
        }
        return dao;
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        // Each of the three DAOs maps to an empty converter list.
        HashMap convertersByDao = new HashMap<>();
        List noConverters = Collections.EMPTY_LIST;
        convertersByDao.put(UserDao.class, noConverters);
        convertersByDao.put(FormDao.class, noConverters);
        convertersByDao.put(ResponseDao.class, noConverters);
        return convertersByDao;
    }

    @Override
    public final ResponseDao getResponseDao() {
        if (responseDao != null) {
            return responseDao;
        }
        ResponseDao dao;
        synchronized (this) {
            if (responseDao == null) {
                ResponseDao created = new ResponseDao(0);
                created.database = this;
                created.inserter = new FormEntityInserter(this, 2);
                created.updateStatement = new PreparedDeleteStatement(this, 1);
                created.deleteStatement = new PreparedDeleteStatement(this, 2);
                created.assignUserStatement = new PreparedDeleteStatement(this, 3);
                responseDao = created;
            }
            dao = responseDao;
        }
        return dao;
    }

    @Override
    public final UserDao getUserDao() {
        if (this.userDao != null) {
            return this.userDao;
        }
        UserDao dao;
        synchronized (this) {
            if (this.userDao == null) {
                this.userDao = new UserDao(this);
            }
            dao = this.userDao;
        }
        return dao;
    }
}
