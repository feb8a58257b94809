/*
 * Keeps media rows in an in-memory list behind the ContentProvider interface. Tests call add
 * directly to record rows, and the app's queries and deletes reach the same list, so rows persist
 * for as long as the provider instance does.
 */
package com.teltarex.gallery.statusDownloader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as the media scanner fills it, one row per scanned file: answers the
 * app's one-bucket image query (newest taken first, in the asked column order) and its delete of
 * a file's row.
 */
public class MediaRows extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    /**
     * The _id is one more than the row count before the add, stored as a string, so the first file
     * added gets "1" and the third gets "3".
     */
    void add(File file, String bucket, long dateTaken) {
        ContentValues row = new ContentValues();
        row.put("_id", String.valueOf(rows.size() + 1));
        row.put("_display_name", file.getName());
        row.put("_data", file.getPath());
        row.put("datetaken", dateTaken);
        row.put("bucket_display_name", bucket);
        rows.add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        // Only args[0] is read, and the selection text is never parsed, so a row matches when its
        // bucket_display_name equals that argument exactly.
        for (ContentValues row : rows) if (args[0].equals(row.getAsString("bucket_display_name"))) found.add(row);
        // Compares b before a, so larger datetaken values come first: rows taken at 2000 and 1000
        // come back as 2000, then 1000.
        found.sort((a, b) -> Long.compare(b.getAsLong("datetaken"), a.getAsLong("datetaken")));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            // ContentValues.get returns null for a key the row lacks, so an unknown projected
            // column yields a null cell rather than an error.
            for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        rows.removeIf(row -> args[0].equals(row.getAsString("_data")));
        // The result is the number of rows whose _data equalled args[0]; it is 0 when none
        // matched, and rows is then unchanged.
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
