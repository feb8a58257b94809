/*
 * onCreate copies the Medium entries out of MediaFragment's current list, dropping the section
 * headings. It finds the requested path among them and pages through that list with one zoomable
 * image per page. The list is a snapshot, so later changes to the gallery are not seen. If the
 * path is not in the list, the pager shows that file alone.
 */
package com.teltarex.gallery.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.bumptech.glide.Glide;
import com.teltarex.gallery.R;

import java.io.File;
import java.util.ArrayList;

import app.gallery.media.MediaFragment;
import app.models.Medium;
import app.models.ThumbnailItem;

/**
 * Shows a medium full screen and pages through the media the gallery list shows. The "path" extra
 * names the one to open with.
 */
public class ViewPagerActivity extends AppCompatActivity {
    private final ArrayList<Medium> media = new ArrayList<>();
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // Required, because new File throws on a null path.
        String path = getIntent().getStringExtra("path");
        for (ThumbnailItem item : MediaFragment.Companion.getMediaItems()) {
            if (item instanceof Medium) {
                media.add((Medium) item);
            }
        }
        // A freshly built Medium works as the search key because Medium equality compares paths
        // only.
        int position = media.indexOf(Medium.fromFile(new File(path), false));
        // Example: a file that is not in the current gallery list gives -1, so the list shrinks to
        // that one file at position 0.
        if (position < 0) {
            media.clear();
            media.add(Medium.fromFile(new File(path), false));
            position = 0;
        }
        title = findViewById(R.id.medium_title);
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself, so the two are matched by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                XuanImageView image = new XuanImageView(ViewPagerActivity.this);
                // Glide loads the file off the main thread and stops with the activity's
                // lifecycle.
                Glide.with(ViewPagerActivity.this).load(new File(media.get(position).path)).fitCenter().into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages the pager drops are removed from the container, so only nearby pages keep
                // views.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(media.get(position).name);
            }
        });
        pager.setCurrentItem(position, false);
        // Set directly because moving to the page the pager is already on, such as 0, fires no
        // page-selected event.
        title.setText(media.get(position).name);
    }
}
