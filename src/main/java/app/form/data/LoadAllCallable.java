/*
 * Runs a prepared Room query on the DAO's database and maps each cursor row to an entity:
 * FormEntity objects for kind 0 and FormFieldEntity objects otherwise. Column positions are looked
 * up by name once before the loop, then each row is read through them. In finally the cursor is
 * closed and the query handed back to Room's pool, so each instance serves a single call.
 */
package app.form.data;

import android.database.Cursor;

import com.example.appform.data.local.AppDatabase;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.form.data.FormEntity;

import app.form.data.FormFieldEntity;

public final class LoadAllCallable implements Callable<List> {

    public final int kind;

    public final FormDao dao;

    /**
     * Released at the end of call(), so it must not be bound or run again afterwards.
     */
    public final RoomSQLiteQuery query;

    public LoadAllCallable(FormDao dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final List call() {
        switch (kind) {
            case 0: {
                AppDatabase db = dao.database;
                // No cursor copy is requested and no cancellation signal is passed.
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks
                    // a named column, so a query that selects fewer columns fails here before any
                    // row is read.
                    int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int titleIdx = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int descIdx = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int reqIdx = CursorUtil.getColumnIndexOrThrow(cursor, "locationRequired");
                    int syncIdx = CursorUtil.getColumnIndexOrThrow(cursor, "syncedAt");
                    // Sized from the row count; an empty result returns an empty list, never null.
                    ArrayList forms = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Text columns keep NULL as null, mirroring the bindNull calls in
                        // FormEntityInserter.
                        String id = cursor.isNull(idIdx) ? null : cursor.getString(idIdx);
                        String title = cursor.isNull(titleIdx) ? null : cursor.getString(titleIdx);
                        String description = cursor.isNull(descIdx) ? null : cursor.getString(descIdx);
                        // Stored as 1 or 0; any nonzero value reads as true.
                        boolean locationRequired = cursor.getInt(reqIdx) != 0;
                        long syncedAt = cursor.getLong(syncIdx);
                        forms.add(new FormEntity(id, title, description, locationRequired, syncedAt));
                    }
                    return forms;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            default: {
                AppDatabase db = dao.database;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    // The field branch follows the same pattern with seven columns, passed in the
                    // order FormFieldEntity's constructor takes them.
                    int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int formIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "formId");
                    int labelIdx = CursorUtil.getColumnIndexOrThrow(cursor, "label");
                    int typeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int optionsIdx = CursorUtil.getColumnIndexOrThrow(cursor, "options");
                    int orderIdx = CursorUtil.getColumnIndexOrThrow(cursor, "order");
                    int requiredIdx = CursorUtil.getColumnIndexOrThrow(cursor, "required");
                    ArrayList fields = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.isNull(idIdx) ? null : cursor.getString(idIdx);
                        String formId = cursor.isNull(formIdIdx) ? null : cursor.getString(formIdIdx);
                        String label = cursor.isNull(labelIdx) ? null : cursor.getString(labelIdx);
                        String type = cursor.isNull(typeIdx) ? null : cursor.getString(typeIdx);
                        String options = cursor.isNull(optionsIdx) ? null : cursor.getString(optionsIdx);
                        int order = cursor.getInt(orderIdx);
                        boolean isRequired = cursor.getInt(requiredIdx) != 0;
                        fields.add(new FormFieldEntity(id, formId, label, type, options, order, isRequired));
                    }
                    return fields;
                } finally {
                    // Runs even when mapping throws, so the cursor is never left open.
                    cursor.close();
                    query.release();
                }
            }
        }
    }
}
