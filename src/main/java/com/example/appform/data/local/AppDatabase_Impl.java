package com.example.appform.data.local;

import android.content.Context;

import h1.d_2;
import h1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import l1.b_2;

import q6.c0_2;

import app.form.data.EntityInserter;
import app.form.data.FormDao;
import app.form.data.ResponseDao;
import app.form.data.SharedStatement;
import app.form.data.UserDao;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile UserDao userDao;
    public volatile FormDao formDao;
    public volatile ResponseDao responseDao;

    @Override
    public final k_2 createInvalidationTracker() {
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        // Only these four tables are tracked; a new table must be added here to be observed.
        return new k_2(this, shadowTables, viewTables, "users", "forms", "form_fields", "responses");
    }

    @Override
    public final b_2 createOpenHelper(d_2 config) {
        d0.d_2 callback = new d0.d_2(config, new c0_2(6, this));
        Context context = config.a_3;
        // This is the database file name; changing it opens a different file and leaves existing
        // data behind.
        return new m1.h(context, "appform_database", callback);
    }

    @Override
    public final FormDao getFormDao() {
        // Double-checked creation: the volatile read avoids locking once built, and the second
        // check under the lock keeps a single instance.
        if (this.formDao != null) {
            return this.formDao;
        }
        FormDao dao;
        synchronized (this) {
            if (this.formDao == null) {
                FormDao created = new FormDao();
                created.database = this;
                created.formInserter = new EntityInserter(this, 0);
                created.fieldInserter = new EntityInserter(this);
                created.deleteStatement = new SharedStatement(this, 0);
                this.formDao = created;
            }
            dao = this.formDao;
        }
        return dao;
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // No automatic migrations are declared.
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap map = new HashMap<>();
        Class<UserDao> userDaoClass = UserDao.class;
        // Every DAO maps to the same empty list, meaning none requires a type converter.
        List list = Collections.EMPTY_LIST;
        map.put(userDaoClass, list);
        map.put(FormDao.class, list);
        map.put(ResponseDao.class, list);
        return map;
    }

    @Override
    public final ResponseDao getResponseDao() {
        if (responseDao != null) {
            return responseDao;
        }
        ResponseDao dao;
        // Same single-instance pattern as getFormDao, guarded by the same lock.
        synchronized (this) {
            if (responseDao == null) {
                ResponseDao created = new ResponseDao(0);
                created.database = this;
                created.inserter = new EntityInserter(this, 2);
                created.updateStatement = new SharedStatement(this, 1);
                created.deleteStatement = new SharedStatement(this, 2);
                created.clearStatement = new SharedStatement(this, 3);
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
