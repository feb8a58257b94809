/*
 * Lists every file under StatusFiles.statusesPath in a two-column StoryAdapter grid and offers a
 * button that opens SavedActivity. onCreateView starts a FileListTask whose onFilesLoaded callback
 * runs LoadImagesTask. That task appends the files to the files field on a worker thread and
 * records the count and an all-selected flag in an AdLoader, then builds the adapter on the main
 * thread. Selection callbacks update StoryViewActivity's download button and item count only when
 * that activity is the host, and getInstance hands out one shared instance.
 */
package app.status.gallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adshandler.AHandler;

import butterknife.ButterKnife;

import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.Activity.SavedActivity;
import com.teltarex.gallery.statusDownloader.Activity.StoryViewActivity;

import app.resources.ItemSpacingDecoration;
import app.gallery.core.analytics.Analytics;
import app.gallery.media.BaseFragment;
import app.story.adapter.StoryAdapter;
import app.gallery.status.FileListTask;
import app.gallery.status.StatusFiles;
import app.gallery.status.core.prefs.AdLoader;
import app.gallery.status.core.callbacks.FileListCallback;
import app.gallery.main.status.listener.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoryImageFragment extends BaseFragment implements FileListCallback, SelectionListener {
    public StoryAdapter adapter;
    /**
     * Created empty in each onCreateView and appended to by LoadImagesTask, so a second listing
     * delivered to the same view would add the same files again.
     */
    public ArrayList<File> files;
    public RecyclerView recyclerView;

    /**
     * Set only by getInstance and never cleared here, so every caller of getInstance shares one
     * fragment.
     */
    public static StoryImageFragment instance;
    public RelativeLayout noStatusLayout;
    /**
     * Set on the worker thread while the list holds files; exitSelectionMode reads it before
     * touching the adapter.
     */
    public boolean loaded;
    public AdLoader statusHelper;
    public ImageView downloadsButton;

    // Leaves selection mode once files have been loaded
    public void exitSelectionMode() {
        if (this.loaded) {
            if (this.adapter.selectionMode) {
                this.adapter.setSelectionMode(false);
            }
        }
    }

    /**
     * Needs the adapter built by a finished load.
     */
    public void saveSelected() {
        this.adapter.saveAllSelected();
    }

    public void logAdapterState() {
        if (adapter != null) {
            boolean selectionMode = adapter.selectionMode;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.storyimage_fragment_layout, container, false);
        ButterKnife.bind(view);
        files = new ArrayList<>();
        FileListTask fileListTask = new FileListTask(this, StatusFiles.statusesPath);
        fileListTask.start();
        recyclerView = view.findViewById(R.id.all_post);
        recyclerView.addItemDecoration(new ItemSpacingDecoration((int) getResources().getDimension(app.pnd.adshandler.R.dimen.padding10dp)));
        noStatusLayout = view.findViewById(R.id.tv_no_status);
        downloadsButton = view.findViewById(R.id.dwnlds_button);
        // Kept in a field because LoadImagesTask reads and writes the count and all-selected flag
        // through it.
        statusHelper = new AdLoader(getActivity());
        downloadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getContext(), "AN_Wa_Status_Downloaded_Status");
                Intent intent = new Intent(getContext(), SavedActivity.class);
                startActivity(intent);
                AHandler.getInstance().showFullAds(getActivity(), false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Unlike the saved-status page, resuming does not relist; the folder is read only when the
        // view is created.
        super.onResume();
    }

    /**
     * The count is written only while StoryViewActivity, when that is the host, shows the photo
     * download button.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        if (getActivity() instanceof StoryViewActivity && ((StoryViewActivity) getActivity()).download_button.getVisibility() == View.VISIBLE)
            ((StoryViewActivity) getActivity()).total_items.setText("(" + count + ")");
    }

    @Override
    public void onFilesLoaded(ArrayList<File> files) {
        // A page that rotated or closed while listing has no screen left to fill.
        if (!isAdded()) return;
        // A null or empty result shows the no-status layout; a non-empty one leaves that layout's
        // visibility unchanged.
        if (files != null && files.size() > 0) {
            // Start AsyncTask when files are successfully loaded
            new LoadImagesTask(files, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            noStatusLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showActionButtons() {
        // Under any other host nothing is shown.
        if (getActivity() instanceof StoryViewActivity)
            ((StoryViewActivity) getActivity()).download_button.setVisibility(View.VISIBLE);
    }

    public class LoadImagesTask extends AsyncTask<Void, Void, List<File>> {
        public final List<File> files;
        public ProgressDialog progressDialog;
        public SelectionListener listener;

        public LoadImagesTask(List<File> files, SelectionListener listener) {
            this.files = files;
            this.listener = listener;
        }

        @Override
        public List<File> doInBackground(Void... voids) {
            // Every file is kept whatever its extension, unlike VideoFragment's ".mp4" filter.
            for (File file : files) {
                StoryImageFragment.this.files.add(file);
                // The flag and count are rewritten on each pass, so only the last pass's
                // comparison and the final list size remain stored in AdLoader.
                if (statusHelper.getCount() == StoryImageFragment.this.files.size()) {
                    statusHelper.setAllSelected(true);
                } else {
                    statusHelper.setAllSelected(false);
                }
                statusHelper.setCount(StoryImageFragment.this.files.size());
                System.out.println("jghjhgjhgjhkdh");
                // After an add the size is at least 1, so any pass sets loaded to true; with no
                // files the loop does not run and loaded keeps its earlier value.
                if (StoryImageFragment.this.files.size() > 0) {
                    loaded = true;
                } else {
                    loaded = false;
                }
            }
            // Returns the fragment's own list, which the adapter then receives in onPostExecute.
            return StoryImageFragment.this.files;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is skipped when there is no activity, which is why onPostExecute checks
            // progressDialog for null.
            if (getActivity() != null) {
                progressDialog = ProgressDialog.show(getActivity(), "Fetching Data", "Wait for sometime");
            }
        }

        @Override
        public void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            // The dialog's window went with a page that rotated or closed meanwhile.
            if (!isAdded()) return;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            adapter = new StoryAdapter(getActivity(), files, listener);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static StoryImageFragment getInstance() {
        if (instance == null) {
            instance = new StoryImageFragment();
        }
        return instance;
    }
}
