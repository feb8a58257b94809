/*
 * Lists the files under StatusFiles.storyPath in a grid and lets the user filter them into all,
 * image and video views, select them, share them and delete them. onCreateView and onResume each
 * start a FileListTask; its onFilesLoaded callback launches LoadFilesTask, which splits the files
 * by the ".mp4" suffix on a worker thread. Back on the main thread, the task stores the lists in
 * allStatuses, images and videos and builds a new GalleryAdapter. The fragment is given to that
 * adapter as both SelectionListener and DeleteCallback, and it drives the bulk buttons and title
 * on its host, which must be a SavedActivity.
 */
package app.status.gallery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.Activity.SavedActivity;

import app.resources.ItemSpacingDecoration;
import app.gallery.core.analytics.Analytics;
import app.story.adapter.GalleryAdapter;
import app.gallery.status.FileListTask;
import app.gallery.status.StatusFiles;
import app.gallery.status.core.prefs.AdLoader;
import app.gallery.main.status.listener.DeleteCallback;
import app.gallery.status.core.callbacks.FileListCallback;
import app.gallery.main.status.listener.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SavedStatusFragment extends Fragment implements SelectionListener, FileListCallback, PopupMenu.OnMenuItemClickListener, DeleteCallback {
    /**
     * Null until the first LoadFilesTask finishes, and replaced by a new instance on every load;
     * confirmDelete, shareSelected and the select-all listener call it without a check, so they
     * depend on a load having completed.
     */
    public GalleryAdapter adapter;
    /**
     * allStatuses, images and videos start null and are swapped for the task's fresh lists in
     * onPostExecute; the filter menu and onStatusCountChanged both test for null before using
     * them.
     */
    public ArrayList<File> images;
    public ArrayList<File> videos;
    public ArrayList<File> allStatuses;
    public TextView noItemText;
    public RecyclerView recyclerView;
    public RelativeLayout noStatusLayout;
    public TextView totalSizeText;
    public Context context;
    public ImageView filterIcon;
    public SavedActivity savedActivity;
    public CheckBox selectAllCheckBox;
    /**
     * Set to true on the worker thread once a load finds at least one file, and never set back to
     * false here; updateSelectionUi reads it to decide whether to switch the adapter out of
     * selection mode.
     */
    public boolean selectionActive = false;
    public ImageView shareButton;

    public void confirmDelete() {
        adapter.confirmDelete();
    }

    public void shareSelected() {
        adapter.shareSelected();
    }

    /**
     * Assumes allStatuses has been assigned; in the shown code it runs at the end of
     * onPostExecute.
     */
    public final void updateStatusCount() {
        totalSizeText.setText("Status Downloaded : " + allStatuses.size());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.own_gallary, container, false);
        context = getContext();
        Toolbar toolbar = view.findViewById(R.id.toolbar_main);
        toolbar.setTitle("Saved Status");
        toolbar.setTitleTextColor(Color.WHITE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        shareButton = view.findViewById(app.pnd.adshandler.R.id.share);
        new AdLoader(getActivity());
        this.selectAllCheckBox = view.findViewById(R.id.selectall_checkbox);
        recyclerView = view.findViewById(R.id.recycler_View);
        // getDimension returns pixels as a float and the cast drops the fraction, so 27.5 px of
        // padding becomes 27.
        recyclerView.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(app.pnd.adshandler.R.dimen.padding10dp)));
        this.noItemText = view.findViewById(R.id.txt_noitem);
        this.noStatusLayout = view.findViewById(R.id.tv_no_status);
        this.totalSizeText = view.findViewById(R.id.total_size_tv);
        filterIcon = view.findViewById(R.id.filter_icon);
        // The cast throws ClassCastException under any other host; onResume and the listener
        // callbacks use its delete_all, share_all and download_title views.
        savedActivity = (SavedActivity) getActivity();
        FileListTask fileListTask = new FileListTask(this, StatusFiles.storyPath);
        // onResume starts another listing, so the first display lists twice; each run builds its
        // own lists, so the later result replaces the earlier one.
        fileListTask.start();

        filterIcon.setOnClickListener(this::showFilterMenu);

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.selectAll(true);
                } else {
                    adapter.selectAll(false);
                }
            }
        });
        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each of the three filter ids either swaps the adapter to its list and shows that list's
        // size, for example "Status Downloaded : 3" for three images, or shows a toast when the
        // list is null or empty. Both outcomes return true, and any other id returns false so the
        // menu treats it as unhandled.
        int itemId = item.getItemId();
        if (itemId == R.id.status_all) {
            if (allStatuses != null && allStatuses.size() > 0) {
                Analytics.logEvent(getContext(), "AN_Wa_Status_Downloaded_Status_Filter_All");
                totalSizeText.setText("Status Downloaded : " + allStatuses.size());
                adapter.updateList(allStatuses);

            } else {
                Toast.makeText(context, "No status to display", Toast.LENGTH_SHORT).show();

            }
        } else if (itemId == R.id.status_images) {
            if (images != null && images.size() > 0) {
                Analytics.logEvent(getContext(), "AN_Wa_Status_Downloaded_Status_Filter_Images");
                totalSizeText.setText("Status Downloaded : " + images.size());
                adapter.updateList(images);

            } else {
                Toast.makeText(context, "No status to display", Toast.LENGTH_SHORT).show();

            }
        } else if (itemId == R.id.status_videos) {
            if (videos != null && videos.size() > 0) {
                Analytics.logEvent(getContext(), "AN_Wa_Status_Downloaded_Status_Filter_Videos");
                totalSizeText.setText("Status Downloaded : " + videos.size());
                adapter.updateList(videos);

            } else {
                Toast.makeText(context, "No status to display", Toast.LENGTH_SHORT).show();

            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the page drops any selection, hides the host's share and delete buttons,
        // restores its title, and lists the folder again so the grid matches what is on disk now.
        updateSelectionUi();
        this.savedActivity.delete_all.setVisibility(View.GONE);
        this.savedActivity.share_all.setVisibility(View.GONE);
        this.savedActivity.download_title.setText("My Downloads");
        FileListTask fileListTask = new FileListTask(this, StatusFiles.storyPath);
        fileListTask.start();
    }

    public void updateSelectionUi() {
        if (this.selectAllCheckBox.getVisibility() == View.VISIBLE) {
            // setChecked fires the select-all listener only when the state changes, so a checked
            // box first makes the adapter deselect everything, and only then is the box hidden.
            this.selectAllCheckBox.setChecked(false);
            this.selectAllCheckBox.setVisibility(View.GONE);
        }
        if (this.selectionActive) {
            // selectionActive is set by the background load, not by entering selection mode, so
            // this call runs after any non-empty load whether or not the user selected anything.
            this.adapter.setSelectionMode(false);
        }
    }

    @Override
    public void showActionButtons() {
        this.savedActivity.share_all.setVisibility(View.VISIBLE);
        this.savedActivity.delete_all.setVisibility(View.VISIBLE);
        this.selectAllCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // The title keeps this count until onResume or onStatusCountChanged writes "My Downloads"
        // back.
        savedActivity.download_title.setText("Selected : " + count);

    }

    @Override
    public void onStatusCountChanged(int count) {
        updateSelectionUi();
        // A count above zero leaves the grid's visibility unchanged; only the empty case switches
        // to the no-status layout.
        if (count == 0) {
            noStatusLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        totalSizeText.setText("Status Downloaded : " + count);
        // Deleted files leave the lists that the filter menu shows.
        for (List<File> list : Arrays.asList(allStatuses, images, videos)) {
            // The lists stay null until the first load finishes.
            if (list == null) continue;
            for (Iterator<File> it = list.iterator(); it.hasNext(); ) {
                if (!it.next().exists()) it.remove();
            }
        }
        savedActivity.delete_all.setVisibility(View.GONE);
        savedActivity.share_all.setVisibility(View.GONE);
        savedActivity.download_title.setText("My Downloads");
    }

    public final void showFilterMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        // The fragment itself handles the clicks, in onMenuItemClick.
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.status_menu);
        popupMenu.show();
    }

    @Override
    public void onFilesLoaded(ArrayList<File> files) {
        // A page that rotated or closed while listing has no screen left to fill.
        if (!isAdded()) return;

        // A non-empty result shows the grid and hands off to LoadFilesTask; the count text below
        // is written at once from the raw list, and updateStatusCount rewrites it from allStatuses
        // when the task ends.
        if (files != null && files.size() > 0) {
            noStatusLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queueing behind them on the default serial executor.
            new LoadFilesTask(files, this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            noStatusLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        totalSizeText.setText("Status Downloaded : " + files.size());
    }

    /**
     * An inner, non-static class, so it writes the fragment's fields and calls its methods
     * directly; a new instance is made per listing because an AsyncTask runs only once.
     */
    public class LoadFilesTask extends AsyncTask<Void, Void, List<File>> {
        public final List<File> files;
        public ProgressDialog progressDialog;
        public SelectionListener listener;
        public DeleteCallback deleteCallback;
        public ArrayList<File> allList = new ArrayList<>(), imageList = new ArrayList<>(), videoList = new ArrayList<>();

        public LoadFilesTask(List<File> files, SelectionListener listener, DeleteCallback deleteCallback) {
            this.files = files;
            this.listener = listener;
            this.deleteCallback = deleteCallback;
        }

        @SuppressLint("WrongThread")
        @Override
        public List<File> doInBackground(Void... voids) {
            // New lists on every run, so repeated loads never pile up duplicates; the fields that
            // the filter menu reads take them in onPostExecute, on the main thread.
            for (File file : files) {
                // The suffix test is case-sensitive and everything else counts as an image, so
                // "clip.mp4" goes to videoList while "clip.MP4" and "note.txt" go to imageList.
                if (file.getAbsoluteFile().getName().endsWith(".mp4")) {
                    videoList.add(file);
                } else {
                    imageList.add(file);
                }
                allList.add(file);
            }
            if (allList.size() > 0) {
                selectionActive = true;
            }
            // The returned list is the same object that onPostExecute stores in allStatuses and
            // passes to the adapter.
            return allList;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "Fetching Data", "Wait for sometime");
        }

        @Override
        public void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            // The dialog's window went with a page that rotated or closed meanwhile.
            if (!isAdded()) return;
            progressDialog.dismiss();
            allStatuses = allList;
            images = imageList;
            videos = videoList;

            // The fragment, captured as listener and deleteCallback, receives the adapter's
            // selection and delete callbacks.
            adapter = new GalleryAdapter(files, getActivity(), listener, deleteCallback);
            // The column count comes from a resource integer, so it can differ between screen
            // configurations.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.dashboard_list_span));

            // Set the layout manager to the RecyclerView
            recyclerView.setLayoutManager(gridLayoutManager);

            // Set the adapter to the RecyclerView
            recyclerView.setAdapter(adapter);

            // Update the UI
            updateStatusCount();
        }
    }
}
