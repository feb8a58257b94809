/*
 * Shows one image file full-screen and offers delete, details, restore, save to gallery and share
 * for it. start passes the path under "fileuri" along with a selection flag, using request code
 * 1011. onCreate loads the image with Picasso, puts the file name in the toolbar, and shows either
 * the restored-file or the scanned-file action row. That choice depends on whether the path
 * contains the restore directory. Delete and restore report back through a result intent whose
 * "key_action" names what happened.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltarex.gallery.R;
import com.squareup.picasso.Picasso;

import app.gallery.core.analytics.Analytics;
import app.cache.ui.BottomDialog;
import app.cache.media.MediaScanClient;
import app.gallery.restore.RestoreUtils;
import app.gallery.restore.RestoredFileUtils;
import app.gallery.status.AdViewFactory;

import java.io.File;

public class ImagePreview extends BaseActivity {
    public static void start(Activity activity, String fileuri, boolean isSelectionEnabled) {
        Intent intent = new Intent(activity, ImagePreview.class);
        intent.putExtra("fileuri", fileuri);
        intent.putExtra("is_selection_enabled", isSelectionEnabled);
        activity.startActivityForResult(intent, 1011);
    }
    /**
     * Holds the banner ad view added in onCreate.
     */
    public LinearLayout adsLayout ;

    @BindView(R.id.image)
    public XuanImageView image;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;
    @BindView(R.id.bck_arrow)
    public ImageView bck_arrow;
    @OnClick
    public void back( ) {
        onBackPressed();
    }

    /**
     * Set from the intent in onCreate, and used by every file action on this screen.
     */
    public String filePath;
    /**
     * True when the path contains the restore directory string; it chooses which action row is
     * shown.
     */
    public boolean restored;

    /**
     * When the screen was opened with selection enabled, the dialog shows the alternate note text.
     * A successful delete returns "action_deleted" together with that flag under
     * KEY_REMOVE_SELECTION, then finishes. If deleteFile returns false, the dialog stays open and
     * no result is set.
     */
    @OnClick
    public void onClickFileDelete() {
        String alertDeletingFile = getString(R.string.delete_file_alert);
        boolean isSelectionEnabled = getIntent().getBooleanExtra("is_selection_enabled", false);
        String deleteMessage = isSelectionEnabled ? getString(R.string.delete_file_alert_note) : alertDeletingFile;

        BottomDialog dialog = new BottomDialog(this);

        dialog.populate(getString(R.string.delete_file), false, new String[]{deleteMessage}, R.string.delete_file, android.R.string.cancel, new BottomDialog.ButtonListener() {
            @Override
            public void onNegative() {
                dialog.cancel();
            }

            @Override
            public void onPositive() {
                boolean isDeleted = RestoredFileUtils.deleteFile(ImagePreview.this, filePath);
                if (isDeleted) {
                    dialog.dismiss();
                    Intent data = new Intent();
                    data.putExtra("key_action", "action_deleted");
                    data.putExtra("KEY_REMOVE_SELECTION", isSelectionEnabled);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });

        dialog.show();
    }

    /**
     * Opens a dialog with three lines: the full path as the name, the size formatted by
     * RestoredFileUtils, and the image dimensions. Both buttons only close the dialog.
     */
    @OnClick
    public void onClickFileDetails() {
        File file = new File(filePath);

        String[] body = {
                getString(R.string.details_file_name, filePath),
                getString(R.string.details_file_size, RestoredFileUtils.formatFileSize(this, file.length())),
                getString(R.string.details_file_dimen, RestoredFileUtils.getImageDimensions(filePath))
        };

        BottomDialog dialog = new BottomDialog(this);
        dialog.populate(getString(R.string.details_file), false, body, android.R.string.ok, -1, new BottomDialog.ButtonListener() {
            @Override
            public void onNegative() {
                dialog.cancel();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * On success this shows a toast naming the restore directory and sets "action_restored" as the
     * result. The screen stays open, so the result is delivered when the user leaves. On failure
     * nothing is shown.
     */
    @OnClick
    public void onClickRestore() {
        Analytics.logEvent(this, "AN_Image_Recovery_RESTORE");
        boolean isRestored = RestoredFileUtils.restoreFile(this, filePath);
        if (isRestored) {
            Toast.makeText(this, getString(R.string.restored_to, RestoreUtils.getRestoreDirectory(this)), Toast.LENGTH_LONG).show();
            Intent data = new Intent();
            data.putExtra("key_action", "action_restored");
            setResult(RESULT_OK, data);
        }
    }
    /**
     * Passes the file to MediaScanClient, and the toast follows straight away.
     */
    @OnClick
    public void onClickSaveToGallery() {

        new MediaScanClient( this,new File(filePath));

        Toast.makeText(this,"Successfully Saved to Gallery",Toast.LENGTH_SHORT).show();
    }

    @OnClick
    public void onClickShare() {
        // Sharing is handed to RestoredFileUtils with this activity and the current path.
        RestoredFileUtils.shareImage(this, filePath);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        ButterKnife.bind(this);
        image.setDoubleTapScaleRunnableDelay(60000);


        // The banner container must exist in image_preview, because the ad view is added to it
        // right after it is found.
        adsLayout = findViewById(R.id.adsLayout);
        View banner_ads = AdViewFactory.createAdView(this);

        adsLayout.addView(banner_ads);




        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("fileuri");
            // With no path, the title, image and action rows stay as the layout defines them.
            if (filePath != null) {

                restored = filePath.contains(RestoreUtils.getRestoreDirectory(this));
                if (restored) {
                    findViewById(R.id.ll_restored).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_scan).setVisibility(View.VISIBLE);
                }

                toolbar_title.setText(new File(filePath).getName());
                Picasso.get().load(new File(filePath)).into(image);
                RestoredFileUtils.detectExtension(filePath);
            }
        }
    }
}
