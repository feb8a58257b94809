/*
 * Shows one image file chosen by the launching intent and lets the user share it, send it to a
 * fixed app package after a confirm dialog, or delete it. onCreate reads the "bucketName" extra.
 * If it is that literal string, the path comes from pathProvider.getPath(); otherwise the extra is
 * the path itself. sourcePath and imagePath are filled from it, and Picasso loads the file into
 * previewImage. Share and send build a FileProvider URI from sourcePath, while delete goes through
 * openDeleteDialog to showDeleteDialog, which reads imagePath. groupMediaByDate splits one
 * bucket's media into same-day runs.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.utils.MediaData;
import com.squareup.picasso.Picasso;

import app.story.adapter.MediaSectionAdapter;
import app.gallery.status.core.prefs.AdLoader;
import app.gallery.status.DateLabels;
import app.gallery.status.MediaStoreQuery;
import app.gallery.status.AdViewFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileViewActivity extends AppCompatActivity {
    /**
     * Assigned only when deletion is confirmed, to the file about to be removed.
     */
    public File currentFile;
    public ImageView previewImage;
    public Button shareButton, deleteButton;

    /**
     * Filled only in the marker branch of onCreate; null otherwise.
     */
    public String bucketName;

    public Button storyButton;

    /**
     * Supplies the stored photo path through getPath() when the intent carries the marker.
     */
    public AdLoader pathProvider;

    /**
     * sourcePath feeds share and send, and imagePath feeds delete. onCreate sets both to the same
     * path, and both stay null if no path extra arrives.
     */
    public String sourcePath, imagePath;

    /**
     * These static getters let the anonymous listeners read the fields through an explicit
     * instance.
     */
    public static String getSourcePath(FileViewActivity fileViewActivity) {
        return fileViewActivity.sourcePath;
    }

    public static String getImagePath(FileViewActivity fileViewActivity) {
        return fileViewActivity.imagePath;
    }

    /**
     * The file's media-store row goes, if it has one (a status in WhatsApp's hidden folder has
     * none); then the file is deleted and the screen closes.
     */
    public final void showDeleteDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FileViewActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.delete_image));
        alertDialog.setMessage(getResources().getString(R.string.photo_delete_msg));
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses imagePath, the shown file's path.
                        currentFile = new File(getImagePath(FileViewActivity.this));
                        AdViewFactory.deleteFromMediaStore(getContentResolver(), new File(getImagePath(FileViewActivity.this)));
                        // The boolean from delete() is not checked, so the toast and finish follow
                        // whether or not the file went away.
                        currentFile.delete();
                        Toast.makeText(FileViewActivity.this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
                        FileViewActivity.this.finish();
                    }
                });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog; nothing is deleted.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singletap_layout);
        pathProvider = new AdLoader(this);

        this.previewImage = findViewById(R.id.single_dp_image);
        this.shareButton = findViewById(R.id.share_image);
        this.deleteButton = findViewById(R.id.delete_image);
        this.storyButton = findViewById(R.id.set_story);

        // Installed as the action bar so the home-up arrow reaches onOptionsItemSelected.
        final Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(getResources().getString(R.string.downloaded));
        toolbar.setTitleTextColor(android.graphics.Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        groupMediaByDate();
        HashMap<Integer, List<MediaData>> mediaDataHashMap = groupMediaByDate();
        MediaSectionAdapter mediaSectionAdapter = new MediaSectionAdapter(mediaDataHashMap, this, null);

        Boolean present = null;

        Intent intent = getIntent();

        if (intent != null) {
            // This one extra carries either the marker string "bucketName" or a file path.
            sourcePath = intent.getStringExtra("bucketName");
            Bundle extras = intent.getExtras();
            present = extras.getBoolean("noti_boolean");
        }

        // Any exception in the lookup or the load is caught and dropped, leaving the paths as set
        // so far and the screen open.
        try {
            if (this.sourcePath != null) {
                // Example: the extra "bucketName" takes this branch and the path from
                // pathProvider; an extra such as "/sdcard/a.jpg" takes the else branch and is used
                // as the path unchanged.
                if (sourcePath.equals("bucketName")) {

                    // Reads the same extra just tested, so here bucketName equals the marker
                    // string.
                    bucketName = getIntent().getExtras().getString("bucketName");
                    // Share, post and delete act on the stored photo too.
                    sourcePath = imagePath = pathProvider.getPath();
                    System.out.println("0529 checking let me check the Ladning page file " + pathProvider.getPath() + " " + bucketName);
                    // fit().centerInside() scales the image to the view's bounds while keeping its
                    // aspect ratio.
                    Picasso.get()
                            .load(new File(pathProvider.getPath()))
                            .fit().centerInside()
                            .into(previewImage);

                } else {

                    // The delete dialog reads imagePath.
                    imagePath = sourcePath;

                    Picasso.get()
                            .load(new File(sourcePath))
                            .fit().centerInside()
                            .into(previewImage);
                    System.out.println("0529 checking loded image " + imagePath);
                }
            }
        } catch (Exception e) {
        }


        this.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Uses sourcePath, which in the marker case is the stored photo path.
                final File file = new File(sourcePath);

                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for the app, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(FileViewActivity.this, getApplicationContext().getPackageName() + ".provider", file);

                System.out.println("my uri parse 121 " + uri);
                FileViewActivity.shareFile(FileViewActivity.this, uri);
            }

        });

        // Asks for confirmation, then sends the file to one fixed app package.
        this.storyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(FileViewActivity.this);

                alertDialog.setTitle(getResources().getString(R.string.share));
                alertDialog.setMessage(getResources().getString(R.string.story_post_msg));

                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton(
                        getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                final File file = new File(sourcePath);
                                Uri uri = FileProvider.getUriForFile(FileViewActivity.this, getApplicationContext().getPackageName() + ".provider", file);

                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                // Limits the intent to that package. If it is not installed,
                                // startActivity throws ActivityNotFoundException and the toast
                                // below shows.
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Declared as JPEG whatever the file's type.
                                shareIntent.setType("image/jpeg");
                                // Lets the receiving app read the content URI without holding file
                                // permissions.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                try {
                                    startActivity(shareIntent);

                                    // Reached only when the send activity started;
                                    // TutorialActivity opens 800 ms later on the main looper.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(FileViewActivity.this, TutorialActivity.class);
                                            startActivity(intent);

                                        }
                                    }, 800);

                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(FileViewActivity.this, "Please Install WhatsApp", Toast.LENGTH_SHORT).show();
                                }


                            }
                        });

                // Setting Negative "NO" Button
                alertDialog.setNegativeButton(
                        getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }

        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the static helper to showDeleteDialog.
                FileViewActivity.openDeleteDialog(FileViewActivity.this);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case has no break, so after finish() it falls through and returns the
        // superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static void openDeleteDialog(FileViewActivity fileViewActivity) {
        fileViewActivity.showDeleteDialog();
    }

    public static void shareFile(Activity activity, Uri uri) {
        /*
         * If there is a URI to the file, then create an Intent that can be
         * used to share the file
         */
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Download this cool app from https://play.google.com/store/apps/details?id="+activity.getPackageName()
        );
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Set the title of the dialogue and share the item
        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Walks the bucket's media in order and starts a new group whenever DateLabels.isSameDay
     * reports a date different from the current group's reference date, with groups keyed 0, 1, 2
     * and so on.
     */
    public final HashMap<Integer, List<MediaData>> groupMediaByDate() {
        String bucketName = "WhatsApp story";
        List<MediaData> list = MediaStoreQuery.queryBucketMedia(this, bucketName);
        HashMap<Integer, List<MediaData>> map = new HashMap<>();

        // The first reference is the current time, so items that isSameDay pairs with now form
        // group 0. If the first item is not paired with it, key 0 gets an empty list.
        String firstItemDate = Long.toString(System.currentTimeMillis());
        List<MediaData> sublist = new ArrayList<MediaData>();
        Integer count = 0;

        // Splits the media into runs of items from the same day
        for (int i = 0; i < list.size(); i++) {
            final String secondItemDate = list.get(i).getDate();
            if (DateLabels.isSameDay(firstItemDate, secondItemDate)) {
                sublist.add(list.get(i));
            } else {
                // Closes the current run under its key and starts the next with this item, whose
                // date becomes the new reference.
                map.put(count, sublist);
                count++;
                sublist = new ArrayList<MediaData>();
                sublist.add(list.get(i));
                firstItemDate = list.get(i).getDate();
            }
            // Stores the open run after the last item, since no date change closes it. Example:
            // dates today, today, yesterday give {0: [a, b], 1: [c]}; an empty list gives an empty
            // map.
            if (i == list.size() - 1) {
                map.put(count, sublist);
            }
        }

        return map;
    }
}
