/*
 * Every database access runs under the instance lock, so reads and writes in this process do not
 * interleave. Favourites live in their own table and are joined into Medium objects at read time,
 * so replacing a media row never loses its favourite flag. A deleted_ts of 0 marks a live medium,
 * and any positive value marks a binned one.
 */
package com.teltarex.gallery.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.models.Medium;

/**
 * The gallery's database: the media found on the device (binned ones carry their deletion time),
 * the favourites and the cache of known folders. One instance for the app; values always go in as
 * bound parameters.
 */
public class GalleryDatabase extends SQLiteOpenHelper {
    private static GalleryDatabase instance;

    private GalleryDatabase(Context context) {
        // Version 1 of "gallery.db"; the framework calls onCreate only when the file does not
        // exist yet.
        super(context, "gallery.db", null, 1);
    }

    public static synchronized GalleryDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton does not keep an activity
            // alive.
            instance = new GalleryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        if (instance != null) {
            // After closing, the next getInstance call builds a new helper.
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters, because queryMedia reads the columns by position 0 to 7 in exactly
        // this order.
        db.execSQL("CREATE TABLE media (full_path TEXT PRIMARY KEY, filename TEXT, parent_path TEXT, last_modified INTEGER, date_taken INTEGER, size INTEGER, type INTEGER, deleted_ts INTEGER)");
        db.execSQL("CREATE TABLE favorites (full_path TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE folders (path TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertMedia(List<Medium> media) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the batch all or nothing and avoids a disk sync per row. An
        // exception skips setTransactionSuccessful, and endTransaction then rolls everything back.
        db.beginTransaction();
        try {
            for (Medium medium : media) {
                ContentValues values = new ContentValues();
                values.put("full_path", medium.path);
                values.put("filename", medium.name);
                values.put("parent_path", medium.parentPath);
                values.put("last_modified", medium.modified);
                values.put("date_taken", medium.dateTaken);
                values.put("size", medium.size);
                values.put("type", medium.type);
                values.put("deleted_ts", medium.deletedTS);
                // A path that is already stored is replaced whole, so re-inserting a binned medium
                // with deletedTS 0 makes getMedia list it again. isFavorite is not written;
                // favourites come only from their own table.
                db.insertWithOnConflict("media", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteMediaPath(String path) {
        getWritableDatabase().delete("media", "full_path = ?", new String[]{path});
    }

    /** The media of a folder, or of every folder for "", that are not in the recycle bin. */
    public ArrayList<Medium> getMedia(String parentPath) {
        // An empty parentPath drops the folder condition and lists every live medium.
        return parentPath.isEmpty() ? queryMedia("deleted_ts = 0", new String[0])
                : queryMedia("deleted_ts = 0 AND parent_path = ?", new String[]{parentPath});
    }

    public ArrayList<Medium> getDeletedMedia() {
        return queryMedia("deleted_ts > 0", new String[0]);
    }

    public ArrayList<Medium> getFavoriteMedia() {
        // The subquery limits the results to live media whose path is in the favourites table.
        return queryMedia("deleted_ts = 0 AND full_path IN (SELECT full_path FROM favorites)", new String[0]);
    }

    private synchronized ArrayList<Medium> queryMedia(String selection, String[] args) {
        ArrayList<Medium> media = new ArrayList<>();
        // Fetched before the cursor opens. The lock is reentrant, so this nested synchronized call
        // does not block.
        HashSet<String> favorites = getFavoritePaths();
        try (Cursor cursor = getReadableDatabase().query("media", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Index 0 is path, 1 name, 2 parent, 3 last_modified, 4 date_taken, 5 size, 6 type
                // and 7 deleted_ts, matching the constructor's argument order.
                media.add(new Medium(cursor.getString(1), path, cursor.getString(2), cursor.getLong(3), cursor.getLong(4),
                        cursor.getLong(5), cursor.getInt(6), favorites.contains(path), cursor.getLong(7)));
            }
        }
        return media;
    }

    public synchronized HashSet<String> getFavoritePaths() {
        HashSet<String> paths = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().query("favorites", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    public synchronized void setFavorite(String path, boolean isFavorite) {
        if (isFavorite) {
            ContentValues values = new ContentValues();
            values.put("full_path", path);
            // Ignoring conflicts makes marking a favourite twice do nothing, and deleting a path
            // that is absent likewise changes nothing.
            getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            getWritableDatabase().delete("favorites", "full_path = ?", new String[]{path});
        }
    }

    public synchronized void insertFolder(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        // Duplicate folder paths are ignored, so the table holds each folder once.
        getWritableDatabase().insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void deleteFolder(String path) {
        getWritableDatabase().delete("folders", "path = ?", new String[]{path});
    }

    public synchronized ArrayList<String> getFolders() {
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("folders", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
