/*
 * Hosts the status browser: a ViewPager with a photo fragment and a video fragment, plus tabs,
 * download, gallery and back controls. onCreate binds the views and builds the pager. It picks the
 * start page from the "fragment" extra. When the intent marks a notification launch, it forwards
 * to NotificationStoryActivity. The activity treats a visible download button as a sign of
 * selection mode, so back or the arrow first leaves that mode and only then finishes. Fragments
 * are reached through their static getInstance() and, for saving, through the fragment manager.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.notification.NotificationStoryActivity;

import app.ui.status.story.listener.StoryListener;
import app.story.adapter.MediaPagerAdapter;
import app.status.gallery.StoryImageFragment;
import app.status.gallery.VideoFragment;
import app.gallery.status.core.prefs.AdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows statuses in a two-page pager: page 0 is photos and page 1 is videos. onPageSelected
 * depends on that order.
 */
public class StoryViewActivity extends AppCompatActivity implements StoryListener {

    @BindView(R.id.pager)
    public ViewPager pager;

    @BindView(R.id.ads_banner)
    public LinearLayout ads_banner;
    @BindView(R.id.status_back_arrow)
    public ImageView back_arrow;
    @BindView(R.id.download_button)
    public RelativeLayout download_button;
    @BindView(R.id.total_items)
    public TextView total_items;
    @BindView(R.id.gallery)
    public Button gallery;
    @BindView(R.id.video_download_button)
    public RelativeLayout video_download_button;
    @BindView(R.id.video_total_items)
    public TextView video_total_items;
    @BindView(R.id.tabs)
    public TabLayout tabs;
    public StoryImageFragment photoFragment;
    public VideoFragment videoFragment;
    public List<Fragment> fragments;
    /**
     * Read from the "fragment" extra, which defaults to true when absent, so a plain launch opens
     * the photo page.
     */
    public boolean startWithPhotos = true;
    /**
     * Set only by onPageSelected. The listener is attached after the start page is chosen, so that
     * first page does not fire it. The flag stays false until the user changes page.
     */
    public boolean photoTabSelected;
    public boolean openedFromNotification;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. Until then pager and tabs are null.
        ButterKnife.bind(this);

        Toolbar tool = findViewById(R.id.toolbar_main);
        tool.setTitle(getResources().getString(R.string.toolbar_story_view));
        tool.setTitleTextColor(Color.BLACK);
        setSupportActionBar(tool);

        startWithPhotos = getIntent().getBooleanExtra("fragment", true);

        fragments = new ArrayList<>();
        new AdLoader(this);

        // The order of these adds matters: onPageSelected treats page 0 as photos.
        fragments.add(StoryImageFragment.getInstance());
        fragments.add(VideoFragment.getInstance());

        MediaPagerAdapter adapter = new MediaPagerAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(adapter);

        // Example: an intent with fragment=false selects page 1, the video fragment.
        if (startWithPhotos) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(1);
        }

        // Posted to the UI thread's queue, so the tabs are linked to the pager after onCreate
        // returns, when the adapter and start page are already set.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                tabs.setupWithViewPager(pager);
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println("onscrool 1 gfhafHga " + position);
            }

            @Override
            public void onPageSelected(int position) {

                // Position 0 is the photo page. With two pages, the only other position is 1, the
                // video page.
                switch (position) {
                    case 0:
                        getPhotoFragment(StoryViewActivity.this);
                        StoryImageFragment.getInstance().logAdapterState();
                        photoTabSelected = true;
                        break;
                    default:
                        getVideoFragment(StoryViewActivity.this);
                        VideoFragment.getInstance().updateButtons();
                        photoTabSelected = false;
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // For a launch without extras, getExtras() returns null and the empty catch swallows
            // the exception, so nothing is forwarded. Missing keys read as false and 0.
            try {
                openedFromNotification = intent.getExtras().getBoolean("isNotification");
                int position = intent.getExtras().getInt("latestFiles");
                boolean mapperValue = intent.getExtras().getBoolean("mapperboolean");

                // Example: isNotification=true with latestFiles=5 starts NotificationStoryActivity
                // with position 0, isNotification true and latestFiles 5.
                if (openedFromNotification) {

                    Intent notificationIntent = new Intent(StoryViewActivity.this, NotificationStoryActivity.class);
                    notificationIntent.putExtra("position", 0);
                    notificationIntent.putExtra("isNotification", true);
                    notificationIntent.putExtra("latestFiles", position);
                    startActivity(notificationIntent);
                }
            } catch (Exception e) {

            }
        }
    }

    @OnClick(R.id.status_back_arrow)
    public void finishAcetivity() {

        // A visible download button means a fragment is in selection mode. The first tap hides
        // both buttons and calls exitSelectionMode on both fragments. Only a tap with both buttons
        // hidden closes the activity.
        if (download_button.getVisibility() == View.VISIBLE || video_download_button.getVisibility() == View.VISIBLE) {
            download_button.setVisibility(View.GONE);
            video_download_button.setVisibility(View.GONE);
            StoryImageFragment.getInstance().exitSelectionMode();
            VideoFragment.getInstance().exitSelectionMode();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Same two-step behaviour as the back arrow in finishAcetivity.
        if (download_button.getVisibility() == View.VISIBLE || video_download_button.getVisibility() == View.VISIBLE) {
            download_button.setVisibility(View.GONE);
            video_download_button.setVisibility(View.GONE);
            StoryImageFragment.getInstance().exitSelectionMode();
            VideoFragment.getInstance().exitSelectionMode();
        } else {
            finish();
        }
    }

    @OnClick(R.id.download_button)
    public void download() {

        // The fragment manager lists the pages in the order the pager attached them, so the photo
        // page is found by its type.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one wins. That fragment is also what
            // getPhotoFragment returns afterwards.
            if (fragment instanceof StoryImageFragment) photoFragment = (StoryImageFragment) fragment;
        }
        photoFragment.saveSelected();
        photoFragment.exitSelectionMode();
    }

    @OnClick(R.id.video_download_button)
    public void downloadVideos() {

        // Found by its type, as in download().
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) videoFragment = (VideoFragment) fragment;
        }
        videoFragment.saveSelected();
        videoFragment.exitSelectionMode();
    }

    @Override
    public void onRefreshRequested() {
        // These StoryListener callbacks only print to standard output.
        System.out.println("FGxhhshhd ");
    }

    @Override
    public void onTabSelected(int position) {
        System.out.println("FGxhhshhd hjgshfdf  " + position);
    }

    @OnClick(R.id.gallery)
    public void openGallery() {
        startActivity(new Intent(this, SavedActivity.class));
    }

    /**
     * Returns the field that download() fills. Within this class it stays null until the first
     * photo download; getVideoFragment likewise depends on downloadVideos().
     */
    public static StoryImageFragment getPhotoFragment(StoryViewActivity storyViewActivity) {
        return storyViewActivity.photoFragment;
    }

    public static VideoFragment getVideoFragment(StoryViewActivity storyViewActivity) {
        return storyViewActivity.videoFragment;
    }

}
