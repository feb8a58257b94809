/*
 * Builds and posts one notification per call from a decoded photo, its path and a status count.
 * The path is written to the AdLoader preferences before anything is shown. The channel is created
 * on Android 8 and up. The tap intent carries the extras that the launch flow reads.
 */
package app.gallery.status;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.teltarex.gallery.R;
import com.teltarex.gallery.engineads.TransLaunchFullAdsActivity;

import app.gallery.status.core.prefs.AdLoader;

/**
 * Posts the new-status notification on its own channel: the newest status photo and the number of
 * new statuses. The photo's path is stored for FileViewActivity; a tap goes through the launch
 * flow to the latest statuses.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "new_status";
    public static final int NOTIFICATION_ID = 1001;

    public static void showNotification(Context context, Bitmap bitmap, String path, int count) {
        new AdLoader(context).setPath(path);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same ID does nothing, so repeating
            // this on every call leaves the channel as it is.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.status_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, TransLaunchFullAdsActivity.class)
                .putExtra("full_ads_type", "Launch")
                .putExtra("isNotification", true)
                .putExtra("latestFiles", count)
                .putExtra("bucketName", "bucketName")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each post replaces
        // the previous extras, such as the count. FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(context.getString(R.string.status_notification_title))
                .setContentText(context.getString(R.string.status_notification_text, count))
                .setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed ID makes each new notification replace the previous one instead of stacking
        // beside it.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
