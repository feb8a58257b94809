/*
 * Shows status images one at a time as timed stories, with buttons to save, share or post the
 * image on screen. On create it binds the views and starts a file task on the statuses folder. The
 * task's callback keeps only `.jpg` files, picks the one whose path matches the incoming
 * `imageuri_new` extra, and starts a one-segment progress bar for it. When a segment completes,
 * `onComplete` moves to the next file or finishes the activity after the last one. Swipes and
 * buttons move through the same `mediaFiles` list through the shared `currentIndex`, and the
 * action buttons pause the bar while they run.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltarex.gallery.R;

import app.gallery.status.core.callbacks.FileListCallback;
import app.gallery.status.core.prefs.AdLoader;
import app.gallery.status.FileListTask;
import app.gallery.status.AdViewFactory;
import app.gallery.status.StatusFiles;
import app.gallery.core.analytics.Analytics;
import app.gesture.touch.StoriesTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

/**
 * Implements the progress view's listener, so `spv` calls back into `onNext`, `onPrev` and
 * `onComplete`. The fields `mediaFiles`, `currentIndex` and `currentBitmap` are shared by every
 * navigation and action method below.
 */
public class StoryShowCaseActivity extends BaseActivity implements StoriesProgressView.StoriesListener {
    /**
     * Last decoded bitmap. The navigation methods and the share, post and save handlers set it,
     * and `saveStory` compresses it to disk.
     */
    public Bitmap currentBitmap;
    /**
     * Supplies the per-story duration and stores the save count and saved flag.
     */
    public AdLoader storyPrefs;

    /**
     * `prepareSavePath` first points this at a folder, and `saveStory` later points it at the
     * `.jpg` it writes.
     */
    public File savedFile;
    public String savedPath;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy | hh:mm a");
    /**
     * Stays empty until the file task's callback assigns the filtered list, so the navigation
     * methods depend on that callback having run.
     */
    public ArrayList<File> mediaFiles = new ArrayList<>();
    @BindView(R.id.image)
    public XuanImageView image;
    @BindView(R.id.skip)
    public View skip;
    @BindView(R.id.videoViews)
    public VideoView videoViews;
    @BindView(R.id.reverse)
    public View reverse;
    @BindView(R.id.back_arrow)
    public ImageView back_arrow;
    @BindView(R.id.scale_value)
    public TextView date;
    @BindView(R.id.storiesView)
    public StoriesProgressView spv;
    @BindView(R.id.btnsaved)
    public Button btnsaved;

    @BindView(R.id.rl_toplayout)
    public RelativeLayout rl_toplayout;

    @BindView(R.id.ll_parent)
    public RelativeLayout ll_parent;

    @BindView(R.id.privious)
    public ImageView privious;
    @BindView(R.id.next)
    public ImageView next;

    @BindView(R.id.fab_Story)
    public LinearLayout fab_story;
    @BindView(R.id.fab_Share)
    public LinearLayout fab_share;
    @BindView(R.id.fabsave)
    public LinearLayout fab_save;
    @BindView(R.id.adsBanner)
    public LinearLayout adsBanner;
    @BindView(R.id.relative_ads_background)
    public LinearLayout relative_ads_background;
    @BindView(R.id.adsView)
    public RelativeLayout adsView;

    /**
     * File-system form of the incoming content URI, compared against listed paths to choose the
     * starting index.
     */
    public String imagePath;
    public String imageUriText;
    public Uri imageUri;
    /**
     * Pause state for the tap handler of the first `ll_parent` listener only.
     */
    public boolean paused = false;

    /**
     * Position in `mediaFiles` of the image on screen. Every method that reads `mediaFiles` uses
     * it as the index.
     */
    public int currentIndex = 0;

    @Override
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetupViews();
        setContentView(R.layout.activity_show_case);


        // Binding must follow `setContentView` so the `@BindView` fields resolve, and every use of
        // `image`, `spv` or the buttons below depends on it.
        ButterKnife.bind(this);

        storyPrefs = new AdLoader(this);
        XuanImageView imageView = new XuanImageView(this);
        imageView.setImageResource(R.id.image);
        // Creates the story folder and sets `savedFile` and `savedPath`. `saveStory` later
        // overwrites both with the file it writes.
        savedPath = prepareSavePath();

        image.setDoubleTapScaleRunnableDelay(60000);


        // Swipe left goes forward and swipe right goes back through the same methods the arrow
        // buttons use. Swipe up, swipe down and tap hide the overlay.
        ll_parent.setOnTouchListener(new StoriesTouchListener(){

            @Override
            public void onSwipeUp() {
                ll_parent.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeLeft() {
                System.out.println("i m herer f0r n touched19998 gfhghjfsd left");
                goNext();
            }

            @Override
            public void onTap() {


                System.out.println("i m herer f0r n touched19998 is open");

                // The first tap pauses `spv` and sets `paused`, and the next tap resumes it. The
                // overlay ends hidden either way.
                if (!paused) {
                    System.out.println("i m herer f0r n touched19998");

                    spv.pause();
                    ll_parent.setVisibility(View.GONE);
                    paused = true;
                } else {

                    System.out.println("i m herer f0r n touched199982");
                    spv.resume();
                    paused = false;
                }

                ll_parent.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeRight() {
                System.out.println("i m herer f0r n touched19998 gfhghjfsd right");
                goPrevious();
            }

            @Override
            public void onSwipeDown() {
                ll_parent.setVisibility(View.GONE);
            }
        });


        privious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPrevious();
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });


        Intent intent = getIntent();
        // If the extra is absent, `replace` throws on null, the catch swallows it and `imagePath`
        // stays null. No path then matches, so the viewer starts at index 0.
        try {
            imageUriText = intent.getStringExtra("imageuri_new");
            // Swaps the provider prefix for the external storage root, so a URI ending in
            // `/Statuses/a.jpg` becomes `<root>/Statuses/a.jpg`, which can be compared with the
            // listed file paths.
            imagePath = imageUriText.replace("content://com.teltarex.gallery.provider/external", Environment.getExternalStorageDirectory().toString());

            imageUri = Uri.parse(intent.getStringExtra("imageuri_new"));
            boolean isNotification = intent.getExtras().getBoolean("isNotification");
            int latestFileValue = intent.getExtras().getInt("latestFiles");
        } catch (Exception e) {
        }

        // Inserts the ad view built by the factory into the banner container.
        adsBanner.addView(AdViewFactory.createAdView(this));

        // This button only pauses the progress bar and never resumes it.
        btnsaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spv.pause();
            }
        });

        // Pauses first so the story does not advance while saving. `saveStory` schedules the
        // resume itself.
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.logEvent(getApplicationContext(), "AN_Wa_Status_Preview_Download");
                spv.pause();
                saveStory();

            }
        });


        // Shares the file at `currentIndex` by content URI, after logging the event and pausing
        // the bar.
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getApplicationContext(), "AN_Wa_Status_Preview_Send");
                spv.pause();
                try {
                    currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());
                } catch (Exception e) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    currentBitmap = BitmapFactory.decodeResource(StoryShowCaseActivity.this.getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);


                }
                // The authority is the package name plus `.provider`. `FileProvider` requires it
                // to match a declared provider whose paths cover this file, or it throws.
                Uri imageUri = FileProvider.getUriForFile(StoryShowCaseActivity.this, StoryShowCaseActivity.this.getApplicationContext().getPackageName() + ".provider", new File(mediaFiles.get(currentIndex).getAbsolutePath()));
                FileViewActivity.shareFile(StoryShowCaseActivity.this, imageUri);

            }
        });
        fab_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getApplicationContext(), "AN_Wa_Status_Preview_Set_Status");
                spv.pause();
                // Asks for confirmation. Yes sends the image to one target app, and No cancels and
                // resumes the story.
                AlertDialog.Builder builder = new AlertDialog.Builder(StoryShowCaseActivity.this);
                builder.setTitle(getResources().getString(R.string.share));
                builder.setMessage(getResources().getString(R.string.story_post_msg))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());
                                } catch (Exception e) {

                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    currentBitmap = BitmapFactory.decodeResource(StoryShowCaseActivity.this.getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);
                                }
                                Uri imageUri = FileProvider.getUriForFile(StoryShowCaseActivity.this, StoryShowCaseActivity.this.getApplicationContext().getPackageName() + ".provider", new File(mediaFiles.get(currentIndex).getAbsolutePath()));
                                try {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    // Fixing the package limits the send to one app. If that app
                                    // is absent, `startActivity` throws, the catch shows a toast
                                    // and returns, and the delayed step below is skipped.
                                    sendIntent.setPackage("com.whatsapp");
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                    sendIntent.setType("image/jpeg");

                                    // Lets the receiving app read the content URI without holding
                                    // storage permission.
                                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(sendIntent);
                                } catch (Exception e) {
                                    Toast.makeText(StoryShowCaseActivity.this, "No App found to handle action", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    // The tutorial opens 800 ms later, and only when the send
                                    // intent started.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(StoryShowCaseActivity.this, TutorialActivity.class);
                                            startActivity(intent);
                                        }
                                    }, 800);

                                } catch (ActivityNotFoundException anfe) {
                                    Toast.makeText(StoryShowCaseActivity.this, "Please Install WhatsApp", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only the No path resumes here. The Yes path leaves the progress
                                // bar paused.
                                dialog.cancel();
                                spv.resume();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
                // `getButton` returns null until the dialog is shown, so the colours are set after
                // `show()`.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_theme_color));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
            }
        });


        System.out.println("here is the get media tiem" + storyPrefs.getStoryDuration());

        // The callback receives the listing of `StatusFiles.statusesPath`. It is the only place
        // `mediaFiles` and the starting `currentIndex` are set, and it starts the first story.
        FileListTask fileListTask = new FileListTask(new FileListCallback() {
            @Override
            public void onFilesLoaded(ArrayList<File> fileArrayList) {
                ArrayList<File> sortedFileList = new ArrayList<>();

                for (File item : fileArrayList) {

                    // The suffix test is case-sensitive, so `.JPG` or `.mp4` files are dropped.
                    // Despite the list's name, the order is the order the task delivered.
                    if (item.getAbsolutePath().endsWith(".jpg")) {
                        sortedFileList.add(item);
                    }
                }
                // Paths are compared ignoring case, and the last match wins. With no match, the
                // viewer opens at index 0.
                for (int i = 0; i < sortedFileList.size(); i++) {

                    if (sortedFileList.get(i).getAbsolutePath().equalsIgnoreCase(imagePath)) {
                        System.out.println("my click pos here " + i);
                        currentIndex = i;
                    }
                }
                mediaFiles = sortedFileList;

                System.out.println("here is the total count of showcase " + mediaFiles.size() + " " + sortedFileList.size() + " " + currentIndex);

                image.setVisibility(View.VISIBLE);
                // With no .jpg left (the tapped status has gone since) there is nothing to show.
                if (mediaFiles.isEmpty()) {
                    finish();
                    return;
                }
                // The list is non-empty here, and `currentIndex` is either 0 or a matched
                // position, so it is in range.
                File currentFile = mediaFiles.get(currentIndex);

                long time = currentFile.getAbsoluteFile().lastModified();

                try {
                    // `decodeFile` returns null instead of throwing when it cannot decode, so
                    // `currentBitmap` may be null and the image view is then cleared.
                    currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());
                } catch (Exception e) {
                }

                image.setImageBitmap(currentBitmap);
                // Each image is a story of one segment lasting the stored duration. When it ends,
                // `onComplete` advances, and every navigation path rebuilds the bar the same way.
                spv.setStoriesCount(1);
                spv.setStoryDuration(storyPrefs.getStoryDuration());
                spv.setStoriesListener(StoryShowCaseActivity.this);
                spv.startStories();
            }
        }, StatusFiles.statusesPath);

        fileListTask.start();


        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("my touuch count " + "" + event.getAction());
                System.out.println("my touuch count1212 " + event.getX());
                // Lifting the finger resumes the timer and shows the
                // overlay, and any other action pauses it. Returning false lets the image view
                // still handle zoom gestures.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    spv.resume();
                    ll_parent.setVisibility(View.VISIBLE);
                } else {
                    spv.pause();

                }
                return false;
            }
        });

        // replaces the swipe listener set above
        ll_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("my touuch count " + "" + event.getAction());
                System.out.println("my touuch count1212 " + event.getX());
                // Returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    spv.pause();
                    ll_parent.setVisibility(View.GONE);


                }
                return false;
            }
        });
    }

    /**
     * Advances `currentIndex` first, then decodes and shows that file. Unlike `advanceStory`, it
     * neither checks the last index nor restarts the progress bar.
     */
    @Override
    public void onNext() {
        image.setVisibility(View.VISIBLE);
        image.setImageBitmap(BitmapFactory.decodeFile(mediaFiles.get(++currentIndex).getAbsolutePath()));
        File currentFile = mediaFiles.get(currentIndex);
        long time = currentFile.getAbsoluteFile().lastModified();
    }

    /**
     * Returns at index 0. Otherwise it steps back one and shows that file, so index 3 shows index
     * 2, without restarting the bar.
     */
    @Override
    public void onPrev() {

        System.out.println("here is the total count of showcase privious "+mediaFiles.size()+" "+currentIndex);
        if ((currentIndex - 1) < 0){return;}
        image.setVisibility(View.VISIBLE);
        image.setImageBitmap(BitmapFactory.decodeFile(mediaFiles.get(--currentIndex).getAbsolutePath()));
        File currentFile = mediaFiles.get(currentIndex);
        long time = currentFile.getAbsoluteFile().lastModified();
    }

    /**
     * Called when the single segment finishes, which moves to the next image or finishes the
     * activity after the last one.
     */
    @Override
    public void onComplete() {
        System.out.println("here is the total count of showcase next "+mediaFiles.size()+" "+currentIndex);
        advanceStoryOrExit();
    }

    /**
     * Tears down the progress view before the activity's own teardown.
     */
    @Override
    public void onDestroy() {
        spv.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Asks the media scanner to index `savedPath`. Passing null MIME types lets the scanner infer
     * the type from the file extension.
     */
    public final void scanSavedPath() {

        String[] path = new String[]{savedPath};

        MediaScannerConnection.scanFile(this, path, null, new MediaScannerConnection.OnScanCompletedListener() {

            public void onScanCompleted(String path, Uri uri) {
                String scannedMessage = "Scanned " + path + ":";
                String uriMessage = "-> uri=" + uri;
            }

        });
    }

    /**
     * Scans `savedPath` with the given type string, then broadcasts a scan request for the URI the
     * scanner returns. `prepareSavePath` calls it on the story folder.
     */
    public final void scanAndBroadcast() {

        String[] path = new String[]{savedPath};
        String fileTypes[] = {"video/mp4/jpg"};
        MediaScannerConnection.scanFile(this, path, fileTypes, new MediaScannerConnection.OnScanCompletedListener() {

            public void onScanCompleted(String path, Uri uri) {
                System.out.println("completed");
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                sendBroadcast(mediaScanIntent);
            }

        });
    }

    /**
     * Same forward step as a completed segment, but reached by swipe or the next button.
     */
    public final void goNext() {
        System.out.println("i m here next 1");
        advanceStory();

    }


    /**
     * When the index is not the last, it increments, decodes that file and restarts a one-segment
     * story. For example, with 5 files, index 2 moves to 3, and index 4 finishes the activity.
     */
    public final void advanceStory() {

        if (currentIndex != mediaFiles.size() - 1) {
            image.setVisibility(View.VISIBLE);
            try {
                currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(++currentIndex).getAbsolutePath());
            } catch (Exception e) {
            }
            File currentFile = mediaFiles.get(currentIndex);
            long time = currentFile.getAbsoluteFile().lastModified();
            image.setImageBitmap(currentBitmap);
            spv.setStoriesCount(1);

            spv.setStoryDuration(storyPrefs.getStoryDuration());
            spv.setStoriesListener(this);
            spv.startStories();
        } else {
            finish();
        }
    }

    /**
     * At index 0 it replays the current image's story instead of moving. Otherwise it steps back
     * one and restarts the bar, so index 3 goes to 2.
     */
    public final void rewindStory() {
        if (currentIndex - 1 < 0) {
            System.out.println("i m here privi 1");
            image.setVisibility(View.VISIBLE);
            try {
                System.out.println("i m here privi 2");
                currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());
            } catch (Exception e) {
                System.out.println("i m here privi 3");
            }
            System.out.println("i m here privi 4");
            File currentFile = mediaFiles.get(currentIndex);
            long time = currentFile.getAbsoluteFile().lastModified();
            image.setImageBitmap(currentBitmap);
            spv.setStoriesCount(1);
            spv.setStoryDuration(storyPrefs.getStoryDuration());
            spv.setStoriesListener(this);
            spv.startStories();
        } else {
            System.out.println("i m here privi 1 else");
            image.setVisibility(View.VISIBLE);
            try {
                System.out.println("i m here privi 2 else");
                currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(--currentIndex).getAbsolutePath());

            } catch (Exception e) {

                System.out.println("i m here privi 3 else");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                currentBitmap = BitmapFactory.decodeResource(StoryShowCaseActivity.this.getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);
            }
            System.out.println("i m here privi 4 else");
            File currentFile = mediaFiles.get(currentIndex);
            long time = currentFile.getAbsoluteFile().lastModified();
            image.setImageBitmap(currentBitmap);
            spv.setStoriesCount(1);
            spv.setStoryDuration(storyPrefs.getStoryDuration());
            spv.setStoriesListener(this);
            spv.startStories();
        }

    }

    /**
     * Same forward step as `advanceStory`, reached from `onComplete`. Finishing after the last
     * file is what ends the viewer when the stories run out.
     */
    public final void advanceStoryOrExit() {

        if (currentIndex != mediaFiles.size() - 1) {
            image.setVisibility(View.VISIBLE);
            try {
                currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(++currentIndex).getAbsolutePath());
            } catch (Exception e) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                currentBitmap = BitmapFactory.decodeResource(StoryShowCaseActivity.this.getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

            }
            File currentFile = mediaFiles.get(currentIndex);
            long time = currentFile.getAbsoluteFile().lastModified();
            image.setImageBitmap(currentBitmap);
            spv.setStoriesCount(1);

            spv.setStoryDuration(storyPrefs.getStoryDuration());
            spv.setStoriesListener(this);
            spv.startStories();
        } else {
            finish();
        }
    }

    /**
     * Backward navigation from swipe and the previous button both route here.
     */
    public final void goPrevious() {
        rewindStory();
    }
/**
 * Names the copy by the current millisecond count, so a count of 123456 gives `123456.jpg`, placed
 * in a story subfolder under the storage-root folder.
 */
public final void saveStory() {
    String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageName = timeStamp +".jpg";
        File myDir = new File(Environment.getExternalStorageDirectory(), "/ Gallery/");
        // Both branches end with `mkdirs` on the file's parent, so the top folder and its story
        // subfolder exist before writing. The else branch first creates the top folder.
        if (myDir.exists()) {
            savedFile = new File(myDir, "WhatsApp story/" + imageName);
            savedPath = savedFile.getAbsolutePath();
            savedFile.getParentFile().mkdirs();
        } else {
            myDir.mkdir();
            savedFile = new File(myDir, "WhatsApp story/" + imageName);
            savedPath = savedFile.getAbsolutePath();
            savedFile.getParentFile().mkdirs();
        }

        try {
            // Decodes the file at `currentIndex` again, so the saved copy is the image on screen,
            // not whatever a handler decoded earlier.
            currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());
        } catch (Exception e) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

        }


        // The file is written only when read permission is already granted. Otherwise permissions
        // are requested with code 12345. The scan, toast and counters below follow only a write.
        boolean written = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(savedFile);
                // Writes JPEG at quality 100. `written` becomes true only when `compress` reports
                // success, and any exception leaves it false.
                written = currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in `finally` releases the stream even when `compress` throws.
                try {
                    if (out != null) {
                        out.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    12345);
        }

        if (written) {
            scanSavedPath();
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
            // Counts one more save and sets the saved flag in the stored preferences.
            storyPrefs.setSaveCount(storyPrefs.getSaveCount() + 1);
            storyPrefs.setSaved(true);
        }
        // The save button paused the bar, and this resumes it 2000 ms later whether or not the
        // write succeeded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spv.resume();
            }
        }, 2000);
    }

    /**
     * ButterKnife wires this to the back arrow, which closes the viewer.
     */
    @OnClick(R.id.back_arrow)
    public void back() {
        finish();
    }


    /**
     * Uses a different root folder from `saveStory`, and points `savedFile` at the story subfolder
     * itself, a folder rather than a file. In the exists branch, `mkdirs` runs on that subfolder's
     * parent, the root folder. Both branches then request a scan, and `onCreate` stores the
     * returned path.
     */
    public final String prepareSavePath() {

        File myDir = new File(Environment.getExternalStorageDirectory(), "/my_gallery/");
        if (myDir.exists()) {
            savedFile = new File(myDir, "WhatsApp story/");
            savedPath = savedFile.getAbsolutePath();
            savedFile.getParentFile().mkdirs();
            scanAndBroadcast();

        } else {
            myDir.mkdir();
            savedFile = new File(myDir, "WhatsApp story/");
            savedPath = savedFile.getAbsolutePath();
            System.out.println("my file saved path " + savedPath);
            scanAndBroadcast();
        }
        return savedPath;
    }


}
