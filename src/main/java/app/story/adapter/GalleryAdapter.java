/*
 * Shows a grid of image and video files, lets the user pick several by long-press or checkbox
 * taps, and then deletes or shares the picked ones. onBindViewHolder fills each row and wires
 * listeners that read and write three shared pieces of state: the selectionMode flag, the selected
 * array and the selectedPaths list. After a change they report the new count through the
 * SelectionListener. updateList, selectAll and setSelectionMode reset or rebuild that state from
 * outside. confirmDelete asks before deleteSelected acts on the flags, and shareSelected hands
 * selectedPaths on.
 */
package app.story.adapter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.Activity.GalleryStoryCaseActivity;
import com.teltarex.gallery.statusDownloader.Activity.VideoActivity;
import com.squareup.picasso.Picasso;

import app.gallery.status.core.prefs.AdLoader;
import app.gallery.main.status.listener.DeleteCallback;
import app.gallery.main.status.listener.SelectionListener;
import app.gallery.status.AdViewFactory;
import app.gallery.status.MediaSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of files with a selection mode. selected[] is indexed by adapter position,
 * in step with files. It is sized from the list given to the constructor or to updateList.
 * selectedPaths holds the chosen paths without duplicates, so its size is the count reported to the
 * listener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    /**
     * Used for thumbnails, toasts, dialogs and starting activities; shareSelected casts it to
     * AppCompatActivity, so it must be one for that call.
     */
    public Context context;
    /**
     * deleteSelected removes entries from this list in place, so the list given to the constructor
     * or to updateList must support remove.
     */
    public List<File> files;

    public SelectionListener listener;
    /**
     * When true, every row shows a checkbox and a tap toggles the item instead of opening a
     * viewer; a long press turns it on, deleteSelected turns it off.
     */
    public boolean selectionMode;
    public boolean[] selected;

    public List<String> selectedPaths;
    /**
     * Receives the number of files left after deleteSelected.
     */
    public DeleteCallback deleteCallback;

    /**
     * Starts outside selection mode with every flag false; the AdLoader instance is created and
     * not kept.
     */
    public GalleryAdapter(List<File> files, Context context, SelectionListener listener, DeleteCallback deleteCallback) {
        this.files = files;
        this.context = context;
        this.listener = listener;
        this.deleteCallback = deleteCallback;
        this.selectionMode = false;
        this.selected = new boolean[files.size()];
        this.selectedPaths = new ArrayList<>();
        new AdLoader(context);
        System.out.println("my own gallery item " + this.files.size());

    }

    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.own_gallary_items, parent, false);

        return new GalleryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final GalleryViewHolder holder, final int position) {
        // The name decides the row kind: "clip.mp4" shows the video icon and gets a frame
        // thumbnail, while "photo.jpg" shows the preview icon only.
        if (files.get(position).getAbsoluteFile().getName().endsWith(".mp4")) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.previewIcon.setVisibility(View.GONE);
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(files.get(position).getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), thumb);
            dr.setCircular(false);
            System.out.println("i m in showcase");
            holder.image.setBackgroundDrawable(dr);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
            holder.previewIcon.setVisibility(View.VISIBLE);

        }
        // Every file, video or not, is loaded into the image by Picasso, fitted and
        // center-cropped; for a video the thumbnail set above stays as the background.
        Picasso.get().load(new File(files.get(position).getPath())).fit().centerCrop().into(holder.image);
        System.out.println("my data is here dqgasdG " + this.files.size());

        // A long press always enters selection mode and toggles this one item; membership in
        // selectedPaths, not selected[], decides which way it goes, and both are updated together.
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectionMode = true;
                if (selectedPaths.contains(files.get(position).getPath())) {
                    holder.uncheckedBox.setVisibility(View.VISIBLE);
                    holder.checkedBox.setVisibility(View.GONE);
                    // Item already selected, remove it from selected items
                    selectedPaths.remove(files.get(position).getPath());
                    selected[position] = false;
                } else {
                    holder.uncheckedBox.setVisibility(View.GONE);
                    holder.checkedBox.setVisibility(View.VISIBLE);
                    // Item not yet selected, add it to selected items
                    selectedPaths.add(files.get(position).getPath());
                    selected[position] = true;
                }

                // Notify the listener about the selection count change
                listener.onSelectionCountChanged(selectedPaths.size());
                listener.showActionButtons();

                // Rebinds every row so the others also show their checkboxes under the new
                // selectionMode.
                notifyDataSetChanged();
                return true;
            }
        });

        // Box visibility is rebuilt from selected[position] on each bind, so a recycled holder
        // shows this item's state, not the previous one's.
        if (selectionMode) {
            System.out.println("sdgfshgdja>>>>001");
            holder.uncheckedBox.setVisibility(View.VISIBLE);
            holder.checkedBox.setVisibility(View.GONE);
            if (selected[position]) {
                holder.checkedBox.setVisibility(View.VISIBLE);
                holder.uncheckedBox.setVisibility(View.GONE);

            } else {
                holder.checkedBox.setVisibility(View.GONE);
                holder.uncheckedBox.setVisibility(View.VISIBLE);

            }
        } else {
            System.out.println("sdgfshgdja>>>>002");
            holder.checkedBox.setVisibility(View.GONE);
            holder.uncheckedBox.setVisibility(View.GONE);
        }
        // Handle unchecked box click
        holder.uncheckedBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark the checkbox as selected
                selected[position] = true;
                // The contains check keeps the list free of duplicates when the path is already
                // there, for example after selectAll.
                if (!selectedPaths.contains(files.get(position).getPath())) {
                    // Item not already selected, add it to selected items
                    selectedPaths.add(files.get(position).getPath());
                }

                // Update the visibility of the checkboxes
                holder.uncheckedBox.setVisibility(View.GONE);
                holder.checkedBox.setVisibility(View.VISIBLE);
                // Only this holder's boxes change, so no rebind is done; the listener just gets
                // the new count.
                listener.onSelectionCountChanged(selectedPaths.size());
            }
        });

        // Handle checked box click
        holder.checkedBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mark the checkbox as unselected
                selected[position] = false;


                // Removal is by path text, so the entry equal to this file's path is dropped.
                if (selectedPaths.contains(files.get(position).getPath())) {
                    // Item selected, remove it from selected items
                    selectedPaths.remove(files.get(position).getPath());

                }

                // Update the visibility of the checkboxes
                holder.uncheckedBox.setVisibility(View.VISIBLE);
                holder.checkedBox.setVisibility(View.GONE);
                listener.onSelectionCountChanged(selectedPaths.size());
            }
        });

        // Built on each bind with this row's file, position and boxes, so the tap acts on the item
        // currently shown.
        View.OnClickListener itemClickListener = createItemClickListener(files.get(position), position, holder.checkedBox, holder.uncheckedBox);

        holder.image.setOnClickListener(itemClickListener);


    }
    /**
     * The list is replaced and selected[] is rebuilt for it from selectedPaths, which keeps its
     * contents.
     */
    public void updateList(List<File> newFiles){
        this.files = newFiles;
        this.selected = new boolean[newFiles.size()];
        // Example: with selectedPaths holding "/a.jpg" and newFiles [/b.jpg, /a.jpg], selected
        // becomes [false, true].
        for (int i = 0; i < newFiles.size(); i++) selected[i] = selectedPaths.contains(newFiles.get(i).getPath());
        notifyDataSetChanged();

    }

    /**
     * Sets every flag to select and brings selectedPaths in line with it without duplicates. The
     * count is reported, then all rows are rebound.
     */
    public void selectAll(boolean select) {
        for (int i = 0; i < files.size(); i++) {
            selected[i] = select;

            // Deselecting removes only the paths of files in the current list; any other paths in
            // selectedPaths remain.
            if (select) {
                if (!selectedPaths.contains(files.get(i).getPath())) {
                    selectedPaths.add(files.get(i).getPath());
                }
            } else {
                if (selectedPaths.contains(files.get(i).getPath())) {
                    selectedPaths.remove(files.get(i).getPath());
                }
            }
        }

        listener.onSelectionCountChanged(selectedPaths.size());
        notifyDataSetChanged();
    }
    /**
     * With nothing selected a toast is shown and no dialog opens; otherwise deleteSelected runs
     * only after the positive button.
     */
    public void confirmDelete() {
        if (selectedPaths.size() < 1) {
            Toast.makeText(context, "Please select images", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.delete_file));
            builder.setMessage(context.getResources().getString(R.string.photo_delete_msg))

                    .setPositiveButton(context.getResources().getString(app.pnd.adshandler.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                            deleteSelected();
                        }
                    })
                    .setNegativeButton(context.getResources().getString(app.pnd.adshandler.R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            // Button colours are set in onShow because the dialog's buttons are only reachable
            // once it is shown.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(context.getResources().getColor(R.color.app_theme_color));
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(context.getResources().getColor(R.color.text_color_dash));
                }
            });

            alert.show();
        }
    }

    /**
     * Walks from the end so removing index i leaves the indexes still to visit unchanged. Example:
     * files [a, b, c] with flags [true, false, true] removes c at i=2, then a at i=0, leaving [b].
     * Paths ending in "mp4" go through deleteFile; others go to MediaSaver.removePending.
     */
    public final void deleteSelected() {

        for (int i = files.size() - 1; i >= 0; i--) {
            if (selected[i]) {
                System.out.println("GalleryAdapter.GalleryAdapter...22delete");
                if (files.get(i).getPath().endsWith("mp4")) {
                    deleteFile(files.get(i).getPath());
                } else {
                    MediaSaver.getInstance().removePending(context, files.get(i).getPath());
                }
                files.remove(i);
                selected[i] = false;
            }
        }

        // Reports the remaining count, then leaves selection mode and rebinds so the checkboxes
        // disappear.
        deleteCallback.onStatusCountChanged(files.size());
        selectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * The argument is a plain file path. The media store entry is removed before the file itself.
     * Both results serve only for logging or are ignored.
     */
    public final void deleteFile(String path) {
        File file = new File(path);

        ContentResolver contentResolver = context.getContentResolver();
        boolean isDelete = AdViewFactory.deleteFromMediaStore(contentResolver, file);
        System.out.println("delete here on fun " + isDelete);
        file.delete();
    }


    /**
     * Entering and leaving both clear every flag and the path list, so a new selection always
     * starts empty.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Clear all selected items
        for (int i = 0; i < files.size(); i++) {
            selected[i] = false;
        }
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * In selection mode the visible box decides the toggle, and if neither box is visible nothing
     * happens. Outside it the extension picks a viewer: ".jpg" opens GalleryStoryCaseActivity,
     * ".mp4" opens VideoActivity, and any other name, such as "a.png", does nothing.
     */
    public final View.OnClickListener createItemClickListener(final File file, final int position, final ImageView checkedBox, final ImageView uncheckedBox) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectionMode) {
                    // Handle selection mode click
                    if (checkedBox.getVisibility() == View.VISIBLE) {
                        // Checked box visible, mark it unchecked
                        uncheckedBox.setVisibility(View.VISIBLE);
                        checkedBox.setVisibility(View.GONE);
                        selected[position] = false;

                        // Remove the selected item from the list
                        if (selectedPaths.contains(files.get(position).getPath())) {
                            // Item already selected, remove it from selected items
                            selectedPaths.remove(files.get(position).getPath());
                        }

                        // Notify the listener about the selection count change
                        listener.onSelectionCountChanged(selectedPaths.size());



                    } else if (uncheckedBox.getVisibility() == View.VISIBLE) {
                        // Unchecked box visible, mark it checked
                        checkedBox.setVisibility(View.VISIBLE);
                        uncheckedBox.setVisibility(View.GONE);
                        selected[position] = true;

                        // Track the selected items
                        if (!selectedPaths.contains(files.get(position).getPath())) {
                            // Item not yet selected, add it to selected items
                            selectedPaths.add(files.get(position).getPath());
                        }

                        // Notify the listener about the selection count change
                        listener.onSelectionCountChanged(selectedPaths.size());
                    }
                } else {
                    if (file.getPath().endsWith(".jpg")) {
                        Intent intent = new Intent(context, GalleryStoryCaseActivity.class);
                        intent.putExtra("position", position);
                        // The row's adapter position and the path, passed through a Uri, go to the
                        // image viewer.
                        intent.putExtra("imageuri", Uri.parse(file.getPath()).toString());
                        context.startActivity(intent);

                    } else if (file.getPath().endsWith(".mp4")) {
                        // timedate is the file's last-modified time in milliseconds as decimal
                        // text, which File gives as 0 when the file is absent.
                        Intent intent = new Intent(context, VideoActivity.class).putExtra("boolean_videogallery", true)
                                .putExtra("timedate", String.valueOf(file.lastModified()))
                                .putExtra("video", file.getPath());
                        context.startActivity(intent);
                    }

                }


            }
        };
    }

    /**
     * With an empty selection only a toast is shown; otherwise the live selectedPaths list is
     * handed to MediaSaver along with the context cast to AppCompatActivity.
     */
    public void shareSelected() {
        if (selectedPaths.size() < 1) {
            Toast.makeText(context, "Please select images", Toast.LENGTH_SHORT).show();
        } else {
            MediaSaver.getInstance().shareFiles((AppCompatActivity) context, selectedPaths);
        }
    }


    /**
     * Looks each view up once when the row is created, so every later bind reuses the same
     * references.
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView videoIcon, image, checkedBox, uncheckedBox, previewIcon;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(butterknife.R.id.title);
            videoIcon = itemView.findViewById(R.id.galleryVideoicon);
            image = itemView.findViewById(R.id.galleryImage);
            checkedBox = itemView.findViewById(R.id.checked_checkbox);
            uncheckedBox = itemView.findViewById(R.id.unchecked_checkbox);
            previewIcon = itemView.findViewById(R.id.gallerypreviewicon);
        }
    }

}
