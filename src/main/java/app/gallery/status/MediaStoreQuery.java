/*
 * Fetches the images of one media-store bucket, matched by bucket display name and ordered newest
 * DATE_TAKEN first, as a list of MediaData records. queryBucketMedia runs a single ContentResolver
 * query with PROJECTION and copies each row's id, display name, file path and date taken into a
 * record numbered by its row position.
 */
package app.gallery.status;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.teltarex.gallery.statusDownloader.utils.MediaData;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreQuery {

    /**
     * Column order matters because queryBucketMedia reads values by index 0 to 3; inserting a
     * column before DATE_TAKEN would shift them.
     */
    public static String[] PROJECTION = new String[]{MediaStore.Images.Media._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

    public static List<MediaData> queryBucketMedia(Context ctx, String bucketName) {
        List<MediaData> mediaDataList = new ArrayList<>();
        Cursor cursor = null;

        try {
            // bucketName is bound as a selection argument rather than concatenated, so quotes in
            // the name need no escaping.
            cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?",
                    new String[]{bucketName}, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            if (cursor != null) {
                int count = cursor.getCount();
                cursor.moveToFirst();

                // The loop runs getCount times instead of testing moveToNext; with zero rows the
                // body never runs even though moveToFirst fails.
                for (int i = 0; i < count; i++) {
                    MediaData data = new MediaData();

                    // Position is the row index in descending date order, for example 0 for the
                    // newest image.
                    data.setPosition(i);
                    data.setId(cursor.getString(0));
                    data.setDisplayName(cursor.getString(1));
                    data.setPath(cursor.getString(2));
                    data.setDateTaken(cursor.getString(3));
                    data.setBucket("");

                    mediaDataList.add(data);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Errors are logged and the rows read so far are returned, so callers get a possibly
            // partial but non-null list.
            System.out.println("exception is pick data " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return mediaDataList;
    }

}
