/*
 * Runs one shared prepared statement of a DAO inside a database transaction and returns Unit for
 * Callable-based runners. The kind decides whether target is read as a FormDao or a UserDao. The
 * statement is taken from that DAO, executed, committed and handed back.
 */
package app.form.data;

import com.example.appform.data.local.AppDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteAllCallable implements Callable<Unit> {

    public final int kind;

    public final Object target;

    public DeleteAllCallable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Unit call() {
        // Kind 0 treats target as a FormDao and every other value treats it as a UserDao; a
        // mismatched target fails with ClassCastException at the cast.
        switch (kind) {
            case 0: {
                FormDao dao = (FormDao) target;
                PreparedDeleteStatement stmt = dao.deleteStatement;
                AppDatabase db = dao.database;
                SupportSQLiteStatement statement = stmt.acquire();
                try {
                    db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // Marked successful only after the update runs, so an exception skips this
                        // and endTransaction rolls the change back.
                        db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    stmt.release(statement);
                }
            }
            default: {
                UserDao dao = (UserDao) target;
                PreparedDeleteStatement stmt = dao.deleteAllStatement;
                AppDatabase db = dao.database;
                SupportSQLiteStatement statement = stmt.acquire();
                try {
                    db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    stmt.release(statement);
                }
            }
        }
    }
}
