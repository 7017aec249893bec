/*
 * Reads and writes the `users` table through Room, with each call suspending its caller. The
 * constructor builds the row inserter and the delete-all statement on the given database, as kinds
 * 3 and 4. getUser maps the first row to a UserEntity. saveUser clears the table and inserts the
 * new user together, and clearUsers only clears it.
 */
package app.form.data;

import android.database.Cursor;

import com.example.appform.data.local.AppDatabase;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The logged-in user: the table holds at most one row, which saveUser replaces.
 */
public final class UserDao {

    public final AppDatabase database;

    public final FormEntityInserter inserter;

    public final PreparedDeleteStatement deleteAllStatement;

    public UserDao(AppDatabase database) {
        this.database = database;
        this.inserter = new FormEntityInserter(database, 3);
        this.deleteAllStatement = new PreparedDeleteStatement(database, 4);
    }

    /**
     * The stored user, or null when nobody has logged in.
     */
    public final Object getUser(Continuation<? super UserEntity> continuation) {
        // LIMIT 1 ignores any extra rows; an empty table makes moveToFirst fail and the method
        // returns null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM users LIMIT 1", 0);
        return CoroutinesRoom.execute(database, false, () -> {
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                return new UserEntity(
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "username")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "roleName")));
            } finally {
                cursor.close();
                query.release();
            }
        }, continuation);
    }

    /**
     * Drops any other stored user and keeps this one, in one transaction.
     */
    public final Object saveUser(UserEntity user, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> {
            database.beginTransaction();
            try {
                // The delete is called directly on this thread, inside the open transaction, so if
                // insertAll then throws, endTransaction without success rolls back and the
                // previous user stays.
                new DeleteAllCallable(1, this).call();
                inserter.insertAll(Collections.singletonList(user));
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        }, continuation);
    }

    public final Object clearUsers(Continuation<? super Unit> continuation) {
        // Runs the same delete that saveUser starts with, alone with no insert after it, so a
        // later getUser returns null.
        return CoroutinesRoom.execute(database, true, new DeleteAllCallable(1, this), continuation);
    }
}
