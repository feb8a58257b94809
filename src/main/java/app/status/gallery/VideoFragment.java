/*
 * Shows only the ".mp4" files under StatusFiles.statusesPath in a three-column StoryAdapter grid
 * inside a StoryViewActivity. onCreateView starts a FileListTask, and onFilesLoaded then runs
 * LoadVideosTask. That task filters the files into the files field on a worker thread, stores the
 * video count and an all-videos-selected flag in an AdLoader, and builds the adapter on the main
 * thread. Selection callbacks drive the host's video download button and item count, and
 * getInstance hands out one shared instance.
 */
package app.status.gallery;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.Activity.StoryViewActivity;

import app.story.adapter.StoryAdapter;
import app.gallery.status.FileListTask;
import app.gallery.status.StatusFiles;
import app.gallery.status.core.prefs.AdLoader;
import app.gallery.status.core.callbacks.FileListCallback;
import app.gallery.main.status.listener.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment implements SelectionListener, FileListCallback
{
    /**
     * A fresh list for each onCreateView; LoadVideosTask appends the matching files to it.
     */
    public ArrayList<File> files;
    public RecyclerView recyclerView;
    public RelativeLayout noStatusLayout;
    public static VideoFragment instance;
    /**
     * Set by casting the host in onCreateView and again in showActionButtons; any host other than
     * StoryViewActivity throws ClassCastException there.
     */
    public StoryViewActivity activity;
    public StoryAdapter adapter;
    public boolean loaded = false;
    public AdLoader statusHelper;

    public void exitSelectionMode() {
        // The && stops before the adapter is read while loaded is false, which covers the time
        // before any video has been found.
        if (this.loaded && this.adapter.selectionMode) {
            this.adapter.setSelectionMode(false);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.bind(view);
        files = new ArrayList<>();
        FileListTask fileListTask = new FileListTask(this, StatusFiles.statusesPath);
        fileListTask.start();
        recyclerView = view.findViewById(R.id.all_post);
        noStatusLayout = view.findViewById(R.id.tv_no_status);


        // Kept for LoadVideosTask, which reads and stores the video count through it.
        statusHelper=new AdLoader(getActivity());

        System.out.println("my mp4data fsdfsdfsad   "+statusHelper.getVideoCount());
        activity = (StoryViewActivity) getActivity();

        return view;
    }
    @Override
    public void showActionButtons() {
        activity = (StoryViewActivity) getActivity();
        activity.video_download_button.setVisibility(View.VISIBLE);
    }

    /**
     * Requires an adapter from a finished load.
     */
    public void saveSelected() {
        adapter.saveSelected();
    }

    /**
     * Does nothing until an adapter exists; in selection mode the video button shows and the photo
     * button hides, otherwise both hide.
     */
    public void updateButtons() {
        if (adapter != null) {
            if(adapter.selectionMode){
                activity.video_download_button.setVisibility(View.VISIBLE);
                activity.download_button.setVisibility(View.GONE);
            }else {
                activity.download_button.setVisibility(View.GONE);
                activity.video_download_button.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onFilesLoaded(ArrayList<File> files) {
        // A page that rotated or closed while listing has no screen left to fill.
        if (!isAdded()) return;

        // A null or empty listing shows the no-status layout without starting a task.
        if (files != null && files.size() > 0) {
            // Start AsyncTask when files are successfully loaded
            new LoadVideosTask(files,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            noStatusLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onSelectionCountChanged(int count) {
        // Uses the activity field set in onCreateView; the count is written only while the video
        // download button is visible.
        if(activity.video_download_button.getVisibility() == View.VISIBLE)
        activity.video_total_items.setText("("+count+")");
    }

    public class LoadVideosTask extends AsyncTask<Void, Void, List<File>> {
        public final List<File> files;
        public ProgressDialog progressDialog;
        public SelectionListener listener;
        public LoadVideosTask(List<File> files, SelectionListener listener) {
            this.files = files;
            this.listener = listener;
        }

        @Override
        public List<File> doInBackground(Void... voids) {
            for (File file : files) {
                // A case-sensitive test on the full path: "/x/a.mp4" is kept, while "/x/a.MP4" and
                // "/x/a.jpg" are dropped.
                if(file.getAbsolutePath().endsWith(".mp4")){
                    VideoFragment.this.files.add(file);
                }
            }
            // Compared once, after filtering, against the count stored earlier. If getVideoCount
            // returns 4 and four videos are found, the flag becomes true; if five are found, it
            // becomes false and 5 is then stored.
            if (statusHelper.getVideoCount() == VideoFragment.this.files.size()) {
                statusHelper.setAllVideosSelected(true);
            } else {
                statusHelper.setAllVideosSelected(false);
            }
            statusHelper.setVideoCount(VideoFragment.this.files.size());

            // loaded stays false when no ".mp4" file was found, so exitSelectionMode leaves the
            // adapter alone.
            if (VideoFragment.this.files.size() > 0) {
                loaded = true;

            }
            // Returns the fragment's own list, which the adapter receives in onPostExecute.
            return VideoFragment.this.files;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "Fetching Videos", "Wait fir sometime");
        }

        @Override
        public void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            // The dialog's window went with a page that rotated or closed meanwhile.
            if (!isAdded()) return;
            progressDialog.dismiss();
            // When every file was filtered out the empty layout shows, yet an adapter with an
            // empty list is still set.
            if (files.isEmpty()) noStatusLayout.setVisibility(View.VISIBLE);
            adapter = new StoryAdapter(getActivity(), files, listener);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);

        }
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static VideoFragment getInstance() {
        if (instance == null) {
            instance = new VideoFragment();
        }
        return instance;
    }
}
