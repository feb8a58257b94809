/*
 * onCreate takes the tapped path and a fallback index from the intent, wires the buttons and
 * starts a GalleryListTask whose callback stores the file list and calls showStory. Every move
 * between photos goes through showStory: the buttons, the progress bar's onComplete and the first
 * load all pass it an index, and they share currentIndex and storyFiles. Share and post both build
 * a content URI for the file at currentIndex through currentUri.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltarex.gallery.R;

import app.gallery.status.AdViewFactory;
import app.gallery.status.GalleryListTask;
import app.gallery.status.core.prefs.AdLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

/**
 * Plays the saved status photos as a story from the tapped one ("imageuri", its path): each shows
 * for the story duration, next and previous step through them, share and post hand it on. Past
 * the last photo the story closes.
 */
public class GalleryStoryCaseActivity extends BaseActivity implements StoriesProgressView.StoriesListener {
    public StoriesProgressView spv;
    public XuanImageView image;
    public View skip, reverse;
    public TextView date;
    public VideoView videoViews;
    public LinearLayout fab_save, fab_share, fab_story, adsBanner;
    public ImageView privious, next, back_arrow;
    public Button btnsaved;
    public RelativeLayout rl_toplayout, ll_parent;

    /**
     * Empty until the list task's callback replaces it; until then showStory sees size 0, and any
     * index it gets closes the screen.
     */
    public ArrayList<File> storyFiles = new ArrayList<>();
    public int currentIndex;
    public String imagePath;
    public AdLoader storyPrefs;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_case);
        ButterKnife.bind(this);
        storyPrefs = new AdLoader(this);
        imagePath = getIntent().getStringExtra("imageuri");
        currentIndex = getIntent().getIntExtra("position", 0);
        adsBanner.addView(AdViewFactory.createAdView(this));
        // The photos shown here are saved ones already.
        fab_save.setVisibility(View.GONE);
        // Clamped at zero: at the first photo, previous replays that photo instead of closing.
        // Next on the last photo asks for an index past the end, which closes the story.
        privious.setOnClickListener(v -> showStory(Math.max(0, currentIndex - 1)));
        next.setOnClickListener(v -> showStory(currentIndex + 1));
        fab_share.setOnClickListener(v -> {
            spv.pause();
            FileViewActivity.shareFile(this, currentUri());
        });
        fab_story.setOnClickListener(v -> confirmPost());

        new GalleryListTask(files -> {
            storyFiles = files;
            for (int i = 0; i < files.size(); i++) {
                // There is no break, so if the path appears more than once the last match wins;
                // with no match, the intent's position is kept.
                if (files.get(i).getAbsolutePath().equals(imagePath)) currentIndex = i;
            }
            showStory(currentIndex);
        }).start();
    }

    /** Shows the photo at index and restarts the timer; an index past the list closes the story. */
    public final void showStory(int index) {
        // Also covers an empty list: index 0 with size 0 closes at once.
        if (index >= storyFiles.size()) {
            finish();
            return;
        }
        currentIndex = index;
        File file = storyFiles.get(index);
        date.setText(dateFormat.format(file.lastModified()));
        image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        // Each photo is its own one-segment story, so the bar's onComplete fires once per photo
        // and chains to the next one through showStory.
        spv.setStoriesCount(1);
        spv.setStoryDuration(storyPrefs.getStoryDuration());
        spv.setStoriesListener(this);
        spv.startStories();
    }

    public final Uri currentUri() {
        // The authority must name a FileProvider the app declares under its package name plus
        // .provider, and the file must lie under a path that provider exposes, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", storyFiles.get(currentIndex));
    }

    /** Asks first; then hands the photo to WhatsApp and shows how to post it. */
    public final void confirmPost() {
        spv.pause();
        new AlertDialog.Builder(this)
                .setTitle(R.string.share)
                .setMessage(R.string.story_post_msg)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("image/jpeg")
                            .putExtra(Intent.EXTRA_STREAM, currentUri()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                        // Reached only when startActivity did not throw, so a missing target app
                        // never schedules the tutorial; otherwise the tutorial is started 800 ms
                        // later.
                        new Handler().postDelayed(() -> startActivity(new Intent(this, TutorialActivity.class)), 800);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "Please Install WhatsApp", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.cancel();
                    // Declining resumes the progress that was paused when the dialog opened.
                    spv.resume();
                })
                .show();
    }

    @Override
    public void onNext() {
    }

    @Override
    public void onPrev() {
    }

    @Override
    public void onComplete() {
        showStory(currentIndex + 1);
    }

    public void back() {
        finish();
    }

    @Override
    public void onDestroy() {
        spv.destroy();
        super.onDestroy();
    }
}
