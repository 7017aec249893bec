package com.example.appform.data.local;

import android.database.Cursor;
import android.os.Looper;

import g2.g;

import h1.e_2;
import h1.k_2;
import h1.u_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import l1.b_2;
import l1.d_2;

import l5.i_2;

import m1.c_2;

import app.form.data.FormDao;
import app.form.data.ResponseDao;
import app.form.data.UserDao;

import z4.q_2;
import z4.r_2;
import z4.s_2;

public abstract class AppDatabase {
    public static volatile AppDatabase instance;
    public static final g Companion = new g(26);
    public volatile c_2 database;
    public e1.c_2 internalQueryExecutor;
    public u_2 transactionExecutor;
    public b_2 internalOpenHelper;
    public ArrayList callbacks;
    public final k_2 invalidationTracker = createInvalidationTracker();
    public final LinkedHashMap autoMigrationSpecs = new LinkedHashMap<>();
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    public final ThreadLocal suspendingTransactionId = new ThreadLocal<>();
    public final Map sharedValues;
    public final LinkedHashMap typeConverters;
    
    public AppDatabase() {
        // Only sharedValues is wrapped for concurrent access; typeConverters is a plain map.
        Map map = Collections.synchronizedMap(new LinkedHashMap<>());
        sharedValues = map;
        typeConverters = new LinkedHashMap<>();
    }

    /**
     * Follows delegating open helpers until one of the requested type is found.
     */
    public static Object unwrapOpenHelper(Class type, b_2 openHelper) {
        if (type.isInstance(openHelper)) {
            return openHelper;
        }
        if (openHelper instanceof e_2) {
            return unwrapOpenHelper(type, ((e_2) openHelper).a());
        }
        // Null when the chain ends at a helper that neither matches nor delegates.
        return null;
    }

    public final void assertNotMainThread() {
        // Throws when called on the main looper's thread, whatever the calling code is.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public final void beginTransaction() {
        assertNotMainThread();
        assertNotMainThread();
        c_2 db = getOpenHelper().A();
        invalidationTracker.c(db);
        if (db.F()) {
            db.f();
            return;
        }
        db.a();
    }

    public List getAutoMigrations(Map autoMigrationSpecs) {
        // Defaults are empty; subclasses override these three to declare their own.
        return q_2.b;
    }

    public final b_2 getOpenHelper() {
        b_2 openHelper = this.internalOpenHelper;
        // internalOpenHelper must be assigned before any database call; until then this always
        // throws.
        if (openHelper == null) {
            i_2.h("internalOpenHelper");
            throw null;
        }
        return openHelper;
    }

    public Set getRequiredAutoMigrationSpecs() {
        return s_2.b;
    }

    public Map getRequiredTypeConverters() {
        return r_2.b;
    }

    public final void endTransaction() {
        getOpenHelper().A().i();
        // Once no transaction is left, let the tracker refresh in the background
        if (!getOpenHelper().A().x()) {
            k_2 tracker = this.invalidationTracker;
            // The flag lets only one refresh be queued until it is cleared again.
            if (tracker.e.compareAndSet(false, true)) {
                e1.c_2 executor = tracker.a.internalQueryExecutor;
                // The refresh needs internalQueryExecutor set; without it this throws instead of
                // queuing.
                if (executor == null) {
                    i_2.h("internalQueryExecutor");
                    throw null;
                }
                executor.execute(tracker.l);
            }
        }
    }

    public final boolean isOpen() {
        c_2 db = this.database;
        // False before a connection exists, not only after closing.
        return db != null && db.b.isOpen();
    }

    public final Cursor query(d_2 query) {
        assertNotMainThread();
        // A thread that carries a suspending transaction id but has no open transaction is
        // refused.
        if (!getOpenHelper().A().x() && suspendingTransactionId.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
        return getOpenHelper().A().H(query);
    }

    public final void setTransactionSuccessful() {
        getOpenHelper().A().I();
    }

    public abstract k_2 createInvalidationTracker();

    public abstract b_2 createOpenHelper(h1.d_2 config);

    public abstract FormDao getFormDao();

    public abstract ResponseDao getResponseDao();

    public abstract UserDao getUserDao();
}
