/*
 * Stores saved texts in a single SQLite table, photos, inside photos.db, reached through one
 * content URI. The open helper is built in onCreate, and the database is opened on the first query
 * or write. Every operation goes to that table whatever URI it is given. Only delete reads the
 * URI, taking the row id from its last segment.
 */
package com.quadarel.scantextfromimage.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** The saved texts, one row each, in a SQLite table. */
public class PhotosContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.quadarel.scantextfromimage.provider/photos");
    static final String TABLE = "photos";
    public SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "photos.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The columns match model.PhotoColumns.ALL in order: _id, flag, photourl,
                // createdon.
                db.execSQL("CREATE TABLE photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, flag TEXT, photourl TEXT, createdon INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection, arguments and sort order pass straight through, with no grouping
        // or having. A null sortOrder leaves the row order to SQLite.
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Returns the new row's URI, or null when the row could not be stored.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    // Deletes the one row that the URI names.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection arguments are ignored. For .../photos/5 this runs "_id = ?" with "5" and
        // returns 0 or 1 as the count of deleted rows.
        return helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike delete, this ignores the URI and lets the caller's selection choose the rows, so
        // a null selection updates every row.
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
