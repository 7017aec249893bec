/*
 * Creates and drops the app's four tables for Room. On every open it turns on foreign keys before
 * handing the connection to the generated database.
 */
package com.example.appform.data.local;

import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * AppDatabase's schema for RoomOpenHelper: the users, forms, form_fields and responses tables, with
 * the columns that the inserters, statements and queries of app.form.data name. A form's fields are
 * deleted with it.
 */
public final class AppDatabaseOpenDelegate extends RoomOpenHelper.Delegate {

    public final AppDatabase_Impl database;

    public AppDatabaseOpenDelegate(int version, AppDatabase_Impl database) {
        super(version);
        this.database = database;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        // users is keyed by id alone; the single-row rule comes from UserDao, not from the schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `name` TEXT NOT NULL, `roleName` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `forms` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `locationRequired` INTEGER NOT NULL, `syncedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key is (formId, id), so the same field id may appear in two forms but only once
        // within a form.
        db.execSQL("CREATE TABLE IF NOT EXISTS `form_fields` (`id` TEXT NOT NULL, `formId` TEXT NOT NULL, `label` TEXT NOT NULL, `type` TEXT NOT NULL, `options` TEXT, `order` INTEGER NOT NULL, `required` INTEGER NOT NULL, PRIMARY KEY(`formId`, `id`), FOREIGN KEY(`formId`) REFERENCES `forms`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // responses has no foreign key to forms, so pending responses survive when the forms are
        // cleared or replaced.
        db.execSQL("CREATE TABLE IF NOT EXISTS `responses` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `formId` TEXT NOT NULL, `formTitle` TEXT NOT NULL, `data` TEXT NOT NULL, `images` TEXT, `uploadedImages` TEXT, `latitude` REAL, `longitude` REAL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `users`");
        db.execSQL("DROP TABLE IF EXISTS `forms`");
        db.execSQL("DROP TABLE IF EXISTS `form_fields`");
        db.execSQL("DROP TABLE IF EXISTS `responses`");
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        // The cascade from forms to form_fields needs foreign keys on, per connection.
        db.execSQL("PRAGMA foreign_keys = ON");
        database.onOpenDatabase(db);
    }
}
