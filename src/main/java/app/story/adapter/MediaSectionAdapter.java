/*
 * Lists media grouped into sections, each under a date header, in a sectioned RecyclerView.
 * sections maps a section index to its items, and each header label comes from the first item's
 * date. A tap on an item either opens VideoActivity for it or, when checkboxVisible is true,
 * toggles its checkbox and writes the result back through setSelected. The selection state
 * therefore lives on the MediaData objects and not in the adapter.
 */
package app.story.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.Activity.VideoActivity;
import com.teltarex.gallery.statusDownloader.utils.MediaData;
import com.squareup.picasso.Picasso;

import app.gallery.status.core.prefs.AdLoader;
import app.status.gallery.PlaceholderFragment;
import app.gallery.status.DateLabels;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MediaSectionAdapter extends SectionedRecyclerViewAdapter<MediaSectionAdapter.MediaViewHolder> {

    public Context context;
    /**
     * Looked up by section index, and getSectionCount returns size, so the keys must run from 0 to
     * size-1 with no gaps.
     */
    public HashMap<Integer, List<MediaData>> sections;
    /**
     * Read on every bind and every tap; binds set checkbox visibility from it, and taps either
     * toggle or open the video.
     */
    public boolean checkboxVisible;

    public MediaSectionAdapter(HashMap<Integer, List<MediaData>> sections, Context context, PlaceholderFragment placeholderFragment) {
        this.sections = sections;
        this.context = context;
        new AdLoader(context);
        System.out.println("my own gallery item " + this.sections.size());

    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCount(int section) {
        System.out.println("my own gallery item001 " + sections.get(section).size());
        return sections.get(section).size();
    }

    @Override
    public void onBindHeaderViewHolder(MediaSectionAdapter.MediaViewHolder holder, int position, boolean expanded) {
        // The label is built from the first item's date, so every section must hold at least one
        // item.
        holder.title.setText(DateLabels.formatDateLabel(sections.get(position).get(0).getDate()));
    }

    @Override
    public void onBindFooterViewHolder(MediaSectionAdapter.MediaViewHolder holder, int section) {

    }

    @Override
    public void onBindViewHolder(final MediaSectionAdapter.MediaViewHolder holder, int section, int itemPosition, int absolutePosition) {

        // A frame thumbnail from the path becomes the background, and Picasso then loads the same
        // file into the image on top of it.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(sections.get(section).get(itemPosition).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), thumb);
        dr.setCircular(false);
        holder.image.setBackgroundDrawable(dr);

        Picasso.get().load(new File(sections.get(section).get(itemPosition).getPath())).fit().centerCrop().into(holder.image);


        System.out.println("my data is here dqgasdG " + sections.size());

        // The check state comes from the item's own flag, so a recycled view never keeps another
        // item's tick.
        holder.checkBox.setChecked(sections.get(section).get(itemPosition).isSelected());

        if (!checkboxVisible) holder.checkBox.setVisibility(View.GONE);
        else holder.checkBox.setVisibility(View.VISIBLE);

    }


    @Override
    public MediaSectionAdapter.MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than -2 or -1 falls through to the footer layout.
        int layout = R.layout.list_item_footer;
        switch (viewType) {
            case -2: // section header
                layout = R.layout.db_item_header;
                break;
            case -1: // section item
                layout = R.layout.video_gallery;
                break;
            default:
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        return new MediaViewHolder(view, this, viewType);
    }

    /**
     * One holder class serves headers, items and footers; each field is filled from whichever
     * layout was inflated, and the adapter reference gives taps access to its sections and flag.
     */
    public static class MediaViewHolder extends SectionedViewHolder implements View.OnClickListener {

        public final TextView title;
        public final ImageView image;
        public final CheckBox checkBox;
        public final MediaSectionAdapter adapter;

        public MediaViewHolder(View itemView, final MediaSectionAdapter adapter, int viewType) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.galleryImage);
            checkBox = itemView.findViewById(R.id.checkbox);

            this.adapter = adapter;
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Header taps are ignored, and the footer check below skips footers as well.
            if (isHeader()) {
                return;

            }

            if (!isFooter()) {
                if (!adapter.checkboxVisible) {

                    // Sends the MediaData itself plus its section and relative position, its date
                    // as "timedate" and its path as "video".
                    adapter.context.startActivity(new Intent(adapter.context, VideoActivity.class).putExtra("_selected_image_path_", adapter.sections.get(getRelativePosition().section()).get(getRelativePosition().relativePos())).putExtra("section", getRelativePosition().section()).putExtra("relativepos", getRelativePosition().relativePos()).putExtra("boolean_videogallery", true).putExtra("timedate", adapter.sections.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDate()).putExtra("video", adapter.sections.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getPath()));

                } else {
                    // performClick flips the checkbox first, and its new state is copied onto the
                    // item; an unticked item becomes ticked and gets setSelected(true).
                    checkBox.performClick();
                    adapter.sections.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).setSelected(checkBox.isChecked());
                }
            }

        }

    }
}
