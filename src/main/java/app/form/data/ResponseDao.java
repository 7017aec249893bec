/*
 * Reads and writes the `responses` table through Room, each call suspending its caller. Every
 * member hands CoroutinesRoom.execute a block to run, with false for reads and true for writes.
 * The three single-statement writes share run, which binds the strings, executes and commits. The
 * constructor sets only kind, so database, inserter and the three statements must be assigned
 * before any method that uses them runs.
 */
package app.form.data;

import android.database.Cursor;

import com.example.appform.data.local.AppDatabase;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The filled forms waiting to be sent. A response stays pending until markAsSynced removes it.
 */
public final class ResponseDao {

    public final int kind;

    public AppDatabase database;

    public FormEntityInserter inserter;

    public PreparedDeleteStatement updateStatement;

    public PreparedDeleteStatement deleteStatement;

    public PreparedDeleteStatement assignUserStatement;

    public ResponseDao(int kind) {
        this.kind = kind;
    }

    public final Object insert(ResponseEntity response, Continuation<? super Unit> continuation) {
        // The insert runs between its own begin and end calls; if insertAll throws, endTransaction
        // runs without setTransactionSuccessful and the row is rolled back.
        return CoroutinesRoom.execute(database, true, () -> {
            database.beginTransaction();
            try {
                inserter.insertAll(Collections.singletonList(response));
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        }, continuation);
    }

    /**
     * The user's pending responses, oldest first.
     */
    public final Object getPendingResponses(String userId, Continuation<? super List<ResponseEntity>> continuation) {
        // The query is acquired outside the block and released in its finally, so it goes back to
        // Room's pool only after the cursor has been read.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM responses WHERE userId = ? ORDER BY createdAt", 1);
        query.bindString(1, userId);
        return CoroutinesRoom.execute(database, false, () -> {
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                // Each index is looked up once by column name, so the mapping does not depend on
                // the column order of SELECT *; a missing column throws IllegalArgumentException.
                int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int userIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                int formIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "formId");
                int titleIdx = CursorUtil.getColumnIndexOrThrow(cursor, "formTitle");
                int dataIdx = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                int imagesIdx = CursorUtil.getColumnIndexOrThrow(cursor, "images");
                int uploadedIdx = CursorUtil.getColumnIndexOrThrow(cursor, "uploadedImages");
                int latIdx = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                int lngIdx = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                int createdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                // The list is sized from the row count; a user with no pending responses gets an
                // empty list, never null.
                List<ResponseEntity> responses = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // The nullable columns are checked with isNull first because getDouble on a
                    // NULL cell returns 0.0, which would read as a real coordinate; with the
                    // check, a missing location stays null.
                    responses.add(new ResponseEntity(
                            cursor.getString(idIdx),
                            cursor.getString(userIdIdx),
                            cursor.getString(formIdIdx),
                            cursor.getString(titleIdx),
                            cursor.getString(dataIdx),
                            cursor.isNull(imagesIdx) ? null : cursor.getString(imagesIdx),
                            cursor.isNull(uploadedIdx) ? null : cursor.getString(uploadedIdx),
                            cursor.isNull(latIdx) ? null : cursor.getDouble(latIdx),
                            cursor.isNull(lngIdx) ? null : cursor.getDouble(lngIdx),
                            cursor.getLong(createdIdx)));
                }
                return responses;
            } finally {
                // The cursor is closed and the query released even when building an entity throws.
                cursor.close();
                query.release();
            }
        }, continuation);
    }

    public final Object countForUser(String userId, Continuation<? super Integer> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM responses WHERE userId = ?", 1);
        query.bindString(1, userId);
        return CoroutinesRoom.execute(database, false, () -> {
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                // COUNT(*) always yields exactly one row, so the fallback 0 applies only to a
                // cursor with no row at all.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
                query.release();
            }
        }, continuation);
    }

    /**
     * Stores the server URLs of the response's photos (uploadedImages).
     */
    public final Object updateImages(String imagesJson, String id, Continuation<? super Unit> continuation) {
        // run binds in argument order, so imagesJson goes to the first placeholder and id to the
        // second; swapping them would store the id as the JSON.
        return run(updateStatement, continuation, imagesJson, id);
    }

    /**
     * The server has the response: it leaves the pending ones.
     */
    public final Object markAsSynced(String id, Continuation<? super Unit> continuation) {
        return run(deleteStatement, continuation, id);
    }

    /**
     * Gives the responses saved without a user (userId '') to this user; nothing is deleted.
     */
    public final Object clearResponses(String userId, Continuation<? super Unit> continuation) {
        return run(assignUserStatement, continuation, userId);
    }

    /**
     * Binds the arguments in order and runs the statement in a transaction.
     */
    private Object run(SharedSQLiteStatement shared, Continuation<? super Unit> continuation, String... args) {
        // Shared by updateImages, markAsSynced and clearResponses, whose statements differ only in
        // SQL and argument count.
        return CoroutinesRoom.execute(database, true, () -> {
            // acquire hands out the shared compiled statement; the outer finally gives it back so
            // the next caller can reuse it.
            SupportSQLiteStatement statement = shared.acquire();
            try {
                for (int i = 0; i < args.length; i++) {
                    // SQLite placeholders count from 1, so args[0] binds to index 1; a call with
                    // two strings fills placeholders 1 and 2.
                    statement.bindString(i + 1, args[i]);
                }
                database.beginTransaction();
                try {
                    // The count of changed rows is ignored, so an id that matches no row changes
                    // nothing and raises no error.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            } finally {
                // The statement is released after the transaction has ended, whether the update
                // committed or threw.
                shared.release(statement);
            }
        }, continuation);
    }
}
