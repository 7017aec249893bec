package app.form.data;

import com.example.appform.data.local.AppDatabase;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * The downloaded forms and their fields. The suspend members take their continuation last; Kotlin
 * calls them as suspend functions.
 */
public final class FormDao {

    public AppDatabase database;

    public FormEntityInserter formInserter;

    public FormEntityInserter fieldInserter;

    public PreparedDeleteStatement deleteStatement;

    public final Object getForms(Continuation<? super List<FormEntity>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM forms", 0);
        return CoroutinesRoom.execute(database, false, new LoadAllCallable(this, query, 0), (Continuation) continuation);
    }

    public final Object getFields(String formId, Continuation<? super List<FormFieldEntity>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM form_fields WHERE formId = ? ORDER BY `order`", 1);
        query.bindString(1, formId);
        return CoroutinesRoom.execute(database, false, new LoadAllCallable(this, query, 1), (Continuation) continuation);
    }

    /**
     * Replaces every stored form and field with these in one transaction.
     */
    public final Object saveForms(List<FormEntity> forms, List<FormFieldEntity> fields, Continuation<? super kotlin.Unit> continuation) {
        return RoomDatabaseKt.withTransaction(database, new FormFieldsLambda(this, new ArrayList(forms), new ArrayList(fields)), continuation);
    }

    /**
     * The fields go with their forms (form_fields cascades on delete).
     */
    public final Object clearForms(Continuation<? super kotlin.Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new DeleteAllCallable(0, this), continuation);
    }
}
