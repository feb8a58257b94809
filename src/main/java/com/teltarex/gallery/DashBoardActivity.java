/*
 * onCreate builds the page adapter, reattaches any restored gallery page, wires the tabs and
 * top-bar buttons and schedules the new-media job. When the activity is opened from the
 * notification, it also opens the status screens on top. The toolbar container is shared with the
 * adapter and the gallery page, so it is looked up before either is made. Back presses are not
 * handled here; onBackPressed only broadcasts and leaves the decision to whoever listens.
 */
package com.teltarex.gallery;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.teltarex.gallery.imagerecovery.activity.ScanActivity;
import com.teltarex.gallery.jobs.NewPhotoFetcher;
import com.teltarex.gallery.statusDownloader.Activity.FileViewActivity;
import com.teltarex.gallery.statusDownloader.Activity.StoryViewActivity;

import app.gallery.status.StatusFiles;
import app.resources.GalleryFragment;
import app.resources.GalleryPagerAdapter;
import app.resources.SelectionPrefs;
import core.gallery.resources.common.BaseSimpleActivity;

/**
 * The hub: a top bar with the view, recovery and status saver buttons, and under it the gallery
 * pages. Back is handed to the gallery page through the "custom-event-name" broadcast.
 */
public class DashBoardActivity extends BaseSimpleActivity {
    public FrameLayout toolbarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbarContainer = findViewById(R.id.toolbar_container);

        ViewPager viewPager = findViewById(R.id.view_pager);
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager(), this, this, toolbarContainer);
        // a gallery page that Android brings back after a rebuild never passes through getItem:
        // it becomes the adapter's page and is handed the host here
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof GalleryFragment) {
                adapter.galleryFragment = (GalleryFragment) page;
                adapter.galleryFragment.setHost(this, toolbarContainer);
            }
        }
        // The adapter is attached only after the restored page has been adopted, so it already
        // holds that page when the pager first asks for it.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);

        // new media are put into the gallery's database by a job that waits for media-store changes
        if (Build.VERSION.SDK_INT >= 24) {
            NewPhotoFetcher photoFetcher = new NewPhotoFetcher();
            // Checked first so that each creation of the activity does not queue the job again.
            if (!photoFetcher.isJobScheduled(this)) {
                photoFetcher.scheduleJob(this);
            }
        }
        findViewById(R.id.btn_recovery).setOnClickListener(v -> startActivity(new Intent(this, ScanActivity.class)));
        findViewById(R.id.btn_status).setOnClickListener(v -> startActivity(new Intent(this, StoryViewActivity.class)));
        // shows the choice of view (grid, list, hidden or favourites) again
        findViewById(R.id.btn_view).setOnClickListener(v -> {
            // The position is stored before the refresh so that the rebuilt gallery reads the new
            // value.
            new SelectionPrefs(this).saveSelectedPos(2);
            ((GalleryPagerAdapter) viewPager.getAdapter()).refreshGallery(true);
        });
        // Reached from the new-status notification: the photo it stored opens in FileViewActivity,
        // and the latest statuses open over it at once.
        if (getIntent().getBooleanExtra("isNotification", false)) {
            // Both starts are queued in order, so Android stacks the second above the first. A
            // missing bucketName extra is passed on as null.
            startActivity(new Intent(this, FileViewActivity.class).putExtra("bucketName", getIntent().getStringExtra("bucketName")));
            // latestFiles defaults to 0 when the extra is absent.
            startActivity(new Intent(this, StoryViewActivity.class).putExtra("isNotification", true)
                    .putExtra("latestFiles", getIntent().getIntExtra("latestFiles", 0)));
        }
        // Runs on every creation, including rebuilds after a configuration change.
        StatusFiles.notifyLatestStatus(this);
    }

    @Override
    public void onBackPressed() {
        // The action string must exactly match the receiver's registration.
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("message", true);
        // Local broadcasts stay inside this app's process. super is not called, so nothing
        // finishes the activity here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
