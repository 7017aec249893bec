/*
 * Room database base class whose transaction helpers all work on the open helper's writable
 * database. A write goes beginTransaction, then setTransactionSuccessful, then endTransaction.
 * beginTransaction syncs the invalidation tracker's triggers first. endTransaction queues one
 * tracker refresh on the query executor once the outermost transaction has closed.
 * beginTransaction and query refuse to run on the main thread. getOpenHelper and endTransaction
 * throw if the open helper or query executor was never set. Subclasses supply the tracker, the
 * open helper and the three DAOs.
 */
package com.example.appform.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.room.DatabaseConfiguration;
import androidx.room.DelegatingOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import app.form.data.FormDao;
import app.form.data.ResponseDao;
import app.form.data.UserDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Volatile, so a reference stored by one thread is seen by others without locking.
     */
    public static volatile AppDatabase instance;
    public static final AppDatabaseCompanion Companion = new AppDatabaseCompanion(26);
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * these capture whatever the superclass getters return at that moment.
     */
    public final InvalidationTracker invalidationTracker = getInvalidationTracker();
    public final Map autoMigrationSpecs = getAutoMigrationSpecs();
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    public final ThreadLocal suspendingTransactionId = getSuspendingTransactionId();
    public final Map sharedValues;
    public final LinkedHashMap typeConverters;
    
    public AppDatabase() {
        sharedValues = getBackingFieldMap();
        typeConverters = new LinkedHashMap<>();
    }

    /**
     * Follows delegating open helpers until one of the requested type is found.
     */
    public static Object unwrapOpenHelper(Class type, SupportSQLiteOpenHelper openHelper) {
        // Walks down the delegate chain one level per call and returns null when it reaches a
        // helper that neither matches the type nor delegates.
        if (type.isInstance(openHelper)) {
            return openHelper;
        }
        if (openHelper instanceof DelegatingOpenHelper) {
            return unwrapOpenHelper(type, ((DelegatingOpenHelper) openHelper).getDelegate());
        }
        return null;
    }

    public final void assertNotMainThread() {
        // Compares thread identity, so any thread other than the main looper's passes.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public final void beginTransaction() {
        assertNotMainThread();
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Triggers are synced before the transaction begins so that changes made inside it are
        // recorded for the tracker.
        invalidationTracker.syncTriggers$room_runtime_release(db);
        // With write-ahead logging, a non-exclusive transaction lets readers on other connections
        // continue while this one writes.
        if (db.isWriteAheadLoggingEnabled()) {
            db.beginTransactionNonExclusive();
            return;
        }
        db.beginTransaction();
    }

    /**
     * Empty defaults; a generated subclass overrides these.
     */
    public List getAutoMigrations(Map autoMigrationSpecs) {
        return CollectionsKt.emptyList();
    }

    public final SupportSQLiteOpenHelper getOpenHelper() {
        SupportSQLiteOpenHelper openHelper = super.getOpenHelper();
        // The call below always throws, so the following throw is never reached; callers never
        // receive null.
        if (openHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("internalOpenHelper");
            throw null;
        }
        return openHelper;
    }

    public Set getRequiredAutoMigrationSpecs() {
        return SetsKt.emptySet();
    }

    public Map getRequiredTypeConverters() {
        return MapsKt.emptyMap();
    }

    public final void endTransaction() {
        // Nested transactions keep inTransaction true, so the check below only passes when the
        // outermost transaction has ended.
        getOpenHelper().getWritableDatabase().endTransaction();
        // Once no transaction is left, let the tracker refresh in the background
        if (!getOpenHelper().getWritableDatabase().inTransaction()) {
            InvalidationTracker tracker = this.invalidationTracker;
            // compareAndSet lets only one refresh be queued at a time; while the flag is already
            // true, later calls skip scheduling.
            if (tracker.getPendingRefresh().compareAndSet(false, true)) {
                Executor executor = getQueryExecutor();
                if (executor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("internalQueryExecutor");
                    throw null;
                }
                executor.execute(tracker.refreshRunnable);
            }
        }
    }

    public final boolean isOpen() {
        // Stays false until a subclass stores an open connection in mDatabase.
        SupportSQLiteDatabase db = this.mDatabase;
        return db != null && db.isOpen();
    }

    public final Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
        assertNotMainThread();
        // A thread-local transaction id without an open transaction means the call comes from a
        // context inherited from a suspending transaction, so it is rejected.
        if (!getOpenHelper().getWritableDatabase().inTransaction() && suspendingTransactionId.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
        // A null signal selects the query overload that cannot be cancelled.
        return signal != null ? getOpenHelper().getWritableDatabase().query(query, signal) : getOpenHelper().getWritableDatabase().query(query);
    }

    public final void setTransactionSuccessful() {
        getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    }

    public abstract InvalidationTracker createInvalidationTracker();

    public abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config);

    public abstract FormDao getFormDao();

    public abstract ResponseDao getResponseDao();

    public abstract UserDao getUserDao();
}
