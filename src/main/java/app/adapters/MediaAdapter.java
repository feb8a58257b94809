/*
 * Shows a mixed list of SectionItem headings and Medium entries, picking a layout per view type
 * and loading thumbnails from the file paths with Glide. The selection is a set of file paths, not
 * positions, so it survives updateItems swapping the list. While selectMode is on, a tap toggles
 * an item; otherwise the tap goes to itemClick. Every selection change passes through
 * toggleSelection, toggleSelectAll or finishActMode, which redraw the whole list and report the
 * count and action visibility to the MediaActionListener. Each action reads getSelectedItems,
 * changes files and GalleryDatabase rows, then calls finishActMode and asks the listener to
 * refresh.
 */
package app.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.simplemobiletools.commons.extensions.ContextKt;
import com.simplemobiletools.commons.models.FileDirItem;
import com.simplemobiletools.commons.views.FastScroller;
import com.simplemobiletools.commons.views.MyRecyclerView;
import com.teltarex.gallery.R;
import com.teltarex.gallery.databases.GalleryDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;

import app.config.AppConfig;
import app.config.GalleryConfig;
import app.dialogs.DeleteWithRememberDialog;
import app.gallery.core.helpers.FolderFinder;
import app.listeners.MediaActionListener;
import app.models.Medium;
import app.models.SectionItem;
import app.models.ThumbnailItem;
import app.transform.ViewTypes;
import core.gallery.resources.common.BaseSimpleActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The media grid or list with its date headings. A long press starts selecting; the selection's
 * actions (hide, favourites, copy, move, share, delete, properties) are run from here.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder maps ITEM_SECTION to the heading
     * layout and ITEM_MEDIUM to the list or grid layout.
     */
    private static final int ITEM_SECTION = 0;
    private static final int ITEM_MEDIUM = 1;

    private final BaseSimpleActivity activity;
    private ArrayList<ThumbnailItem> media;
    private final MediaActionListener listener;
    private final String path;
    private final MyRecyclerView recyclerView;
    private final Function1<Object, Unit> itemClick;
    /**
     * Selected file paths; as a set it ignores a path added twice, and rows are matched against it
     * by path on every bind, never by position.
     */
    private final LinkedHashSet<String> selectedPaths = new LinkedHashSet<>();
    private final boolean isListView;
    /**
     * Turned on by a long press or select all and off only by finishActMode; while it is on, taps
     * toggle an item instead of opening it.
     */
    private boolean selectMode;
    private boolean thumbnailsRounded;
    private boolean showExtendedDetails;
    private int textColor;
    private int primaryColor;

    public MediaAdapter(BaseSimpleActivity activity, ArrayList<ThumbnailItem> media, MediaActionListener listener,
                        boolean isAGetIntent, boolean allowMultiplePicks, String path, MyRecyclerView recyclerView,
                        FastScroller fastScroller, Function1<Object, Unit> itemClick) {
        this.activity = activity;
        this.media = media;
        this.listener = listener;
        this.path = path;
        this.recyclerView = recyclerView;
        this.itemClick = itemClick;
        GalleryConfig config = AppConfig.prefs(activity);
        // An empty path means all media and is looked up as show_all. The field is final, so a
        // different view type needs a new adapter.
        isListView = config.getViewType(path.isEmpty() ? "show_all" : path) == ViewTypes.LIST;
        thumbnailsRounded = config.getThumbnailsRounded();
        showExtendedDetails = config.getShowExtendedDetails();
        textColor = config.getTextColor();
        primaryColor = config.getPrimaryColor();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return media.get(position) instanceof SectionItem ? ITEM_SECTION : ITEM_MEDIUM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ITEM_SECTION ? R.layout.item_media_section : isListView ? R.layout.item_media_list : R.layout.item_media_grid;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View view = holder.itemView;
        ThumbnailItem item = media.get(position);
        if (item instanceof SectionItem) {
            TextView title = view.findViewById(R.id.section_title);
            title.setText(((SectionItem) item).title);
            title.setTextColor(textColor);
            return;
        }
        Medium medium = (Medium) item;
        // The check mark is drawn from selectedPaths on every bind, which is why each selection
        // change calls notifyDataSetChanged.
        boolean selected = selectedPaths.contains(medium.path);
        view.findViewById(R.id.medium_check).setVisibility(selected ? View.VISIBLE : View.GONE);
        // The AND keeps the colour but cuts its alpha to bit 0x80: an opaque 0xFF1565C0 becomes
        // 0x801565C0, about half transparent, while any alpha below 0x80 becomes fully
        // transparent.
        view.findViewById(R.id.medium_check).setBackgroundColor(primaryColor & 0x80FFFFFF);
        view.findViewById(R.id.play_outline).setVisibility(medium.isVideo() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.favorite_marker).setVisibility(medium.isFavorite ? View.VISIBLE : View.GONE);
        TextView name = view.findViewById(R.id.medium_name);
        name.setText(medium.name);
        name.setTextColor(textColor);
        name.setVisibility(isListView || showExtendedDetails ? View.VISIBLE : View.GONE);
        ImageView thumbnail = view.findViewById(R.id.medium_thumbnail);
        if (thumbnailsRounded) {
            Glide.with(activity).load(new File(medium.path)).centerCrop().transform(new RoundedCorners(16)).into(thumbnail);
        } else {
            Glide.with(activity).load(new File(medium.path)).centerCrop().into(thumbnail);
        }
        // Listeners are set again on every bind and capture this row's medium, so a recycled view
        // never acts on the item it showed before.
        view.setOnClickListener(v -> {
            if (selectMode) {
                toggleSelection(medium);
            } else {
                itemClick.invoke(medium);
            }
        });
        // A long press always enters select mode and toggles. Long-pressing a selected item
        // therefore deselects it, and if that empties the set, toggleSelection ends select mode
        // again. Returning true consumes the press, so no click follows.
        view.setOnLongClickListener(v -> {
            selectMode = true;
            toggleSelection(medium);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return media.size();
    }

    private void toggleSelection(Medium medium) {
        // remove returns false when the path was absent, and then the path is added, so one call
        // toggles either way; an emptied set ends select mode through finishActMode instead of
        // reporting zero.
        if (!selectedPaths.remove(medium.path)) {
            selectedPaths.add(medium.path);
        }
        if (selectedPaths.isEmpty()) {
            finishActMode();
            return;
        }
        notifyDataSetChanged();
        listener.onSelectionChanged(true, selectedPaths.size());
        listener.setActionsVisible(true);
    }

    public ArrayList<Medium> getSelectedItems() {
        // Walks the list rather than the set, so the result is in display order, headings are
        // skipped, and a path no longer in the list yields nothing.
        ArrayList<Medium> selected = new ArrayList<>();
        for (ThumbnailItem item : media) {
            if (item instanceof Medium && selectedPaths.contains(((Medium) item).path)) {
                selected.add((Medium) item);
            }
        }
        return selected;
    }

    private ArrayList<Medium> getAllMedia() {
        ArrayList<Medium> all = new ArrayList<>();
        for (ThumbnailItem item : media) {
            if (item instanceof Medium) {
                all.add((Medium) item);
            }
        }
        return all;
    }

    /** Hide or unhide, add to or remove from favourites: each shows only when a selected item needs it. */
    public void prepareActionMenu(Menu menu, ArrayList<Medium> selected) {
        // One pass sets a flag for each state found. A hidden and a visible item selected together
        // show both hide and unhide; a selection of only favourites shows just remove from
        // favourites.
        boolean anyHidden = false, anyShown = false, anyFavorite = false, anyOther = false;
        for (Medium medium : selected) {
            anyHidden |= medium.isHidden();
            anyShown |= !medium.isHidden();
            anyFavorite |= medium.isFavorite;
            anyOther |= !medium.isFavorite;
        }
        menu.findItem(R.id.cab_hide).setVisible(anyShown);
        menu.findItem(R.id.cab_unhide).setVisible(anyHidden);
        menu.findItem(R.id.cab_add_to_favorites).setVisible(anyOther);
        menu.findItem(R.id.cab_remove_from_favorites).setVisible(anyFavorite);
    }

    /** With nothing selected only "select all" shows; with everything selected it hides. */
    public void setMenuItemVisibility(Menu menu, ArrayList<Medium> selected) {
        // The loop can only hide items, never show them. It keeps what prepareActionMenu decided
        // and hides everything when nothing is selected. Select all is set after the loop so its
        // own rule wins: with 3 media and 3 selected, 3 < 3 is false and it hides.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(item.isVisible() && !selected.isEmpty());
        }
        menu.findItem(R.id.cab_select_all).setVisible(selected.size() < getAllMedia().size());
    }

    public void toggleSelectAll(boolean select) {
        if (!select) {
            finishActMode();
            return;
        }
        selectMode = true;
        for (Medium medium : getAllMedia()) {
            selectedPaths.add(medium.path);
        }
        notifyDataSetChanged();
        listener.onSelectionChanged(true, selectedPaths.size());
        listener.setActionsVisible(true);
    }

    public void finishActMode() {
        selectMode = false;
        selectedPaths.clear();
        notifyDataSetChanged();
        listener.onSelectionChanged(false, 0);
        listener.setActionsVisible(false);
    }

    /** Leaves selection mode once the screen has put its own header back. */
    public void showDefaultHeader() {
        finishActMode();
    }

    /** Hiding puts a dot before the file name, unhiding takes the leading dots away. */
    public void hideItems(boolean hide) {
        GalleryConfig config = AppConfig.prefs(activity);
        // With the skip setting on, the rename runs at once. Otherwise the dialog's callback runs
        // it, storing the skip setting first when its remember flag is true, so later calls skip
        // the dialog.
        if (config.getSkipHideConfirmation()) {
            renameHidden(hide);
            return;
        }
        String message = activity.getString(hide ? R.string.hide_confirmation : R.string.unhide_confirmation);
        new DeleteWithRememberDialog(activity, message, hide, remember -> {
            if (remember) {
                config.setSkipHideConfirmation(true);
            }
            renameHidden(hide);
            return Unit.INSTANCE;
        });
    }

    private void renameHidden(boolean hide) {
        GalleryDatabase db = AppConfig.database(activity);
        for (Medium medium : getSelectedItems()) {
            // Hiding photo.jpg gives .photo.jpg; unhiding ..photo.jpg strips every leading dot and
            // gives photo.jpg.
            String name = hide ? "." + medium.name : medium.name.replaceFirst("^\\.+", "");
            File target = new File(medium.parentPath, name);
            // An unchanged name, such as unhiding a name without a leading dot, or a failed rename
            // leaves the file and database alone. After a rename the old row goes and a new
            // non-favourite row is added. The favourite flag then moves to the new path and is
            // cleared on the old one.
            if (!name.equals(medium.name) && new File(medium.path).renameTo(target)) {
                db.deleteMediaPath(medium.path);
                db.insertMedia(Collections.singletonList(Medium.fromFile(target, false)));
                db.setFavorite(target.getAbsolutePath(), medium.isFavorite);
                db.setFavorite(medium.path, false);
            }
        }
        // Must follow the loop, because finishActMode clears selectedPaths, which getSelectedItems
        // reads.
        finishActMode();
        listener.refreshItems();
    }

    public void updateFavorites(boolean add) {
        GalleryDatabase db = AppConfig.database(activity);
        for (Medium medium : getSelectedItems()) {
            // Both the database row and the in-memory Medium change, so rows show the new flag
            // even before the refresh.
            db.setFavorite(medium.path, add);
            medium.isFavorite = add;
        }
        finishActMode();
        listener.refreshItems();
    }

    public void moveItems() {
        copyItems(false);
    }

    /** Copies or moves the selection into a folder chosen from those that hold media. */
    public void copyItems(boolean isCopyOperation) {
        // The folder list is built on the calling thread by walking all of external storage before
        // the dialog opens; the chosen index maps back into this same list.
        ArrayList<String> folders = new FolderFinder(activity).getFolderPaths();
        new AlertDialog.Builder(activity)
                .setTitle(isCopyOperation ? R.string.copy_to : R.string.move_to)
                .setItems(folders.toArray(new String[0]), (dialog, which) -> copyMoveTo(folders.get(which), isCopyOperation))
                .show();
    }

    private void copyMoveTo(String folder, boolean isCopyOperation) {
        GalleryDatabase db = AppConfig.database(activity);
        int done = 0;
        ArrayList<Medium> selected = getSelectedItems();
        for (Medium medium : selected) {
            File source = new File(medium.path);
            File target = new File(folder, medium.name);
            // An existing target is skipped and not counted, so the toast then reports failure.
            // This includes the source itself when the chosen folder is its own.
            if (target.exists()) {
                continue;
            }
            try {
                if (isCopyOperation) {
                    Files.copy(source.toPath(), target.toPath());
                } else {
                    // A move hands the favourite flag to the new path and drops the old row. A
                    // copy keeps the original row, and its new row starts as not a favourite.
                    Files.move(source.toPath(), target.toPath());
                    db.deleteMediaPath(medium.path);
                    db.setFavorite(target.getAbsolutePath(), medium.isFavorite);
                    db.setFavorite(medium.path, false);
                }
                db.insertMedia(Collections.singletonList(Medium.fromFile(target, false)));
                done++;
            } catch (IOException ignored) {
            }
        }
        // Success only when every item went through: with 3 selected and one target already
        // present, done is 2 and the failure message shows.
        ContextKt.toast(activity, done == selected.size() ? (isCopyOperation ? R.string.copying_success : R.string.moving_success)
                : R.string.copy_move_failed, 0);
        finishActMode();
        listener.refreshItems();
    }

    public void showItemProperties() {
        ArrayList<Medium> selected = getSelectedItems();
        long size = 0;
        for (Medium medium : selected) {
            size += medium.size;
        }
        String text;
        // One item shows its name, path, size and date as dd.MM.yyyy HH:mm in the default locale;
        // several items show only the count and the total size.
        if (selected.size() == 1) {
            Medium medium = selected.get(0);
            text = activity.getString(R.string.properties_single, medium.name, medium.path, Formatter.formatFileSize(activity, size),
                    new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(medium.getDate()));
        } else {
            text = activity.getString(R.string.properties_multiple, selected.size(), Formatter.formatFileSize(activity, size));
        }
        new AlertDialog.Builder(activity).setTitle(R.string.properties).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    public void shareItems() {
        share(null);
    }

    public void shareToWhatsApp() {
        share("com.whatsapp");
    }

    private void share(String targetPackage) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Medium medium : getSelectedItems()) {
            // Each file is exposed through the app's FileProvider, whose authority is the package
            // name plus .provider; the read grant flag lets the receiving app open the URIs.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(medium.path)));
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        try {
            // A named package is started directly. If it is not installed, this throws
            // ActivityNotFoundException and the no-app toast shows; without a package, a chooser
            // is shown.
            if (targetPackage != null) {
                activity.startActivity(intent.setPackage(targetPackage));
            } else {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
            }
        } catch (ActivityNotFoundException e) {
            ContextKt.toast(activity, R.string.no_app_found, 0);
        }
    }

    /** Hands the selection to the screen to delete (or bin) and takes it off the list. */
    public void deleteSelected() {
        ArrayList<Medium> selected = getSelectedItems();
        ArrayList<FileDirItem> items = new ArrayList<>();
        for (Medium medium : selected) {
            items.add(new FileDirItem(medium.path, medium.name, false));
        }
        listener.onItemsDeleteRequested(items);
        // The selection is read before finishActMode clears selectedPaths, and removeAll drops the
        // items from the adapter's own list without waiting for the reload.
        media.removeAll(selected);
        finishActMode();
        listener.refreshItems();
    }

    public void updateItems(ArrayList<ThumbnailItem> newMedia) {
        // A copy, so later changes to the caller's list do not reach the adapter; selected paths
        // missing from the new list are dropped.
        media = new ArrayList<>(newMedia);
        ArrayList<String> paths = new ArrayList<>();
        for (Medium medium : getAllMedia()) {
            paths.add(medium.path);
        }
        selectedPaths.retainAll(paths);
        notifyDataSetChanged();
    }

    public boolean isSectionHeader(int position) {
        return position >= 0 && position < media.size() && media.get(position) instanceof SectionItem;
    }

    /** The fast scroller's bubble text for the item at the position, as the sorting orders it. */
    public String getHeaderText(int position, int sorting, String dateFormat, String timeFormat) {
        // Returns null for headings and out-of-range positions. The flags are tried in the order
        // name, size, then date: sorting 1 | 1024 gives the upper-cased first letter, B for
        // beach.jpg, and an empty name gives an empty string.
        if (position < 0 || position >= media.size() || !(media.get(position) instanceof Medium)) {
            return null;
        }
        Medium medium = (Medium) media.get(position);
        if ((sorting & GalleryConfig.SORT_BY_NAME) != 0) {
            return medium.name.isEmpty() ? "" : medium.name.substring(0, 1).toUpperCase();
        } else if ((sorting & GalleryConfig.SORT_BY_SIZE) != 0) {
            return Formatter.formatFileSize(activity, medium.size);
        }
        return new SimpleDateFormat(dateFormat + " " + timeFormat, Locale.getDefault()).format(medium.getDate());
    }

    public void setupZoomListener(MyRecyclerView.MyZoomListener zoomListener) {
        recyclerView.setupZoomListener(zoomListener);
    }

    public void setThumbnailsRounded(boolean rounded) {
        thumbnailsRounded = rounded;
        notifyDataSetChanged();
    }

    public void setShowExtendedDetails(boolean show) {
        showExtendedDetails = show;
        notifyDataSetChanged();
    }

    /** The sections come from loading, so the media are loaded again. */
    public void setUseGrouping(boolean useGrouping) {
        listener.refreshItems();
    }

    public void updateTextColor(int color) {
        textColor = color;
        notifyDataSetChanged();
    }

    public void updatePrimaryColor(int color) {
        primaryColor = color;
        notifyDataSetChanged();
    }
}
