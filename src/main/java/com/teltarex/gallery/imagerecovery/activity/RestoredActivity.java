/*
 * Lists the restored-photo folder in a two-column grid where photos can be selected to delete,
 * share or rescan into the gallery, or tapped to open a preview. onCreate binds the views, and
 * initViews builds the grid before a FolderScanner scans the restore directory. The scanner
 * reports back through onScanned, which fills the adapter, and onDeleted, which removes entries
 * after a delete. The adapter reports taps and selection changes through PhotoListener. The
 * selectedFiles field links each delete request to its onDeleted callback, and fileDeleted makes
 * leaving the screen return RESULT_OK.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.teltarex.gallery.R;

import app.gallery.core.analytics.Analytics;
import app.recovery.photos.PhotoAdapter;
import app.cache.scan.CacheScanner;
import app.cache.scan.ScanListener;
import app.cache.ui.BottomDialog;
import app.cache.ui.ListPopup;
import app.cache.media.MediaScanClient;
import app.cache.model.CacheFile;
import app.cache.impl.FolderScanner;
import app.gallery.restore.GridSpacingItemDecoration;
import app.gallery.restore.RestoreUtils;
import app.gallery.restore.RestoredFileUtils;
import app.gallery.status.AdViewFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RestoredActivity extends BaseActivity implements ScanListener, PhotoAdapter.PhotoListener {
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.txt_file_count)
  TextView txt_file_count;
  @BindView(R.id.ll_selection)
  LinearLayout ll_selection;
  @BindView(R.id.heading_text)
  TextView toolbar_heading;
  @BindView(R.id.restore_back)
  ImageView back_arrow;
  private Unbinder unbinder;
  private PhotoAdapter adapter;
  private CacheScanner scanner;
  /**
   * Holds the files last passed to scanner.delete, so onDeleted removes exactly those from the
   * adapter. It is shared by onActivityResult, onClickDelete and onDeleted.
   */
  private List<CacheFile> selectedFiles = new ArrayList();
  /**
   * Index into the sorting array; 0 means the scanner's own order, and onClickSort replaces it.
   */
  private int sortOrder = 0;
  /**
   * The last photo tapped, kept so a delete reported back from the preview knows which file to
   * remove.
   */
  private CacheFile selectedFile;
  /**
   * Set once any deletion happens here or in the preview, and read by onBackPressed to report
   * RESULT_OK.
   */
  private boolean fileDeleted;

  @OnClick
  public void back() {
    onBackPressed();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only results for request code 1011 with RESULT_OK and a non-null intent are handled;
    // anything else is ignored.
    if (resultCode == RESULT_OK && requestCode == 1011 && intent != null) {
      String action = intent.getStringExtra("key_action");
      if ("action_deleted".equals(action)) {
        fileDeleted = true;
        selectedFiles.clear();
        // The preview deletes only the single file that was tapped, so the list is rebuilt to hold
        // just selectedFile before it is handed to the scanner.
        selectedFiles.add(selectedFile);
        scanner.delete(selectedFiles);
      }
      boolean shouldRemoveSelection = intent.getBooleanExtra("KEY_REMOVE_SELECTION", false);
      if (shouldRemoveSelection) {
        resetSelection();
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_restored);
    unbinder = ButterKnife.bind(this);
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onScanned() {
    List<CacheFile> files = scanner.getFiles();
    // An empty scan shows the no-data state instead of a zero count.
    if (files.size() == 0) {
      showEmptyState();
    } else {
      adapter.addPhotos(files);
      updateScanCount(scanner.getTotalSize());
    }
  }

  @Override
  public void onDeleted() {
    // This relies on selectedFiles still holding the list given to scanner.delete; it is cleared
    // only after the removal.
    adapter.removePhotos(selectedFiles);
    selectedFiles.clear();
    updateScanCount(scanner.getTotalSize());
  }

  @Override
  public void onBackPressed() {
    // The result is set before the selection check, so it is in place whether this press clears
    // the selection or leaves the screen.
    if (fileDeleted)
      setResult(RESULT_OK);
    // While the selection bar is visible, back only leaves selection mode and keeps the screen
    // open.
    if (ll_selection.getVisibility() == View.VISIBLE) {
      resetSelection();
    } else {
      super.onBackPressed();
    }
  }

  @OnClick
  public void onClickSort(View view) {
    ListPopup popup = new ListPopup(this, sortOrder, R.string.sort_title,
            getResources().getStringArray(R.array.sorting),
            (sort, name) -> {
              sortOrder = sort;
              // Sort order 0 restores the original scan order
              if (sortOrder == 0) {
                // Clearing first stops addPhotos from appending a second copy of every file.
                adapter.clear();
                adapter.addPhotos(scanner.getFiles());
              } else {
                adapter.sort(sortOrder);
              }
            });
    popup.show(view);
  }

  @OnClick
  public void onClickDelete() {
    BottomDialog bottomDialog = new BottomDialog(this);
    bottomDialog.populate(getString(R.string.delete_file), true,
            new String[]{getString(R.string.delete_file_alert)},
            R.string.delete_file, android.R.string.cancel,
            new BottomDialog.ButtonListener() {
              @Override
              public void onNegative() {
                bottomDialog.dismiss();
              }

              @Override
              public void onPositive() {
                List<CacheFile> selectedPhotos = adapter.getSelectedPhotos();
                // This local list shadows the field of the same name, which is why the field is
                // reached through RestoredActivity.this below.
                List<File> selectedFiles = new ArrayList<>();
                for (CacheFile cacheFile : selectedPhotos) {
                  // Each entry's name is used as its file path.
                  selectedFiles.add(new File(cacheFile.getName()));
                }
                RestoredFileUtils.deleteFiles(RestoredActivity.this, selectedFiles);
                RestoredActivity.this.selectedFiles.clear();
                // The same entries go to scanner.delete, so onDeleted can drop them from the
                // grid.
                RestoredActivity.this.selectedFiles.addAll(selectedPhotos);
                scanner.delete(RestoredActivity.this.selectedFiles);
                // Selection is reset right after the scanner delete is requested, not after
                // onDeleted.
                resetSelection();
                fileDeleted = true;
              }
            });
    bottomDialog.show();
  }


  @OnClick
  public void onClickShare() {
    List<CacheFile> selectedPhotos = adapter.getSelectedPhotos();
    List<String> selectedFiles = new ArrayList<>();
    for (CacheFile cacheFile : selectedPhotos) {
      selectedFiles.add(cacheFile.getName());
    }
    RestoredFileUtils.shareImages(this, selectedFiles);
    resetSelection();
  }

  @Override
  public void onSelectionChanged(int count, CacheFile file) {
    // Any count above zero keeps the bar shown and puts the count in the heading; zero leaves
    // selection mode.
    if (count > 0) {
      showSelectionBar();
      toolbar_heading.setText(getString(R.string.selected_count, count));
    } else {
      resetSelection();
    }
  }

  @Override
  public void onPhotoClicked(int pos, CacheFile file) {
    selectedFile = file;
    // The preview is told whether selection mode is on.
    ImagePreview.start(this, file.getName(), isSelectionVisible());
    showInterstitial();
  }

  private void showSelectionBar() {
    ll_selection.setVisibility(View.VISIBLE);
  }

  private void resetSelection() {
    ll_selection.setVisibility(View.GONE);
    toolbar_heading.setText(R.string.recovered_photos);
    // With no items left, for example after the last photo was deleted, the empty state replaces
    // the grid.
    if (adapter.getItemCount() == 0) {
      showEmptyState();
    } else {
      adapter.clearSelection();
    }
  }

  private boolean isSelectionVisible() {
    return ll_selection.getVisibility() == View.VISIBLE;
  }

  private void initViews() {
    // The grid and adapter are set up before the scan starts, so adapter is non-null when
    // onScanned or onDeleted use it.
    setupRecyclerView();
    scanner = new FolderScanner(this);
    scanner.scan(RestoreUtils.getRestoreDirectory(this));
    LinearLayout ll_ads = findViewById(R.id.adsBanner);
    ll_ads.addView(AdViewFactory.createAdView(this));
  }

  private void setupRecyclerView() {
    GridLayoutManager layoutManager = new GridLayoutManager(this, 2,
            RecyclerView.VERTICAL, false);
    // The span count is read back from the manager so the spacing decoration matches the two
    // columns.
    int spanCount = layoutManager.getSpanCount();
    recyclerView.addItemDecoration(new GridSpacingItemDecoration(padding, spanCount));
    recyclerView.setLayoutManager(layoutManager);
    adapter = new PhotoAdapter(this, this);
    recyclerView.setAdapter(adapter);
  }

  private void showEmptyState() {
    // Clearing the count text keeps a stale file total from staying on screen.
    txt_file_count.setText("");
    findViewById(R.id.txt_no_data).setVisibility(View.VISIBLE);
    findViewById(R.id.btn_sort).setVisibility(View.GONE);
  }

  private void updateScanCount(long bytes) {
    // txt_file_count is null after unbind, so a scanner callback that arrives late skips the
    // update.
    if (txt_file_count != null) {
      // The shown count is the adapter's item count, while the size is the scanner's total.
      int count = adapter.getItemCount();
      txt_file_count.setText(
              getString(R.string.scan_files_found, count, RestoredFileUtils.formatFileSize(this, bytes))
      );
    }
  }

  @OnClick
  public void onClickSaveToGallery() {
    Analytics.logEvent(this, "AN_Image_Recovery_Save_To_Gallery");
    List<CacheFile> selectedPhotos = adapter.getSelectedPhotos();
    // A MediaScanClient is created for each selected file; the toast shows even when nothing is
    // selected, and the selection is left as it is.
    for (CacheFile cacheFile : selectedPhotos) {
      new MediaScanClient(this, new File(cacheFile.getName()));
    }
    Toast.makeText(this, "Successfully Saved to Gallery",
            Toast.LENGTH_SHORT).show();
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // Returning false here does not stop the home button from triggering onBackPressed.
    return false;
  }
}
