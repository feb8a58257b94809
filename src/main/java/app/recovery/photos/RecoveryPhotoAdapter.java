/*
 * Holds and displays the list of recoverable cached photos in a RecyclerView, with a thumbnail and
 * a selection checkbox per row. The adapter keeps the list and a running selected count. Each
 * checkbox click sets the CacheFile's checked flag, adjusts the count and reports it to the
 * PhotoListener. Items arrive one at a time through addPhoto or in batches through addPhotos and
 * replacePhotos. Sorting by date or size logs an analytics event through the stored Context before
 * it reorders the list, and every sort ends with a full refresh.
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
import app.gallery.core.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecoveryPhotoAdapter extends RecyclerView.Adapter<RecoveryPhotoAdapter.PhotoViewHolder> {
    /**
     * Used only to pass to Analytics.logEvent when sorting.
     */
    private Context context;
    private List<CacheFile> photos = new ArrayList<>();
    private final PhotoListener listener;
    /**
     * Changed by checkbox clicks in the holders and reset only by clearSelection and clear.
     */
    private int selectedCount;

    public RecoveryPhotoAdapter(Context context, PhotoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }


    /**
     * Refreshes only while the list holds fewer than 50 items: after the 49th add the size is 49
     * and the list refreshes, but the 50th and later adds do not.
     */
    public void addPhoto(CacheFile photo) {
        photos.add(photo);
        if(photos.size() < 50)
        notifyDataSetChanged();
    }

    /**
     * Appends the batch in its given order and refreshes once for the whole batch.
     */
    public void addPhotos(List<CacheFile> photos) {
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    /**
     * Resets the flags on all items, not only the visible ones, so getSelectedPhotos returns an
     * empty list afterwards.
     */
    public void clearSelection() {
        selectedCount = 0;
        for (CacheFile photo : photos) {
            photo.setChecked(false);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_photo_row, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        CacheFile photo = photos.get(position);

        // Listeners are attached on every bind, so a recycled holder points at the photo now at
        // this position.
        holder.bind(photo, listener);
        // Restores the checkbox from the model, because the recycled view may still show the
        // previous item's state.
        holder.selectionBox.setChecked(photo.isChecked());
        String name = photo.getName();
        // getName() is used as the file path, and the placeholder shows until Picasso finishes
        // loading it.
        Picasso.get().load(new File(name))
                .placeholder(R.drawable.transparent)
                .fit()
                .centerCrop()
                .transform(new RoundedCornersTransformation(20, 0))
                .into(holder.image);


    }

    /**
     * Indices are looked up one at a time after each removal, so each lookup matches the current
     * list; every photo passed in must be present, because index -1 makes remove throw.
     */
    public void removePhotos(List<CacheFile> photos) {
        for (CacheFile photo : photos) {
            int index = this.photos.indexOf(photo);
            this.photos.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Replaces the whole contents, then sort reorders them, logs the event and refreshes once; an
     * order outside 1 to 3 keeps the files as given.
     */
    public void replacePhotos(List<CacheFile> files, int order) {
        photos.clear();
        photos.addAll(files);
        sort(order);
    }

    /**
     * 1 is newest first, 2 oldest first and 3 smallest first, and each logs its own event before
     * sorting; other values skip both the logging and the sort but still refresh.
     */
    public void sort(int order) {
        if (order == 1) {
            Analytics.logEvent(context, "AN_Image_Recovery_Sort_Recent");
            Collections.sort(photos, new NewestFirstComparator());
        } else if (order == 2) {
            Analytics.logEvent(context, "AN_Image_Recovery_Sort_Oldest");
            Collections.sort(photos, new OldestFirstComparator());
        } else if (order == 3) {
            Analytics.logEvent(context, "AN_Image_Recovery_Sort_Size");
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
     * Collects the checked items in display order, giving a new list on each call.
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
            itemView.setOnClickListener(v -> listener.onPhotoClicked(getAdapterPosition(), photo));

            selectionBox.setOnClickListener(v -> {

                // The CheckBox has already toggled when the click listener runs, so this is the
                // new state.
                boolean checked = selectionBox.isChecked();
                photo.setChecked(checked);
                if (photo.isChecked()) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                // Passes the updated running count together with the photo that just changed.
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

    public static class NewestFirstComparator extends NameComparator {
        public int compare(CacheFile first, CacheFile second) {
            // A larger date comes first: dates 5 and 3 give -1, putting 5 ahead of 3.
            if (first.getDate() > second.getDate()) return -1;
            else if (first.getDate() < second.getDate()) return 1;
            else return super.compare(first, second);
        }
    }

    public static class SizeComparator extends NameComparator {
        public int compare(CacheFile first, CacheFile second) {
            // Ascending by size; equal sizes fall back to the case-insensitive path order.
            if (first.getSize() > second.getSize()) return 1;
            else if (first.getSize() < second.getSize()) return -1;
            else return super.compare(first, second);
        }
    }

    public static class NameComparator implements Comparator<CacheFile> {

        public int compare(CacheFile first, CacheFile second) {
            // Equal paths that differ only in case return 0, so the stable sort keeps their
            // existing order.
            return first.getPath().compareToIgnoreCase(second.getPath());
        }
    }

}
