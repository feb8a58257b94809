/*
 * Screen of saved statuses: a ViewPager with tabs filled by StatusPagerAdapter, a banner view from
 * AdViewFactory and a light status bar. onFirstPage tracks whether page 0 is showing. share_all
 * and delete_all log an Analytics event and, only on page 0, forward to the first fragment from
 * the fragment manager as a SavedStatusFragment. The back arrow and the back key share one rule.
 * While share_all is visible they call updateSelectionUi on that fragment, hide both buttons and
 * restore the title; otherwise they finish the screen.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.teltarex.gallery.R;

import app.story.adapter.StatusPagerAdapter;
import app.status.gallery.SavedStatusFragment;
import app.gallery.status.AdViewFactory;
import app.gallery.core.analytics.Analytics;

public class SavedActivity extends AppCompatActivity {
    /**
     * Fetched again before each use from getFragments().get(0); the cast fails if that fragment is
     * of another type.
     */
    public SavedStatusFragment currentFragment;
    @BindView(R.id.pager)
    public ViewPager pager;
    @BindView(R.id.tabs)
    public TabLayout tabs;
    @BindView(R.id.back_arrow)
    public ImageView back_arrow;
    @BindView(R.id.download_title)
    public TextView download_title;
    @BindView(R.id.share_all)
    public ImageView share_all;
    @BindView(R.id.delete_all)
    public ImageView delete_all;
    /**
     * True at start because the pager opens on page 0.
     */
    public boolean onFirstPage = true;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.saved_activity_layout);
        // Must follow setContentView so the annotated ids exist in the layout being bound.
        ButterKnife.bind(this);

        LinearLayout bannerContainer = findViewById(R.id.adsbanner);
        final LinearLayout adBanner = AdViewFactory.createAdView(SavedActivity.this);
        bannerContainer.addView(adBanner);

        Window window = this.getWindow();
        // Clearing the translucent flag and drawing system bar backgrounds lets setStatusBarColor
        // apply; the light flag draws dark status icons on the light colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.md_grey_white));
        StatusPagerAdapter adapter = new StatusPagerAdapter(this.getSupportFragmentManager(), this);
        this.pager.setAdapter(adapter);

        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page but 0 turns off the share and delete forwarding below.
                if (position == 0) {
                    onFirstPage = true;
                } else {
                    onFirstPage = false;

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick({R.id.back_arrow})
    public void setBack_arrow() {
        if (share_all.getVisibility() == View.VISIBLE) {
            currentFragment = (SavedStatusFragment) getSupportFragmentManager().getFragments().get(0);
            currentFragment.updateSelectionUi();
            share_all.setVisibility(View.GONE);
            delete_all.setVisibility(View.GONE);
            download_title.setText("My Downloads");
        } else
            finish();
    }

    @OnClick({R.id.share_all})
    public void share() {
        // Logged on every tap, including when not on page 0 and nothing is forwarded.
        Analytics.logEvent(this,"AN_Wa_Status_Downloaded_Status_Send");

        if (onFirstPage) {
            currentFragment = (SavedStatusFragment) getSupportFragmentManager().getFragments().get(0);
            currentFragment.shareSelected();
        }
    }

    @OnClick({R.id.delete_all})
    public void delete() {
        Analytics.logEvent(this,"AN_Wa_Status_Downloaded_Status_Delete");

        if (onFirstPage) {
            currentFragment = (SavedStatusFragment) getSupportFragmentManager().getFragments().get(0);
            currentFragment.confirmDelete();
        }
    }

    @Override
    public void onBackPressed() {
        // Same branches as setBack_arrow; super is not called, so leaving goes through finish().
        if (share_all.getVisibility() == View.VISIBLE) {
            currentFragment = (SavedStatusFragment) getSupportFragmentManager().getFragments().get(0);
            currentFragment.updateSelectionUi();
            share_all.setVisibility(View.GONE);
            delete_all.setVisibility(View.GONE);
            download_title.setText("My Downloads");
        } else
            finish();
    }
}
