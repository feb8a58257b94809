/*
 * Shows a list of cached photo files in a RecyclerView, one row per file, each with a thumbnail
 * and a selection checkbox. The adapter owns the list and a running count of selected rows. Rows
 * write checkbox changes straight into each CacheFile's checked flag and report the new count to
 * the PhotoListener. Callers add, remove, sort or clear items through the adapter, so each change
 * is followed by a RecyclerView notification, and getSelectedPhotos reads the checked flags back.
 * The comparators order items by date or by size, and each falls back to a case-insensitive path
 * order on ties.
 */
package app.recovery.photos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.gallery.R;
import com.squareup.picasso.Picasso;

import app.cache.model.CacheFile;
import app.gallery.restore.RoundedCornersTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    /**
     * Backing list in display order, so RecyclerView position n is index n here.
     */
    private List<CacheFile> photos = new ArrayList<>();
    private final PhotoListener listener;
    /**
     * Goes up or down by one on each checkbox click and is reset to zero only by clearSelection
     * and clear.
     */
    private int selectedCount;

    public PhotoAdapter(Context context, PhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_photo_row, parent, false);
        return new PhotoViewHolder(view);
    }

    /**
     * Appends after the existing items, keeping their order, then refreshes the whole list.
     */
    public void addPhotos(List<CacheFile> photos) {
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        CacheFile photo = photos.get(position);

        // Listeners are attached on every bind, so a recycled holder acts on the photo now at this
        // position and not on the one it showed before.
        holder.bind(photo, listener);
        // The checkbox state is taken from the model because a recycled view may still show the
        // state of a previous item.
        holder.selectionBox.setChecked(photo.isChecked());


        String name = photo.getName();
        // The file is built from getName(), so that value must be a path Picasso can open; the
        // transparent placeholder fills the view until decoding finishes.
        Picasso.get().load(new File(name))
                .placeholder(R.drawable.transparent)
                .fit()
                .centerCrop()
                .transform(new RoundedCornersTransformation(15, 0))
                .into(holder.image);

    }

    public void clearSelection() {
        selectedCount = 0;
        for (CacheFile photo : photos) {
            photo.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Each index is looked up after the previous removal, so it matches the list as it stands;
     * every given photo must be present by equals, because a missing one gives index -1 and remove
     * throws.
     */
    public void removePhotos(List<CacheFile> photos) {
        for (CacheFile photo : photos) {
            int index = this.photos.indexOf(photo);
            this.photos.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * 1 sorts newest first, 2 oldest first and 3 smallest first; any other value keeps the current
     * order but still refreshes.
     */
    public void sort(int order) {
        if (order == 1) {
            Collections.sort(photos, new NewestFirstComparator());
        } else if (order == 2) {
            Collections.sort(photos, new OldestFirstComparator());
        } else if (order == 3) {
            Collections.sort(photos, new SizeComparator());
        }
        notifyDataSetChanged();
    }

    public void clear() {
        selectedCount = 0;
        photos.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call from the checked flags, in display order, without using
     * selectedCount.
     */
    public List<CacheFile> getSelectedPhotos() {
        List<CacheFile> selected = new ArrayList<>();
        for (CacheFile photo : photos) {
            if (photo.isChecked()) {
                selected.add(photo);
            }
        }
        return selected;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public CheckBox selectionBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            selectionBox = itemView.findViewById(R.id.selection);
        }

        public void bind(CacheFile photo, PhotoListener listener) {
            // getAdapterPosition is read when the click happens, so it reflects any moves made
            // since the row was bound.
            itemView.setOnClickListener(v -> listener.onPhotoClicked(getAdapterPosition(), photo));

            selectionBox.setOnClickListener(v -> {

                // The CheckBox has already toggled when this listener runs, so isChecked gives the
                // new state.
                boolean checked = selectionBox.isChecked();
                photo.setChecked(checked);
                if (photo.isChecked()) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                listener.onSelectionChanged(selectedCount, photo);
            });
        }
    }

    public interface PhotoListener {
        void onPhotoClicked(int position, CacheFile photo);

        void onSelectionChanged(int length, CacheFile photo);
    }

    public static class OldestFirstComparator extends NameComparator {
        public int compare(CacheFile first, CacheFile second) {
            if (first.getDate() > second.getDate()) return 1;
            else if (first.getDate() < second.getDate()) return -1;
            else return super.compare(first, second);
        }
    }

    /**
     * A larger date sorts first: dates 5 and 3 compare to -1, so 5 comes before 3; equal dates
     * fall back to path order.
     */
    public static class NewestFirstComparator extends NameComparator {
        public int compare(CacheFile first, CacheFile second) {
            if (first.getDate() > second.getDate()) return -1;
            else if (first.getDate() < second.getDate()) return 1;
            else return super.compare(first, second);
        }
    }

    /**
     * Ascending by size, with ties broken by path.
     */
    public static class SizeComparator extends NameComparator {
        public int compare(CacheFile first, CacheFile second) {
            if (first.getSize() > second.getSize()) return 1;
            else if (first.getSize() < second.getSize()) return -1;
            else return super.compare(first, second);
        }
    }

    public static class NameComparator implements Comparator<CacheFile> {

        public int compare(CacheFile first, CacheFile second) {
            // Case-insensitive, so "a.jpg" and "A.jpg" compare equal and keep their relative order
            // under the stable Collections.sort.
            return first.getPath().compareToIgnoreCase(second.getPath());
        }
    }

}
