/*
 * Shows a list of story media files as circular thumbnails in a RecyclerView, marks videos with an
 * icon, and supports picking several items at once. A long press on any thumbnail turns on
 * selection mode and asks the SelectionListener to show its action buttons. After that, taps and
 * checkbox clicks update both the per-position selected array and the selectedPaths list, and
 * report the new count to the listener. Outside selection mode, a tap opens .jpg files in
 * StoryShowCaseActivity and .mp4 files in VideoActivity through FileProvider URIs. The save
 * methods copy the selected paths into the folder MediaSaver reports; only saveSelected follows up
 * with a summary toast.
 */
package app.story.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.gallery.R;

import app.gallery.status.MediaSaver;
import app.gallery.main.status.listener.SelectionListener;
import com.teltarex.gallery.statusDownloader.Activity.StoryShowCaseActivity;
import com.teltarex.gallery.statusDownloader.Activity.VideoActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder>{

    public Context context;
    public SelectionListener listener;
    public List<File> files;
    /**
     * One flag per adapter position, sized once from files in the constructor, so the list must
     * keep that length while this adapter is in use; it is kept in step with selectedPaths.
     */
    public boolean[] selected;
    public boolean selectionMode;
    /**
     * Absolute paths of checked items; every add is guarded by contains, so each path appears at
     * most once and the list size is the count sent to the listener.
     */
    public List<String> selectedPaths;
    /**
     * Resolved once at construction, so every save in this adapter's life goes to the same folder.
     */
    public String saveFolder;
    public boolean saveResult;
    /**
     * Filled by saveSelected with one entry per selectedPaths index and read by showSaveResult, so
     * the two must be called in that order with no selection change in between.
     */
    public boolean[] savedFlags;
    public Animation fadeAnimation;


    /**
     * Hold the FileProvider URI built on the most recent tap that opened a photo or a video.
     */
    public Uri imageUri;
    public Uri videoUri;

    public StoryAdapter(Context context, List<File> files, SelectionListener listener) {
        this.files = files;
        this.context = context;
        this.listener = listener;

        selected = new boolean[files.size()];
        selectionMode = false;
        selectedPaths = new ArrayList<>();
        saveFolder = MediaSaver.getInstance().getSavePath(context);

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_splash);

    }

    /**
     * Clears both selection stores whichever mode is set, then rebinds every row so the checkbox
     * visibility matches the new mode.
     */
    public void setSelectionMode(boolean selectionMode) {
        selectedPaths.removeAll(selectedPaths);
        this.selectionMode = selectionMode;

        for (int i = 0; i < selected.length;  i++) {
            selected[i] = false;
        }

        // A full rebind is needed because onBindViewHolder is where checkbox visibility is derived
        // from selectionMode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }




    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_adapter_view,parent, false);
        return new StoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull StoryViewHolder viewHolder,  int position) {

        System.out.println("DashboardStoriesAdapter.onBindViewHolder ding ding >>>>> "+ context);
         // Only names ending in .mp4 get a video thumbnail and the video icon; other rows hide the
         // icon, since a recycled holder may still show it from an earlier video.
         if (files.get(position).getAbsoluteFile().getName().endsWith(".mp4")){
             Bitmap bm = ThumbnailUtils.createVideoThumbnail(files.get(position).getAbsolutePath(),MediaStore.Video.Thumbnails.MINI_KIND);
             RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(),bm);
             dr.setCircular(true);

             System.out.println("i m in showcase");
                  viewHolder.thumbnail.setBackgroundDrawable(dr);
                  viewHolder.videoIcon.setVisibility(View.VISIBLE);
         }else{
             viewHolder.videoIcon.setVisibility(View.GONE);

         }

        // Picasso loads the file itself into the thumbnail for every row, videos included.
        Picasso.get().load(files.get(position).getAbsoluteFile()).into(viewHolder.thumbnail);
        viewHolder.thumbnail.setAnimation(fadeAnimation);


        // a long press switches the list into selection mode
        viewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unlike setSelectionMode, this leaves selected and selectedPaths as they are and
                // just rebinds all rows so each now shows a checkbox.
                selectionMode = true;
                listener.showActionButtons();
                notifyDataSetChanged();
                return true;
            }
        });


        // In selection mode exactly one of the two checkboxes is visible, chosen from
        // selected[position]; outside it both are hidden.
        if (selectionMode) {
            System.out.println("sdgfshgdja>>>>001");
            viewHolder.uncheckedCheckbox.setVisibility(View.VISIBLE);
            viewHolder.checkedCheckbox.setVisibility(View.GONE);

            if (selected[position])  {
                viewHolder.checkedCheckbox.setVisibility(View.VISIBLE);
                viewHolder.uncheckedCheckbox.setVisibility(View.GONE);
            } else if (!selected[position]) {
                viewHolder.checkedCheckbox.setVisibility(View.GONE);
                viewHolder.uncheckedCheckbox.setVisibility(View.VISIBLE);
            }
        } else {
            System.out.println("sdgfshgdja>>>>002");
            viewHolder.checkedCheckbox.setVisibility(View.GONE);
            viewHolder.uncheckedCheckbox.setVisibility(View.GONE);
        }

        viewHolder.uncheckedCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking updates both stores; with items 0 and 2 checked, selectedPaths holds
                // two paths and the listener receives 2.
                selected[position] = true;

                if (!selectedPaths.contains(files.get(position).getAbsolutePath()))
                    selectedPaths.add(files.get(position).getAbsolutePath());

                viewHolder.uncheckedCheckbox.setVisibility(View.GONE);
                viewHolder.checkedCheckbox.setVisibility(View.VISIBLE);
                listener.onSelectionCountChanged(selectedPaths.size());
            }
        });

        viewHolder.checkedCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking mirrors the checked case, removing the path only if present so the
                // count cannot drop below the real number.
                selected[position] = false;

                if (selectedPaths.contains(files.get(position).getAbsolutePath()))
                    selectedPaths.remove(files.get(position).getAbsolutePath());

                viewHolder.uncheckedCheckbox.setVisibility(View.VISIBLE);
                viewHolder.checkedCheckbox.setVisibility(View.GONE);
                listener.onSelectionCountChanged(selectedPaths.size());
            }
        });

        // The tap listener is built with the file and position of this bind.
        viewHolder.thumbnail.setOnClickListener(createItemClickListener(files.get(position),position,viewHolder.checkedCheckbox,viewHolder.uncheckedCheckbox));

    }

    /**
     * The returned listener checks selectionMode at click time, not bind time, so a row bound
     * before a long press still toggles selection afterwards.
     */
    public final View.OnClickListener createItemClickListener(final File file, final int position,ImageView checked,ImageView unChecked) {



        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("my list postion on clic " + file.getAbsoluteFile().lastModified());
                if (selectionMode) {
                    // The current state is read from which checkbox view is visible rather than
                    // from selected[]; the two agree because binding and the checkbox clicks set
                    // both together.
                    if (checked.getVisibility() == View.VISIBLE) {
                        unChecked.setVisibility(View.VISIBLE);
                        checked.setVisibility(View.GONE);
                        selected[position] = false;

                        if (selectedPaths.contains(files.get(position).getAbsolutePath()))
                            selectedPaths.remove(files.get(position).getAbsolutePath());
                    } else if (unChecked.getVisibility() == View.VISIBLE) {
                        checked.setVisibility(View.VISIBLE);
                        unChecked.setVisibility(View.GONE);
                        selected[position] = true;

                        if (!selectedPaths.contains(files.get(position).getAbsolutePath()))
                            selectedPaths.add(files.get(position).getAbsolutePath());
                    }
                } else {

                    // Only .jpg and .mp4 open a viewer; any other extension does nothing on tap
                    // apart from the count report below.
                    if (file.getAbsolutePath().endsWith(".jpg")) {

                        Intent in = new Intent(context, StoryShowCaseActivity.class);
                        in.putExtra("position", position);
                        // The authority is the package name plus ".provider", which must match a
                        // FileProvider declared with that authority, and the read-permission flag
                        // lets the opened activity read the content URI.
                        imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(file.getAbsolutePath()));
                        in.putExtra("imageuri_new", imageUri.toString());
                        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(in);
                    } else if (file.getAbsolutePath().endsWith(".mp4")) {
                        Intent in = new Intent(context, VideoActivity.class);

                        videoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(file.getAbsolutePath()));
                        in.putExtra("video", videoUri.toString());
                        // The video screen gets the content URI, the raw path, and the
                        // last-modified time in milliseconds as a string.
                        in.putExtra("videopath",file.getAbsolutePath());
                        in.putExtra("timedate",String.valueOf(file.getAbsoluteFile().lastModified()));
                        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(in);
                    }
                }

                // The count is reported after every tap, even outside selection mode, where it is
                // unchanged.
                listener.onSelectionCountChanged(selectedPaths.size());
            }
        };
    }


    /**
     * Copies only the .mp4 entries with copyVideos and stores each result at the same index in
     * savedFlags; entries for other paths keep the default false. It then calls showSaveResult to
     * summarise.
     */
    public void saveSelected() {
        // Sized to selectedPaths so flag i always lines up with path i.
        savedFlags = new boolean[selectedPaths.size()];

        if (selectedPaths != null) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).endsWith(".mp4")) {
                    saveResult = MediaSaver.getInstance().copyVideos(context, selectedPaths.get(i), saveFolder, false);
                    savedFlags[i] = saveResult;
                }

            }

            showSaveResult();
        } else {
            Toast.makeText(context, "Please select item", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the selected statuses into the story folder: photos through MediaSaver.saveBitmap
     * (it shows "Saved"), videos copied as saveSelected copies them.
     */
    public void saveAllSelected() {
        // Each path is routed by extension, the return values are not kept, and no summary toast
        // follows.
        for (String path : selectedPaths) {
            if (path.endsWith(".mp4")) {
                MediaSaver.getInstance().copyVideos(context, path, saveFolder, false);
            } else {
                MediaSaver.getInstance().saveBitmap(context, path);
            }
        }
    }

    /**
     * With one path, a single message comes from savedFlags[0]; with three paths and flags true,
     * false, false, falseCount is 2 and the toast reads "2 already exist"; an empty selection
     * shows nothing.
     */
    public final void showSaveResult() {
        if (selectedPaths.size() == 1) {
            if (savedFlags[0]) {
                Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Video already exists", Toast.LENGTH_SHORT).show();
            }
        } else if (selectedPaths.size() > 1) {
            int falseCount = 0;
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (!savedFlags[i]) {
                    falseCount++;
                }
            }

            if (falseCount > 0) {
                Toast.makeText(context, falseCount + " already exist", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Videos saved", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Looks up the four row views from dashboard_adapter_view once per inflated row, so binding
     * does not repeat findViewById.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView thumbnail;
        public ImageView videoIcon, checkedCheckbox, uncheckedCheckbox;


        public StoryViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.civ_adapter);
            videoIcon = itemView.findViewById(R.id.video_icon);
            checkedCheckbox = itemView.findViewById(R.id.checked_checkbox);
            uncheckedCheckbox = itemView.findViewById(R.id.unchecked_checkbox);


        }
    }


}
