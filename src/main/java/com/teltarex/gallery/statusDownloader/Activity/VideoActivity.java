/*
 * Plays one video named by the launching intent and offers share, post-as-status, save and delete
 * actions around it. onCreate reads the intent extras, binds the views, prepares a temp folder on
 * external storage and wires one click listener per action. Save goes through MediaSaver, while
 * share and status posting first copy the file into the temp folder through copyVideos and
 * copyFile. Those two methods share the collectingPaths flag and the copiedPaths list: while the
 * flag is set, copies are recorded rather than counted as saves. onResume clears the flag and
 * restarts playback, and onDestroy removes the temp folder and empties the list.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.teltarex.gallery.R;

import app.gallery.core.analytics.Analytics;
import app.gallery.status.core.prefs.AdLoader;
import app.gallery.status.AdViewFactory;
import app.gallery.status.MediaSaver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity {
    public FullscreenVideoLayout videoLayout;
    public LinearLayout shareLayout, setStatusLayout, savedLayout, deleteLayout,bannerAdLayout;
    public ImageButton fullscreenButton, playButton;
    public TextView dateView, totalTimeView, elapsedTimeView;
    public ImageView backArrow, thumbnailView;
    public SeekBar seekBar;
    /**
     * videoPath is a plain filesystem path to the video, storagePath is where saves go, and
     * mediaPath and tempPath both hold the temp folder path that prepareTempPath computes.
     */
    public String videoPath, storagePath, mediaPath, timeDate, tempPath, videoUriString;
    public Uri videoUri;
    public File tempDir, pendingDeleteFile;
    public AdLoader saveState;
    /**
     * fromVideoGallery chooses whether the delete or the save action is shown; collectingPaths
     * tells copyFile to record destination paths instead of counting a save.
     */
    public boolean fromVideoGallery = false, collectingPaths = false;
    /**
     * Destination paths recorded by copyFile while collectingPaths is set; created in onCreate and
     * emptied in onDestroy.
     */
    public ArrayList<String> copiedPaths;
    /**
     * Shared by all instances; renders epoch milliseconds as abbreviated month, day, year, two
     * spaces, then 12-hour time with an AM/PM marker.
     */
    static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "video" extra holds a URI string and must be present, since everything below is
        // derived from it.
        videoUri = Uri.parse(intent.getStringExtra("video"));

        videoUriString = intent.getStringExtra("video");
        // Strips the app's own provider prefix to recover a path, so "<prefix>Movies/a.mp4"
        // becomes "/Movies/a.mp4"; a URI without that prefix passes through unchanged.
        videoPath = videoUriString.replace("content://com.teltarex.gallery.provider/external_files/", "/");
        // StoryAdapter also passes the file's own path, which holds whatever the provider root.
        if (intent.getStringExtra("videopath") != null) videoPath = intent.getStringExtra("videopath");

        // A missing key reads as false, which puts the screen in save mode.
        fromVideoGallery = intent.getExtras().getBoolean("boolean_videogallery");
        System.out.println("my boolean_videogallery " + fromVideoGallery);

        copiedPaths = new ArrayList<>();

        timeDate = intent.getStringExtra("timedate");
        System.out.println("VideoActivity.onCreate " + videoUri + " " + timeDate);

        // A "0" URI means there is nothing to show; finish only schedules the close, so the rest
        // of onCreate still runs.
        if (String.valueOf(videoUri).equalsIgnoreCase("0")) {
            finish();
        }
        setContentView(R.layout.video_layout_new);
        Toolbar toolbar = findViewById(R.id.toolbar_main_video);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        backArrow = findViewById(R.id.back_arrow);
        dateView = findViewById(R.id.date);
        videoLayout = findViewById(R.id.videoview);
        FullscreenVideoLayout fullscreenVideoLayout = new FullscreenVideoLayout(this);
        seekBar = findViewById(R.id.vcv_seekbar);
        bannerAdLayout = findViewById(R.id.video_banner_ads);
        fullscreenButton = findViewById(R.id.vcv_img_fullscreen);
        playButton = findViewById(R.id.vcv_img_play);
        totalTimeView = findViewById(R.id.vcv_txt_total);
        elapsedTimeView = findViewById(R.id.vcv_txt_elapsed);
        shareLayout = findViewById(R.id.share_video);
        setStatusLayout = findViewById(R.id.set_status_video);
        savedLayout = findViewById(R.id.saved_video);
        deleteLayout = findViewById(R.id.delete_video);
        thumbnailView = findViewById(R.id.vid_thumbnail);

        saveState = new AdLoader(this);
        videoLayout.setActivity(VideoActivity.this);

        // prepareTempPath also sets tempDir and mediaPath and starts a media scan, so it runs
        // before any listener can use tempPath.
        storagePath = MediaSaver.getInstance().getSavePath(VideoActivity.this);
        tempPath = prepareTempPath();

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A video opened from the gallery is already saved, so only delete is offered; INVISIBLE
        // keeps the hidden button's space in the layout.
        if (fromVideoGallery) {
            savedLayout.setVisibility(View.INVISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            savedLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.INVISIBLE);
        }

        // A failed load is only logged, leaving the player empty while the action buttons still
        // work.
        try {
            videoLayout.setVideoURI(videoUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getApplicationContext(), "AN_Wa_Status_Downloaded_Status_Video_Preview_Send");
                // Setting the flag makes copyFile record the temp copy instead of counting it as a
                // save; onResume clears it when the user comes back.
                collectingPaths = true;
                videoLayout.pause();

                if (videoUri != null && tempPath != null)
                {
                    // The copy lands in the temp folder; the share below sends the video's own
                    // file through the FileProvider, as a content URI that other apps can open.
                    copyVideos(videoUri.getPath(), tempPath, true);

                    // copiedPaths is created in onCreate, so this check passes whenever the
                    // activity is live.
                    if (copiedPaths != null)
                    {
                        FileViewActivity.shareFile(VideoActivity.this, FileProvider.getUriForFile(VideoActivity.this, getPackageName() + ".provider", new File(videoPath)));
                    }
                }
            }
        });

        savedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoUri != null && storagePath != null) {
                    // The no-argument Handler posts to the main thread, so the MediaSaver copy
                    // runs there half a second after the tap.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MediaSaver.getInstance().copyVideos(getApplicationContext(), videoPath, storagePath, false);
                        }
                    }, 500);
                }
            }
        });

        // The "timedate" extra is expected to be epoch milliseconds as a decimal string; without
        // it the label reads "Preview".
        if (timeDate != null) {
            dateView.setText(simpleDateFormat.format(Long.parseLong(timeDate)));
        } else
            dateView.setText("Preview");

        setStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.logEvent(getApplicationContext(), "AN_Wa_Status_Downloaded_Status_Video_Preview_Whatsapp_Status");

                videoLayout.pause();
                // Yes copies the video to the temp folder and sends it to a fixed package; No
                // cancels and resumes playback.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoActivity.this);
                alertDialog.setTitle(getResources().getString(R.string.share));
                alertDialog.setMessage(getResources().getString(R.string.story_post_msg))
                        .setPositiveButton(getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        collectingPaths = true;

                                        // The same temp copy as in the share action;
                                        // collectingPaths was just set, so the copy is not counted
                                        // as a save.
                                        copyVideos(videoUri.getPath(), tempPath, true);

                                        if (copiedPaths != null) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_SEND);
                                            intent.setPackage("com.whatsapp");
                                            intent.setType("text/plain");

                                            // The stream is the original videoUri, not the temp
                                            // copy, and the read flag lets the receiving app open
                                            // a content URI; the final MIME type is video/mp4.
                                            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                                            intent.setType("video/mp4");
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            try {
                                                VideoActivity.this.startActivity(intent);
                                                // After the send is launched, the tutorial screen is
                                                // started 800 ms later.
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent(VideoActivity.this, TutorialActivity.class);
                                                        VideoActivity.this.startActivity(intent);
                                                    }
                                                }, 800);
                                            } catch (ActivityNotFoundException ex) {
                                                // Raised when no activity in the target package can
                                                // take the send, typically because it is not
                                                // installed.
                                                Toast.makeText(VideoActivity.this, "Please Install WhatsApp", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }).setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                videoLayout.start();

                            }
                        });

                AlertDialog alert = alertDialog.create();
                alert.show();
                // AlertDialog only creates its buttons once it is shown, so the colouring has to
                // come after show().
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_theme_color));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.logEvent(getApplicationContext(), "AN_Wa_Status_Downloaded_Status_Video_Preview_Delete");

                System.out.println("my uri is here delete " + videoUri);
                videoLayout.pause();
                deleteVideo();
            }
        });

    }

    /**
     * Asks for confirmation; Yes removes the MediaStore entry and then the file itself, lowers the
     * stored save count, clears the saved flag and closes the screen, while No resumes playback.
     */
    public final void deleteVideo() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.delete_video));
        alertDialog.setMessage(getResources().getString(R.string.video_delete_msg))
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                pendingDeleteFile = new File(videoPath);
                                // The MediaStore result is only logged; the file delete and count
                                // update below run whatever it returns.
                                boolean deleted = AdViewFactory.deleteFromMediaStore(getContentResolver(), new File(videoPath));
                                // The count is lowered on every confirmed delete, whether or not
                                // either removal succeeded.
                                saveState.setSaveCount(saveState.getSaveCount() - 1);
                                saveState.setSaved(false);
                                if (pendingDeleteFile != null) {
                                    System.out.println("delete here on fun " + deleted);
                                    pendingDeleteFile.delete();
                                    Toast.makeText(VideoActivity.this, getResources().getString(R.string.video_deleted), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        videoLayout.start();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_theme_color));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Scans the temp folder path as video/mp4, and when the scan finishes, broadcasts a scan
     * request carrying the URI the scanner returned.
     */
    public final void scanMedia() {
        MediaScannerConnection.scanFile(this, new String[]{mediaPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("completed");

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                VideoActivity.this.sendBroadcast(mediaScanIntent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Removes the temp folder with every copy made for sharing, then empties the recorded path
     * list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tempPath != null) {
            deleteRecursively(new File(tempPath));
        }

        copiedPaths.clear();
    }

    @Override
    public void onPause() {
        super.onPause();

        System.out.println("on pause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        System.out.println("on restart");
    }

    /**
     * Clearing the flag here means any copy made after returning from a share target counts as a
     * save again; playback restarts on every resume, including the first.
     */
    @Override
    public void onResume() {
        super.onResume();

        collectingPaths = false;

        System.out.println("on resume");
        System.out.println("on resume my uri is here delete " + videoUri);
        videoLayout.start();
    }

    /**
     * Copies src to dstDir/src's name; a directory is mirrored by recursing into each child with
     * dst as the new parent, so /a/folder/x.mp4 copied to /t lands at /t/folder/x.mp4. Every
     * exception, including one from a directory that cannot be listed, is printed and swallowed,
     * so callers cannot tell that a copy failed.
     */
    public void copyVideos(String srcDir, String dstDir, boolean isShareTemp) {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyVideos(src1, dst1, isShareTemp);
                    System.out.println("my video dir if " + src1 + " " + dst1);
                }

            } else {
                copyFile(src, dst, isShareTemp);
                System.out.println("my video dir else " + src.getPath() + " " + dst.getPath());
            }
        } catch (Exception e) {
            System.out.println("qsdafqhakj " + e);
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent folders, so the first copy also creates the temp folder that
     * prepareTempPath only names. While collectingPaths is set, every call records dst here.
     */
    public void copyFile(File src, File dst, boolean isShareTemp) throws IOException {

        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }


        System.out.println("MY LOG CHECK 01");
        if (collectingPaths) {
            copiedPaths.add(dst.getPath());
        }

        // A new destination in collecting mode is recorded again; outside that mode it counts as a
        // save, raising the stored count by one and setting the saved flag.
        if (!dst.exists()) {

            dst.createNewFile();
            System.out.println("MY LOG CHECK 02 ggfahsdgfahj " + dst.getPath());
            if (collectingPaths) {
                copiedPaths.add(dst.getPath());
            } else {
                saveState.setSaveCount(saveState.getSaveCount() + 1);
                saveState.setSaved(true);
                Toast.makeText(VideoActivity.this, "Saved Video", Toast.LENGTH_LONG).show();
            }

        } else {
            // An existing destination is still overwritten below; only non-temp copies tell the
            // user it was already saved.
            System.out.println("MY LOG CHECK override");
            if (!isShareTemp) {
                Toast.makeText(VideoActivity.this, "This video is already saved ", Toast.LENGTH_LONG).show();
            }
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            System.out.println("MY LOG CHECK 03");
            // FileOutputStream truncates dst, and transferFrom copies src's full size starting at
            // position 0; both channels are closed in the finally block even when the transfer
            // throws.
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
                System.out.println("MY LOG CHECK 04");
            }
            if (outChannel != null) {
                System.out.println("MY LOG CHECK 05");
                outChannel.close();
            }
        }
    }

    /**
     * Deletes children before their folder because File.delete fails on a non-empty directory. The
     * result is true only if every delete succeeded, and false for a null or missing path. A
     * directory whose listing fails returns null from listFiles, so its count lookup throws.
     */
    public final boolean deleteRecursively(File directory) {
        System.out.println("");
        boolean deleted = true;
        if (directory != null && directory.exists()) {
            if (directory.isDirectory()) {
                File[] containingFiles = directory.listFiles();
                int containingFileCount = containingFiles.length;
                for (int i = 0; i < containingFileCount; i++) {
                    deleted &= deleteRecursively(containingFiles[i]);
                }
                deleted &= directory.delete();

            } else if (directory.isFile()) {

                deleted &= directory.delete();

            }

        } else {
            deleted = false;
        }

        return deleted;
    }

    /**
     * Builds a hidden subfolder (leading dot) under my_gallery on external storage and returns its
     * absolute path, which callers keep as tempPath. Only my_gallery may be created here, with a
     * single mkdir; the temp folder itself is first created by copyFile. Both branches set tempDir
     * and mediaPath before scanning, because scanMedia reads mediaPath.
     */
    public final String prepareTempPath() {
        File path = new File(Environment.getExternalStorageDirectory(),
                "/my_gallery/");

        if (path.exists()) {
            tempDir = new File(path, ".WhatsApp story temp/");
            mediaPath = tempDir.getAbsolutePath();
            // The parent here is my_gallery, which the enclosing check has just found to exist.
            if (!tempDir.getParentFile().exists()) {
                tempDir.getParentFile().mkdirs();
            }
            scanMedia();
        } else {
            path.mkdir();
            tempDir = new File(path, ".WhatsApp story temp/");
            mediaPath = tempDir.getAbsolutePath();
            System.out.println("my file saved path " + mediaPath);
            scanMedia();
        }

        return mediaPath;
    }
}
