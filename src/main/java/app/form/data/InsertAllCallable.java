/*
 * Writes a list of entities in one database transaction and returns Unit, using the DAO's form
 * inserter for kind 0 and its field inserter for any other kind.
 */
package app.form.data;

import com.example.appform.data.local.AppDatabase;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertAllCallable implements Callable<Unit> {

    /**
     * 0 selects formInserter; any other value selects fieldInserter.
     */
    public final int kind;

    public final FormDao dao;

    public final List entities;

    public InsertAllCallable(FormDao dao, List entities, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.entities = entities;
    }

    @Override
    public final Unit call() {
        switch (kind) {
            case 0: {
                AppDatabase database = dao.database;
                database.beginTransaction();
                try {
                    dao.formInserter.insertAll(entities);
                    // Reached only if every insert succeeded; a throw skips it, so endTransaction
                    // rolls back the whole batch and no partial list is written.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                AppDatabase database = dao.database;
                database.beginTransaction();
                try {
                    dao.fieldInserter.insertAll(entities);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }
    }
}
