/*
 * Plays saved status images as a timed story. A file-listing task fills storyFiles with the .jpg
 * entries of the status folder, and the progress bar then steps through them from the index given
 * in the launching intent. currentIndex is the shared cursor: goToNext, goToPrevious, onNext and
 * onPrev all move it and redraw the image and its modified-date label. latestCount limits how far
 * the run goes and sets how many segments the progress bar has. Tap zones, arrow buttons and
 * touches on the image drive navigation and pausing, and the floating buttons save, share or post
 * the file at currentIndex.
 */
package com.teltarex.gallery.statusDownloader.notification;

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

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.Activity.BaseActivity;
import com.teltarex.gallery.statusDownloader.Activity.FileViewActivity;
import com.teltarex.gallery.statusDownloader.Activity.TutorialActivity;

import app.gallery.status.core.callbacks.FileListCallback;
import app.gallery.status.core.prefs.AdLoader;
import app.gallery.status.FileListTask;
import app.gallery.status.AdViewFactory;
import app.gallery.status.StatusFiles;

import app.touch.gesture.StoriesTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class NotificationStoryActivity extends BaseActivity implements StoriesProgressView.StoriesListener{
    /**
     * Target of the latest save. It is set on every saveStoryFile call, even when the write that
     * follows fails.
     */
    public File savedFile;
    /**
     * Index into storyFiles of the shown image. It starts at 1, which is also the value onCreate
     * uses when the intent has no "position" extra.
     */
    public int currentIndex =1;

    /**
     * Empty until the file-list callback replaces it, so any index lookup before then throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<File> storyFiles = new ArrayList<>();

    /**
     * Only center taps set or clear this. The image touch listener, the save path and onStop pause
     * or resume spv without updating it, so it can differ from the bar's actual state.
     */
    public boolean paused = false;

    @BindView(R.id.adsBanner)
    public LinearLayout adsBanner;

    @BindView(R.id.stories)
    public StoriesProgressView spv;

    @BindView(R.id.image)
    public XuanImageView image;


    @BindView(R.id.skip)
    public View skip;

    @BindView(R.id.date)
    public TextView date;


    @BindView(R.id.reverse)
    public View reverse;

    @BindView(R.id.videoView)
    public VideoView videoViews;
    @BindView(R.id.fab_save)
    public RelativeLayout fab_save;
    @BindView(R.id.fab_share)
    public RelativeLayout fab_share;
    @BindView(R.id.fab_story)
    public RelativeLayout fab_story;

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

    public boolean fromNotification = false;
    /**
     * Comes from the "latestFiles" extra and stays 0 when the intent has no extras. It sizes the
     * progress bar and ends the run: goToNext finishes once currentIndex reaches it.
     */
    public int latestCount;

    /**
     * Absolute path of savedFile. scanSavedFile reads it, so a scan must follow a save that has
     * set it.
     */
    public String savedPath;

    /**
     * Supplies the story duration per segment and holds the save counter and the saved flag that
     * saveStoryFile updates.
     */
    public AdLoader storyPrefs;

    /**
     * Formats a file's last-modified milliseconds as an abbreviated month, a two-digit day, a
     * four-digit year, then 12-hour time with an AM/PM marker. Every redraw of the date label uses
     * it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");

    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        onSetupViews();
        setContentView(R.layout.notification_show_case);
        // bind must follow setContentView, because the generated binding looks up each field by id
        // in the inflated layout and fails on any view that is missing.
        ButterKnife.bind(this);

        storyPrefs = new AdLoader(this);
        XuanImageView imageView = new XuanImageView(this);
        imageView.setImageResource(R.id.image);
        image.setDoubleTapScaleRunnableDelay(60000);

        View adView = AdViewFactory.createAdView(NotificationStoryActivity.this);
        adsBanner.addView(adView);

        // Top, bottom and center taps hide the button panel. Left and right taps navigate, back
        // and forward as the arrows below (goToPrevious lowers currentIndex).
        ll_parent.setOnTouchListener(new StoriesTouchListener() {

            @Override
            public void onTouchTop() {
                ll_parent.setVisibility(View.GONE);
            }

            @Override
            public void onTouchLeft() {
                System.out.println("i m herer f0r n touched19998 gfhghjfsd left");
                goToPrevious();
            }

            @Override
            public void onTouchCenter() {
                System.out.println("i m herer f0r n touched19998 is open");
                // Alternates between pausing and resuming the bar on each center tap; the panel is
                // hidden in both cases.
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
            public void onTouchRight() {
                System.out.println("i m herer f0r n touched19998 gfhghjfsd right");
                goToNext();
            }

            @Override
            public void onTouchBottom() {
                ll_parent.setVisibility(View.GONE);
            }

        });

        // goToPrevious lowers currentIndex, so this arrow steps back one file.
        privious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPrevious();
            }
        });

        // goToNext raises currentIndex, so this arrow steps forward one file.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNext();
            }
        });

        Intent intent = getIntent();
        try {
            // getIntExtra falls back to 1 when the extra is absent. When the intent has no extras
            // at all, getExtras() returns null and the NullPointerException is swallowed, so
            // fromNotification and latestCount stay false and 0 while currentIndex is already set.
            currentIndex = intent.getIntExtra("position", 1);
            fromNotification = intent.getExtras().getBoolean("isNotification");
            latestCount = intent.getExtras().getInt("latestFiles");
            System.out.println("my latest file size " + latestCount);
        } catch (Exception e) {
        }

        // Both save controls pause the bar first; saveStoryFile resumes it 2 seconds later
        // whatever the outcome.
        btnsaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spv.pause();
                saveStoryFile();
            }
        });
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spv.pause();
                saveStoryFile();
            }
        });
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spv.pause();
                Bitmap bitmap = BitmapFactory.decodeFile(storyFiles.get(currentIndex).getAbsolutePath());
                // The current file is exposed through a content URI whose authority is the package
                // name plus ".provider". FileProvider throws IllegalArgumentException when no
                // provider with that authority covers the file's folder.
                Uri uri_img = FileProvider.getUriForFile(NotificationStoryActivity.this, getApplicationContext().getPackageName() + ".provider", new File(storyFiles.get(currentIndex).getAbsolutePath()));
                FileViewActivity.shareFile(NotificationStoryActivity.this, uri_img);
            }
        });
        fab_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spv.pause();
                // Asks for confirmation before sending the current file to one fixed app. The bar
                // stays paused after either answer.
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationStoryActivity.this);
                final AlertDialog dialog;
                builder.setTitle(getResources().getString(R.string.share));
                builder.setMessage(getResources().getString(R.string.story_post_msg))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri_img = FileProvider.getUriForFile(NotificationStoryActivity.this, getApplicationContext().getPackageName() + ".provider", new File(storyFiles.get(currentIndex).getAbsolutePath()));
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                // Limiting the send to one package makes startActivity throw
                                // ActivityNotFoundException when that app is not installed, and
                                // the catch below turns that into a toast.
                                intent.setPackage("com.whatsapp");
                                intent.putExtra(Intent.EXTRA_STREAM, uri_img);
                                intent.setType("*/*");
                                // Gives the receiving app read access to the content URI; without
                                // it the receiver cannot open the stream.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                try {
                                    startActivity(intent);
                                    // 800 ms after the send starts, the tutorial screen opens on
                                    // top. The Handler posts to the looper of the main thread,
                                    // where this click runs.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(NotificationStoryActivity.this, TutorialActivity.class);
                                            startActivity(intent);
                                        }
                                    }, 800);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(NotificationStoryActivity.this, "Please Install WhatsApp", Toast.LENGTH_SHORT).show();
                                }
                            }

                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                // The buttons are recolored in onShow because getButton returns null until the
                // dialog has been shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInter) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_theme_color));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_color_dash));
                    }
                });
                dialog.show();
            }
        });

        System.out.println("here is the get media tiem" + storyPrefs.getStoryDuration());
        // Lists the status folder. The callback keeps only paths ending exactly in ".jpg", so
        // ".JPG" is dropped because the check is case-sensitive. It then shows the file at
        // currentIndex and starts the bar with latestCount segments.
        FileListTask fileListTask = new FileListTask(new FileListCallback() {
            @Override
            public void onFilesLoaded(ArrayList<File> statusList) {
                try {

                    ArrayList<File> files = new ArrayList<>();
                    for (File model : statusList) {
                        if (model.getAbsolutePath().endsWith(".jpg")) {
                            files.add(model);
                        }
                    }
                    // From here on every index refers to the filtered .jpg list, so the position
                    // passed in the intent must be valid for that list.
                    storyFiles = files;

                    System.out.println("here is the total count of showcase " + storyFiles.size() + " " + files.size() + " " + currentIndex);

                    image.setVisibility(View.VISIBLE);

                    // If currentIndex is outside the filtered list, get throws here and the catch
                    // below swallows it. The image is then not drawn and the bar is not started.
                    long modifiedDate = storyFiles.get(currentIndex).getAbsoluteFile().lastModified();
                    date.setText(dateFormat.format(modifiedDate));

                    Bitmap bitmap = BitmapFactory.decodeFile(storyFiles.get(currentIndex).getAbsolutePath());
                    image.setImageBitmap(bitmap);

                    // This first run uses all latestCount segments even when it starts past index
                    // 0, whereas goToNext and goToPrevious subtract currentIndex.
                    spv.setStoriesCount(latestCount);
                    spv.setStoryDuration(storyPrefs.getStoryDuration());
                    spv.setStoriesListener(NotificationStoryActivity.this);
                    spv.startStories();


                } catch (Exception exception) {
                }

            }
        }, StatusFiles.statusesPath);
        fileListTask.start();


        // Every event except ACTION_UP (down, move, cancel) pauses the bar, and lifting the finger
        // resumes it and shows the panel. Returning false passes the event on to the image view's
        // own touch handling.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("my touuch count " + event.getAction());
                System.out.println("my touuch count1212 " + event.getX());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    spv.resume();
                    ll_parent.setVisibility(View.VISIBLE);
                } else {
                    spv.pause();
                }
                return false;
            }
        });

    }

    /**
     * Worked example with ten files and latestCount 4. From index 1 neither end test holds, so the
     * index becomes 2 and the bar restarts with 2 segments. From index 4 the test latestCount <=
     * currentIndex holds and the activity finishes.
     */
    public final void goToNext() {
        if (currentIndex == storyFiles.size() - 1 || latestCount <= currentIndex) {//end of stories
            finish();
        } else {
            System.out.println(" my counter value is here onpre " + currentIndex + " " + latestCount);
            image.setVisibility(View.VISIBLE);
            // The pre-increment moves the index before the lookup, so the date below is read from
            // the new file.
            Bitmap bitmap = BitmapFactory.decodeFile(storyFiles.get(++currentIndex).getAbsolutePath());
            long modifiedDate = storyFiles.get(currentIndex).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(modifiedDate));
            image.setImageBitmap(bitmap);

            // One segment for each latest file left from here, so the story ends after the last one.
            spv.setStoriesCount(latestCount - currentIndex);
            spv.setStoryDuration(storyPrefs.getStoryDuration());
            spv.setStoriesListener(NotificationStoryActivity.this);
            spv.startStories();
        }
    }

    /**
     * At index 0 the same file is redrawn and the progress restarts. Otherwise the index moves back
     * one.
     */
    public final void goToPrevious() {
        if (currentIndex - 1 < 0) {
            System.out.println(" my counter value is here onnextx " + currentIndex + " " + latestCount);
            image.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(storyFiles.get(currentIndex).getAbsolutePath());
            long modifiedDate = storyFiles.get(currentIndex).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(modifiedDate));
            image.setImageBitmap(bitmap);

            // With currentIndex at 0 the bar restarts with all latestCount segments.
            spv.setStoriesCount(latestCount - currentIndex);
            spv.setStoryDuration(storyPrefs.getStoryDuration());
            spv.setStoriesListener(NotificationStoryActivity.this);
            spv.startStories();
        } else {
            image.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(storyFiles.get(--currentIndex).getAbsolutePath());
            long modifiedDate = storyFiles.get(currentIndex).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(modifiedDate));
            image.setImageBitmap(bitmap);

            // The segment count is taken from the new index, so stepping back lengthens the bar:
            // from index 2 with latestCount 4 the index becomes 1 and the bar shows 3 segments.
            spv.setStoriesCount(latestCount - currentIndex);
            spv.setStoryDuration(storyPrefs.getStoryDuration());
            spv.setStoriesListener(NotificationStoryActivity.this);
            spv.startStories();
        }
    }


    /**
     * Copies the current file to a new timestamp-named file under the external storage folder,
     * then, once it is written, counts the save.
     */
    public final void saveStoryFile() {
        // Names are millisecond timestamps, so two saves in the same millisecond get the same name
        // and the second overwrites the first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory(), "/ Gallery/");
        // Both branches build the same target path; mkdirs on its parent creates the fixed folder
        // and its subfolder whenever either is missing.
        if (file.exists()) {
            savedFile = new File(file, "WhatsApp story/" + fileName);
            savedPath = savedFile.getAbsolutePath();
            savedFile.getParentFile().mkdirs();
        } else {
            file.mkdir();
            savedFile = new File(file, "WhatsApp story/" + fileName);
            savedPath = savedFile.getAbsolutePath();
            savedFile.getParentFile().mkdirs();
        }


        // decodeFile returns null for an unreadable or non-image file. compress then throws, the
        // catch logs the error and written stays false.
        final Bitmap bitmap = BitmapFactory.decodeFile(storyFiles.get(currentIndex).getAbsolutePath());
        boolean written = false;
        // Without read permission, the three permissions are requested with code 12345 and nothing
        // is written on this call, so no toast and no count follow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12345);
        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(savedFile);
                // compress returns whether encoding succeeded. JPEG at quality 100 re-encodes the
                // decoded image instead of copying the source bytes.
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so a failed compress still releases the file
                // handle.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // scanned, reported and counted only once the story is written
        if (written) {
            scanSavedFile();
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
            // count the saved story
            storyPrefs.setSaveCount(storyPrefs.getSaveCount() + 1);
            storyPrefs.setSaved(true);
        }

        // The bar resumes 2 seconds later on every path, including a failed write and a pending
        // permission request.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                spv.resume();
            }
        }, 2000);
    }


    /**
     * Asks the media scanner to index savedPath so gallery apps can see the new image. Passing
     * null for the MIME types lets the scanner infer the type from the extension. The scan runs
     * asynchronously and its completion callback does nothing.
     */
    public final void scanSavedFile() {
        MediaScannerConnection.scanFile(this, new String[]{savedPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        // nothing to do once the scan has finished
                    }
                });
    }


    /**
     * Called when a progress segment ends. On the list's last file the index stays. Any exception
     * is swallowed, but the pre-increment has already advanced currentIndex by then.
     */
    @Override
    public void onNext() {
        // Advances only while currentIndex is at most latestCount and is not the last list index.
        // Example with ten files and latestCount 4: from index 4 it moves to 5, and at index 9
        // nothing changes. The bar itself is not restarted here.
        if (latestCount >= currentIndex && currentIndex < storyFiles.size() - 1) {
            try {
                System.out.println(" my counter value is here next " + currentIndex + " " + latestCount);
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(BitmapFactory.decodeFile(storyFiles.get(++currentIndex).getAbsolutePath()));
                long modifiedDate = storyFiles.get(currentIndex).getAbsoluteFile().lastModified();
                date.setText(dateFormat.format(modifiedDate));
            } catch (Exception exception) {
                System.out.println(" my counter value is here catch " + currentIndex + " " + latestCount);
            }

        }
    }

    /**
     * Returns without change only when currentIndex is below 1 and latestCount is at least
     * currentIndex; otherwise it steps back one file and redraws it. Example: at index 0 with
     * latestCount 3 it returns, and at index 3 it moves to 2.
     */
    @Override
    public void onPrev() {
        System.out.println(" my counter value is here pre " + currentIndex + " " + latestCount);
        if ((currentIndex - 1) < 0 && latestCount >= currentIndex) {
            return;
        }
        image.setVisibility(View.VISIBLE);
        image.setImageBitmap(BitmapFactory.decodeFile(storyFiles.get(--currentIndex).getAbsolutePath()));
        long modifiedDate = storyFiles.get(currentIndex).getAbsoluteFile().lastModified();
        date.setText(dateFormat.format(modifiedDate));
    }

    /**
     * Called after the bar's last segment ends; it closes the activity whatever the index is.
     */
    @Override
    public void onComplete() {
        System.out.println(" my counter value is here com notification case " + currentIndex + " " + latestCount);
        image.setVisibility(View.VISIBLE);
        finish();
    }

    /**
     * Shuts down the progress bar before the activity itself is destroyed.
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

    /**
     * onResume does not resume the bar, so progress stays paused after returning until something
     * else resumes it, such as lifting a finger off the image.
     */
    @Override
    public void onStop() {
        super.onStop();

        spv.pause();
    }


}
