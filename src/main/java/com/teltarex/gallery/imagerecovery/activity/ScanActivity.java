/*
 * Drives a scan of storage for recoverable images and shows each match in a grid as it is found.
 * ThreadedScanTask reports back through the ScanProgressListener callbacks, which post their work
 * to the UI thread, while RecoveryPhotoAdapter reports clicks and selection changes. Selecting
 * photos swaps the filter and rescan buttons for restore and delete actions. A delete goes through
 * the scanner, and the onDeleted callback then drops the files held in selectedFiles from the
 * grid. Filter and sort choices re-query the scanner's filtered list, and back navigation leaves
 * selection mode or asks to cancel a running scan before closing.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adshandler.AHandler;
import app.resources.ItemSpacingDecoration;
import app.gallery.status.AdViewFactory;
import app.gallery.core.analytics.Analytics;
import app.recovery.photos.RecoveryPhotoAdapter;
import app.cache.ui.BottomDialog;
import app.cache.ui.ListPopup;
import app.cache.impl.ThreadedScanTask;
import app.cache.media.MediaScanClient;
import app.cache.model.CacheFile;
import app.cache.model.FileFilter;
import app.cache.scan.ScanProgressListener;
import app.cache.scan.ScanTask;
import app.gallery.restore.RestoreUtils;
import app.gallery.restore.RestoredFileUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltarex.gallery.R;

import storage.util.paths.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BaseActivity implements ScanProgressListener, RecoveryPhotoAdapter.PhotoListener {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.txt_scan)
    public TextView txt_scan;
    @BindView(R.id.txt_title)
    public TextView txt_title;
    @BindView(R.id.txt_file_count)
    public TextView txt_file_count;

    @BindView(R.id.btn_filter)
    public ImageButton btn_filter;
    @BindView(R.id.btn_gallery)
    public ImageButton btn_gallery;

    @BindView(R.id.ll_scanning)
    public RelativeLayout ll_scanning;
    @BindView(R.id.ll_selection)
    public LinearLayout ll_selection;
    @BindView(R.id.btn_file_delete)
    public ImageButton btn_file_delete;
    @BindView(R.id.btn_rescan)
    public ImageButton btn_rescan;
    @BindView(R.id.recovered_gallery)
    public ImageView recovered_gallery;
    @BindView(R.id.scan_backarrow)
    public ImageView scan_backarrow;

    public RecoveryPhotoAdapter adapter;

    /**
     * Created in initViews with this activity as its listener. Every scan, filter, delete and
     * running check goes through it, so it must exist before startScan runs.
     */
    public ScanTask scanner;
    public CacheFile selectedFile;
    /**
     * Null until a filter result arrives, and passed as is both to the scanner and to
     * FilterActivity.
     */
    public FileFilter filterData;
    /**
     * Zero means scan order: choosing it reloads the scanner's filtered list instead of sorting
     * the adapter.
     */
    public int sortOrder = 0;
    /**
     * Once set, onBackPressed reports RESULT_OK to the caller.
     */
    public boolean restored;
    /**
     * An index into the thumbnail choices, not a column count. The grid shows 4 - spanCount
     * columns, so the default of 2 gives 2 columns.
     */
    public int spanCount = 2;

    /**
     * Holds only the cancel-scan dialog, so that onScanFinished can dismiss it if the scan ends
     * while it is open. The delete dialog is a local and is not tracked here.
     */
    public BottomDialog dialog;
    /**
     * The files handed to scanner.delete. They are kept until onDeleted removes them from the grid
     * and clears the list.
     */
    public List<CacheFile> selectedFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // Binding must come first, because initViews uses the bound recyclerView.
        ButterKnife.bind(this);
        initViews();
        // startScan needs the scanner and adapter that initViews creates, so this order is
        // required.
        startScan();

    }

    public final void initViews() {

        setupRecyclerView();

        scanner = new ThreadedScanTask(this);
        LinearLayout ll_bottom = findViewById(R.id.ll_bottom);
        ll_bottom.addView(AdViewFactory.createAdView(this));
    }

    public final void setupRecyclerView(){
        // Starts with 2 columns, matching the default spanCount of 2 (4 - 2).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        // This decoration sits at index 0, which setSpanCount relies on when it swaps the
        // decoration out.
        recyclerView.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.padding10dp)));
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new RecoveryPhotoAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * @noinspection unused
     */
    @OnClick({R.id.scan_backarrow})
    public void back(){
        onBackPressed();
    }

    /**
     * @noinspection unused
     */
    @OnClick
    public void onClickRestore() {
        // Set before the restore outcome is known, so back navigation reports RESULT_OK even when
        // restoreFiles returns false.
        restored = true;
        List<File> files = new ArrayList<>();
        for (CacheFile file : adapter.getSelectedPhotos()) {
            files.add(new File(file.getName()));
            // constructed for its side effect
            new MediaScanClient(this, new File(file.getName()));
        }
        // When restoreFiles returns false, selection mode stays on and the same files stay
        // selected.
        if(RestoredFileUtils.restoreFiles(this, files)){
            Toast.makeText(this, getString(R.string.restored_to, RestoreUtils.getRestoreDirectory(this)), Toast.LENGTH_LONG).show();
            exitSelectionMode();
        }
    }

    /**
     * @noinspection unused
     */
    @OnClick
    public void onClickDelete() {
        Analytics.logEvent(this, "AN_Image_Recovery_Delete");
        // A local that shadows the dialog field, so onScanFinished never dismisses it.
        BottomDialog dialog = new BottomDialog(this);
        dialog.populate(getString(R.string.delete_file),
                false,
                new String[]{getString(R.string.delete_file_alert)},
                R.string.delete_file,
                android.R.string.cancel,
                new BottomDialog.ButtonListener() {
                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        List<CacheFile> selectedPhotos = adapter.getSelectedPhotos();

                        List<File> toDelete = new ArrayList<>();
                        for (CacheFile file : selectedPhotos) toDelete.add(new File(file.getName()));

                        RestoredFileUtils.deleteFiles(ScanActivity.this, toDelete);
                        // selectedFiles gets its own copy because exitSelectionMode below clears
                        // the adapter's selection. onDeleted later reads that copy to remove the
                        // deleted files from the grid.
                        selectedFiles.clear();
                        selectedFiles.addAll(selectedPhotos);
                        scanner.delete(selectedFiles);
                        exitSelectionMode();
                    }
                }
        );
        dialog.show();
    }

    /**
     * @noinspection unused
     */
    @OnClick
    public void onClickFilter() {
        Analytics.logEvent(this, "AN_Image_Recovery_Filter");
        FilterActivity.start(this, filterData);
        AHandler.getInstance().showFullAds(this, false);
    }


    /**
     * @noinspection unused
     */
    @OnClick
    public void onClickSort(View view) {
        new ListPopup(this,
                sortOrder,
                R.string.sort_title,
                getResources().getStringArray(R.array.sorting),
                (buttonIndex, buttonText) -> {
                    // buttonIndex is the position in the sorting array. A value of 0 restores scan
                    // order by reloading the filtered list, and any other value is passed to
                    // adapter.sort.
                    sortOrder = buttonIndex;
                    if (sortOrder == 0) {
                        Analytics.logEvent(this, "AN_Image_Recovery_Sort_Default");
                        adapter.clear();
                        adapter.addPhotos(scanner.getFilteredFiles());
                    } else {
                        adapter.sort(sortOrder);
                    }
                }).show(view);
    }

    /**
     * @noinspection unused
     */
    @OnClick
    public void onClickGallery() {

    }

    /**
     * @noinspection unused
     */
    @OnClick
    public void onClickMore(View view){
        new ListPopup(this,
                spanCount,
                R.string.thumbnail_title,
                getResources().getStringArray(R.array.thumbnails),
                (index, title) -> setSpanCount(index)).show(view);
    }


    /**
     * @noinspection unused
     */
    @OnClick
    public void startScan(){
        Analytics.logEvent(this, "AN_Image_Recovery_Refresh");
        // Clears earlier results so a rescan starts from an empty grid. The filter and rescan
        // buttons stay hidden until onScanFinished.
        adapter.clear();
        hideScanButtons();
        ll_scanning.setVisibility(View.VISIBLE);
        String[] roots = StoragePaths.getScanRoots(this);
        // filterData is null on a first scan unless a filter result has already arrived.
        scanner.start(roots, filterData);
        animateScanBackground();
    }

    /**
     * @noinspection unused
     */
    @OnClick
    public void openRecoveredGallery(){
        startActivity(new Intent(this, RestoredActivity.class));
        showInterstitial();
    }

    public final boolean isSelectionMode() {
        // Selection mode is tracked only through this panel's visibility; there is no separate
        // flag.
        return ll_selection.getVisibility() == View.VISIBLE;
    }

    public final void exitSelectionMode() {
        showScanButtons();
        ll_selection.setVisibility(View.GONE);
        btn_file_delete.setVisibility(View.GONE);
        txt_title.setText(R.string.recover_photos);
        adapter.clearSelection();
    }

    public final void enterSelectionMode(){
        hideScanButtons();
        ll_selection.setVisibility(View.VISIBLE);
        btn_file_delete.setVisibility(View.VISIBLE);
    }

    public final void hideScanButtons(){
        btn_filter.setVisibility(View.GONE);
        btn_rescan.setVisibility(View.GONE);
    }

    public final void showScanButtons() {
        // While a scan runs the buttons stay hidden, and onScanFinished shows them later.
        if (!scanner.isRunning()) {
            btn_filter.setVisibility(View.VISIBLE);
            btn_rescan.setVisibility(View.VISIBLE);
        }
    }

    public final void setSpanCount(int index){
        spanCount = index;
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if(gridLayoutManager != null){
            // Columns are 4 minus the index, so index 0 gives 4 columns and index 2 gives 2.
            gridLayoutManager.setSpanCount(4 - spanCount);
            // Removes the spacing decoration added in setupRecyclerView and adds a fresh one, so
            // there is only ever one.
            recyclerView.removeItemDecorationAt(0);
            recyclerView.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(R.dimen.padding10dp)));
        }
    }

    @Override
    public void onFileMatched(long matchedBytes, CacheFile file) {
        // The adapter and views are changed only on the UI thread, whichever thread delivers this
        // callback.
        runOnUiThread(() -> {
            if(adapter != null){
                adapter.addPhoto(file);
                // matchedBytes is the total passed in by the scanner, while the file count shown
                // is the adapter's item count.
                updateFileCount(matchedBytes);
            }
        });
    }

    public final void updateFileCount(long matchedBytes){

        if(txt_file_count != null)
            txt_file_count.setText(getString(R.string.scan_files_found, adapter.getItemCount(), RestoredFileUtils.formatFileSize(this, matchedBytes)));
    }

    @Override
    public void onDirectoryScanned(@Nullable String file) {
    }


    @Override
    public void onScanFinished() {
        runOnUiThread(() -> {
            // Closes any open cancel-scan prompt, since there is nothing left to cancel.
            if (dialog != null) dialog.dismiss();
            ll_scanning.setVisibility(View.GONE);
            // An empty result shows the no-data text and hides the sort, filter and rescan
            // buttons.
            if (adapter.getItemCount() == 0) {
                findViewById(R.id.txt_no_data).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_sort).setVisibility(View.GONE);
                hideScanButtons();
            }else {
                findViewById(R.id.btn_sort).setVisibility(View.VISIBLE);
                // The scan buttons stay hidden if photos are already selected.
                if(!isSelectionMode())
                    showScanButtons();
            }

        });

    }

    @Override
    public void onPhotoClicked(int position, CacheFile cacheFile) {
        // Kept so that a later delete result with key_action removes this file.
        this.selectedFile = cacheFile;
        ImagePreview.start(this, cacheFile.getName(), isSelectionMode());
        showInterstitial();
    }

    @Override
    public void onSelectionChanged(int selectedCount, CacheFile file) {
        if (selectedCount > 0) {
            enterSelectionMode();
            // Any positive count enters or keeps selection mode and shows the count in the title;
            // a count of zero leaves selection mode.
            txt_title.setText(getString(R.string.selected_count, selectedCount));
        } else
            exitSelectionMode();
    }

    @Override
    public void onDeleted() {
        adapter.removePhotos(selectedFiles);
        selectedFiles.clear();
        // The shown size is the scanner's filtered total after the deletion.
        updateFileCount(scanner.getFilteredBytes());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For this request, a delete action reuses selectedFiles with only the file stored by
            // onPhotoClicked, so onDeleted removes just that one file.
            if (requestCode == 1011) {
                if (data != null) {
                    if("action_deleted".equals(data.getStringExtra("key_action"))){
                        selectedFiles.clear();
                        selectedFiles.add(selectedFile);
                        scanner.delete(selectedFiles);
                    }else if("action_restored".equals(data.getStringExtra("key_action"))){
                        restored = true;
                    }
                    if(data.getBooleanExtra("KEY_REMOVE_SELECTION", false)){
                        exitSelectionMode();
                    }


                }
            }else if(requestCode == 1021) {
                if (data != null) {
                    // If the extra is missing, filterData becomes null and the grid is left as it
                    // is.
                    filterData = (FileFilter) data.getSerializableExtra("key_filter_data");
                    if (filterData == null) return;
                    applyFilter();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set even when back only leaves selection mode; it stays set until the
        // activity finishes.
        if(restored)
            setResult(RESULT_OK);
        // Back first leaves selection mode, then offers to cancel a running scan, and finishes
        // only when neither applies.
        if (isSelectionMode())
            exitSelectionMode();
        else if (scanner.isRunning()) showCancelScanDialog();
        else super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cancels the scanner before the activity is torn down.
        cancelScan();
        super.onDestroy();
    }

    public final void showCancelScanDialog() {
        dialog = new BottomDialog(ScanActivity.this);
        dialog.populate(getString(R.string.scan_cancel),
                false,
                new String[]{getString(R.string.scan_cancel_alert)},
                R.string.yes,
                R.string.no,
                new BottomDialog.ButtonListener() {
                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        cancelScan();
                        finish();
                    }
                }
        );
        // If the activity is already destroyed, the dialog is built but not shown.
        if (!isDestroyed()) {
            dialog.show();
        }
    }

    public final void cancelScan() {
        scanner.cancel();
    }

    public final void animateScanBackground() {
        // Fades the scanning panel's background through the four given colors over 5 seconds.
        ObjectAnimator colorFade = ObjectAnimator.ofObject((View) findViewById(R.id.ll_scanning), "backgroundColor", new ArgbEvaluator(),
                0xff23b176, 0xff0000ff, 0xffffa500, 0xffff0000);
        colorFade.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts a new animator each time one ends while the scan runs, so the fade
                // repeats and stops after the scan ends.
                if(scanner.isRunning())
                    animateScanBackground();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        colorFade.setDuration(5000);
        colorFade.start();
    }

    public final void applyFilter() {
        System.out.println("ScanActivity.onClickFilter " + filterData.excludeSmallImages + " " + filterData.minDate + " " + filterData.maxDate);

        // The filter also carries the thumbnail size, which setSpanCount uses as an index.
        setSpanCount(filterData.thumbnailSize);

        // Replaces the grid with the scanner's filtered list and reapplies the current sort order.
        adapter.replacePhotos(scanner.filter(filterData), sortOrder);

        updateFileCount(scanner.getFilteredBytes());

    }
}
