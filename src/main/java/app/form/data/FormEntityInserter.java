/*
 * Binds one of four entity kinds into a shared, reusable insert statement and runs it for each
 * item of a list. The kind chosen at construction fixes both the SQL that Room compiles through
 * createQuery and how bind maps an entity's fields to placeholders, so the two switches must stay
 * in step. insertAll acquires the compiled statement, binds and executes per entity, and releases
 * it, opening no transaction of its own.
 */
package app.form.data;

import com.example.appform.data.local.AppDatabase;

import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.form.data.FormEntity;

import app.form.data.FormFieldEntity;

import app.form.data.ResponseEntity;

import app.form.data.UserEntity;

public final class FormEntityInserter extends SharedSQLiteStatement {

    /**
     * 0 is forms, 1 form fields, 2 responses and any other value users; every entity passed in
     * must have the matching runtime type or bind's cast throws.
     */
    public final int kind;

    /**
     * Defaults to kind 1, the form_fields insert.
     */
    public FormEntityInserter(AppDatabase database) {
        super(database);
        kind = 1;
    }

    public FormEntityInserter(AppDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // The column order in each statement is the 1-based bind index used by the matching case
        // in bind.
        switch (kind) {
            case 0: // FormEntity
                return "INSERT OR REPLACE INTO `forms` (`id`,`title`,`description`,`locationRequired`,`syncedAt`) VALUES (?,?,?,?,?)";
            case 1: // FormFieldEntity
                return "INSERT OR REPLACE INTO `form_fields` (`id`,`formId`,`label`,`type`,`options`,`order`,`required`) VALUES (?,?,?,?,?,?,?)";
            case 2: // ResponseEntity
                // Unlike the other three, a responses row whose key already exists makes this
                // insert fail with an exception instead of replacing the row.
                return "INSERT OR ABORT INTO `responses` (`id`,`userId`,`formId`,`formTitle`,`data`,`images`,`uploadedImages`,`latitude`,`longitude`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            default: // UserEntity
                return "INSERT OR REPLACE INTO `users` (`id`,`username`,`name`,`roleName`) VALUES (?,?,?,?)";
        }
    }

    public final void bind(SupportSQLiteStatement statement, Object value) {
        switch (kind) {
            case 0: { // FormEntity
                FormEntity entity = (FormEntity) value;
                // Nullable strings bind NULL instead of passing null to bindString; every
                // placeholder is rebound for each entity, so no value carries over from the
                // previous row.
                if (entity.id == null) statement.bindNull(1); else statement.bindString(1, entity.id);
                if (entity.title == null) statement.bindNull(2); else statement.bindString(2, entity.title);
                if (entity.description == null) statement.bindNull(3); else statement.bindString(3, entity.description);
                // Booleans are stored as 1 or 0, which LoadAllCallable reads back with getInt !=
                // 0.
                statement.bindLong(4, entity.locationRequired ? 1 : 0);
                statement.bindLong(5, entity.syncedAt);
                break;
            }
            case 1: { // FormFieldEntity
                FormFieldEntity entity = (FormFieldEntity) value;
                if (entity.id == null) statement.bindNull(1); else statement.bindString(1, entity.id);
                if (entity.formId == null) statement.bindNull(2); else statement.bindString(2, entity.formId);
                if (entity.label == null) statement.bindNull(3); else statement.bindString(3, entity.label);
                if (entity.type == null) statement.bindNull(4); else statement.bindString(4, entity.type);
                if (entity.options == null) statement.bindNull(5); else statement.bindString(5, entity.options);
                statement.bindLong(6, entity.order);
                statement.bindLong(7, entity.required ? 1 : 0);
                break;
            }
            case 2: { // ResponseEntity
                ResponseEntity entity = (ResponseEntity) value;
                if (entity.id == null) statement.bindNull(1); else statement.bindString(1, entity.id);
                if (entity.userId == null) statement.bindNull(2); else statement.bindString(2, entity.userId);
                if (entity.formId == null) statement.bindNull(3); else statement.bindString(3, entity.formId);
                if (entity.formTitle == null) statement.bindNull(4); else statement.bindString(4, entity.formTitle);
                if (entity.data == null) statement.bindNull(5); else statement.bindString(5, entity.data);
                if (entity.images == null) statement.bindNull(6); else statement.bindString(6, entity.images);
                if (entity.uploadedImages == null) statement.bindNull(7); else statement.bindString(7, entity.uploadedImages);
                // Coordinates are boxed, so a missing location becomes NULL, while createdAt below
                // is a primitive and always bound.
                if (entity.latitude == null) statement.bindNull(8); else statement.bindDouble(8, entity.latitude);
                if (entity.longitude == null) statement.bindNull(9); else statement.bindDouble(9, entity.longitude);
                statement.bindLong(10, entity.createdAt);
                break;
            }
            default: { // UserEntity
                UserEntity entity = (UserEntity) value;
                if (entity.id == null) statement.bindNull(1); else statement.bindString(1, entity.id);
                if (entity.username == null) statement.bindNull(2); else statement.bindString(2, entity.username);
                if (entity.name == null) statement.bindNull(3); else statement.bindString(3, entity.name);
                if (entity.roleName == null) statement.bindNull(4); else statement.bindString(4, entity.roleName);
                break;
            }
        }
    }

    public final void insertAll(Iterable<?> entities) {
        SupportSQLiteStatement statement = acquire();
        try {
            // An empty iterable executes nothing; if one insert throws, earlier rows stay written
            // unless the caller wraps the loop in a transaction.
            for (Object entity : entities) {
                bind(statement, entity);
                statement.executeInsert();
            }
        } finally {
            // Released in finally, so the shared statement is free for the next caller even after
            // a failed insert.
            release(statement);
        }
    }
}
