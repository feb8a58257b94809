/*
 * Drives the dashboard's media screens end to end under Robolectric on a 360x640 dp screen. Each
 * test writes files through GalleryFiles, sets preferences through AppConfig and SelectionPrefs,
 * builds DashBoardActivity and then acts on its views the way a user would. The start helpers set
 * the shared activity and grid fields, and item, text and the menu helpers read those fields. So
 * start must run before those helpers, and again whenever a new activity instance replaces the old
 * one. Work the app finishes later is awaited with GalleryFiles.waitFor conditions rather than
 * asserted at once. With grouping on, adapter positions include section headers; tests that turn
 * grouping off count files only.
 */
package app.gallery.media;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.gallery.DashBoardActivity;
import com.teltarex.gallery.R;
import com.teltarex.gallery.databases.GalleryDatabase;

import android.app.Dialog;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.teltarex.gallery.activities.ViewPagerActivity;
import com.teltarex.gallery.engineads.TransLaunchFullAdsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.AppConfig;
import app.resources.ResourceIds;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import app.gallery.GalleryFiles;
import app.models.Medium;
import app.resources.SelectionPrefs;
import core.gallery.resources.common.DefaultSelectionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GalleryScreensTest {
    /**
     * Permissions granted on this application in setUp apply to every activity the tests build
     * afterwards.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DashBoardActivity activity;
    /**
     * Assigned inside wait conditions, in start and in a few tests, so it refers to the grid of
     * the current dashboard.
     */
    private RecyclerView grid;

    /** FileProvider keeps each authority's roots in a static cache, while every test has its own storage. */
    @Before
    @After
    public void setUp() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Runs both before and after each test, so leftover state is reset on both sides; the
        // cache is cleared first so FileProvider resolves roots against this test's storage.
        GalleryFiles.settle();
        // Both storage permissions are granted up front so the dashboard does not stop at its
        // permission request; the storage-answer test denies write access again itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds and fully sets up a new dashboard, then waits for its grid to hold the given number
     * of adapter items.
     */
    private void start(int items) throws Exception {
        start(Robolectric.buildActivity(DashBoardActivity.class).setup(), items);
    }

    /**
     * Reuses an existing controller, as after recreate or resume; controller.get() is read again
     * because recreate swaps in a new activity instance. The condition needs a laid-out child as
     * well as the item count, so that item() finds bound view holders.
     */
    private void start(ActivityController<DashBoardActivity> controller, int items) throws Exception {
        activity = controller.get();
        GalleryFiles.waitFor(() -> (grid = activity.findViewById(R.id.media_frg_grid)) != null && grid.getAdapter() != null
                && grid.getAdapter().getItemCount() == items && grid.getChildCount() > 0);
    }

    /**
     * Stores a view choice before the dashboard starts, so the dashboard opens that view directly
     * instead of the selection screen.
     */
    private void showView(int position) {
        new SelectionPrefs(app).saveSelectedPos(position);
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so a
        // position that is not laid out fails here with a NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True only when a fragment of the type is both attached and visible; a fragment still held by
     * the manager but hidden does not count.
     */
    private boolean shows(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartAsksForAViewThenShowsAndKeepsIt() throws Exception {
        // One file, which the list below shows as two adapter items.
        GalleryFiles.write("DCIM/a.jpg", 10, 0);
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // With no saved choice, the dashboard shows the selection screen first.
        GalleryFiles.waitFor(() -> shows(DefaultSelectionFragment.class));
        // Choosing the list entry saves position 1 and view type 2 for show_all, as asserted
        // below.
        activity.findViewById(R.id.select_list).performClick();
        start(2);
        assertEquals(1, new SelectionPrefs(app).getSelectedPos());
        assertTrue(shows(MediaFragment.class));
        assertEquals(2, AppConfig.prefs(app).getViewType("show_all"));

        // A second dashboard goes straight to the media list because the choice is now saved.
        start(2);
        assertTrue(shows(MediaFragment.class));
    }

    @Test
    public void listsMediaInDateSectionsWithTotalScrollerAndPullToRefresh() throws Exception {
        File today = GalleryFiles.write("DCIM/today.jpg", 10, 0);
        // The video is one minute older than today.jpg, so today.jpg sits at position 1 and the
        // clip at position 2.
        GalleryFiles.write("DCIM/clip.mp4", 10, 0).setLastModified(today.lastModified() - 60_000);
        GalleryFiles.write("Pictures/old.png", 10, 5);
        showView(0);
        // Three files become five adapter items, with a section header at position 3.
        start(5);
        // The total counts files, not headers.
        assertEquals("Total : 3", text(R.id.total_file_size));
        assertEquals("today.jpg", ((TextView) item(1).findViewById(R.id.medium_name)).getText().toString());
        assertEquals(View.VISIBLE, item(2).findViewById(R.id.play_outline).getVisibility());
        assertTrue(item(3).findViewById(R.id.section_title) != null);
        // The header spans about two grid cells; integer division passes for any width ratio from
        // 2 up to just under 3.
        assertEquals(2, item(3).getWidth() / item(4).getWidth());
        assertTrue(activity.findViewById(R.id.media_vertical_fastscroller).isShown());

        GalleryFiles.write("DCIM/new.jpg", 10, 0);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.media_frg_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // One new file adds exactly one item, taking the count from 5 to 6, with no new header.
        GalleryFiles.waitFor(() -> grid.getAdapter().getItemCount() == 6);
    }

    @Test
    public void emptyListOffersTheFilterWhichRefetches() throws Exception {
        GalleryFiles.write("Movies/clip.mp4", 10, 0);
        // The stored filter value leaves this lone video out, so the list starts empty and the
        // second placeholder offers the filter.
        AppConfig.prefs(app).setFilterMedia(1);
        showView(0);
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        GalleryFiles.waitFor(() -> activity.findViewById(R.id.media_empty_text_placeholder_2).isShown());
        assertEquals(app.getString(R.string.no_media_with_filters), text(R.id.media_empty_text_placeholder));

        // The placeholder opens the filter dialog; ticking videos and confirming refetches, giving
        // two items for the one video.
        activity.findViewById(R.id.media_empty_text_placeholder_2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.filter_videos)).setChecked(true);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // grid is assigned here because start is not used in this test.
        grid = activity.findViewById(R.id.media_frg_grid);
        GalleryFiles.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void tapOpensImagesInThePagerAndVideosInAPlayer() throws Exception {
        File first = GalleryFiles.write("DCIM/a.jpg", 10, 2);
        GalleryFiles.write("DCIM/b.jpg", 10, 1);
        GalleryFiles.write("DCIM/c.mp4", 10, 0);
        // Without grouping, adapter positions are file positions; the path check shows a.jpg at
        // position 2 and c.mp4 at position 0.
        AppConfig.prefs(app).setUseGrouping(false);
        showView(1);
        start(3);
        item(2).performClick();
        // getNextStartedActivity consumes the recorded intent, so each tap is checked right after
        // it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.getAbsolutePath(), next.getStringExtra("path"));
        // The pager is built from the exact intent the tap produced and opens on the tapped image;
        // moving to page 1 shows b.jpg.
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, next).setup().get();
        assertEquals("a.jpg", ((TextView) pager.findViewById(R.id.medium_title)).getText().toString());
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("b.jpg", ((TextView) pager.findViewById(R.id.medium_title)).getText().toString());

        // The video goes to an external player through a content URI, which is why the
        // FileProvider cache is reset for each test.
        item(0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("video/*", next.getType());
        assertEquals("content", next.getData().getScheme());
    }

    @Test
    public void selectionDeletesIntoTheBinOrForGoodAndBackLeavesItThenExits() throws Exception {
        File binned = GalleryFiles.write("DCIM/a.jpg", 10, 3);
        File deleted = GalleryFiles.write("DCIM/b.jpg", 10, 2);
        GalleryFiles.write("DCIM/c.jpg", 10, 1);
        AppConfig.prefs(app).setUseGrouping(false);
        showView(0);
        start(3);
        // A long click starts selection mode, which replaces the normal toolbar with a selection
        // header.
        item(2).performLongClick();
        assertEquals("Selected : 1", text(R.id.fragment_header));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_container).getVisibility());
        // The bin is in use at this point, so delete moves the file under the bin root.
        activity.findViewById(R.id.bottom_delete).performClick();
        assertFalse(binned.exists());
        // The bin keeps the file's full absolute path beneath its root, so the copy is found at
        // root plus path.
        assertTrue(new File(AppConfig.getRecycleBinPath(app) + binned.getAbsolutePath()).exists());
        GalleryFiles.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // Turning the bin off makes the next delete permanent: neither the file nor a bin copy
        // remains.
        AppConfig.prefs(app).setUseRecycleBin(false);
        item(1).performLongClick();
        activity.findViewById(R.id.bottom_delete).performClick();
        assertFalse(deleted.exists() || new File(AppConfig.getRecycleBinPath(app) + deleted.getAbsolutePath()).exists());
        GalleryFiles.waitFor(() -> grid.getAdapter().getItemCount() == 1);

        item(0).performLongClick();
        // The first back press only leaves selection mode and starts nothing.
        activity.onBackPressed();
        GalleryFiles.waitFor(() -> !activity.findViewById(R.id.fragment_toolbar).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_actions).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A second back press, with nothing selected, starts the exit screen with type Exit.
        activity.onBackPressed();
        GalleryFiles.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("full_ads_type"));
    }

    /** Opens the menu and gives the list of its visible items, as the popup shows it. */
    private ListView openMenu() {
        // The popup is taken as the last window root registered, since opening it adds a window
        // after the activity's own.
        activity.findViewById(R.id.menu_option).performClick();
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        View popup = WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
        return findList(popup);
    }

    /**
     * Depth-first search that returns the first ListView found, or null if the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Reads titles through the adapter, which holds MenuItem objects in display order.
     */
    private List<String> visibleItems(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /**
     * Clicks every entry that has the id; if none matches, nothing happens, and the test fails
     * only later on its own checks.
     */
    private void click(ListView menu, int id) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) {
                menu.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void menuHidesAndUnhidesRemembersFavouritesAndShowsProperties() throws Exception {
        File photo = GalleryFiles.write("DCIM/a.jpg", 10, 1);
        GalleryFiles.write("DCIM/b.jpg", 10, 0);
        AppConfig.prefs(app).setUseGrouping(false);
        showView(3);
        start(2);
        item(1).performLongClick();
        ListView menu = openMenu();
        // With a selection, the menu lists these seven entries in this order; the favourite entry
        // changes to its remove form once the file is a favourite.
        assertEquals(List.of("Select all", "Unselect all", "Hide", "Add to favorites", "Copy to", "Move to", "Properties"), visibleItems(menu));
        click(menu, R.id.cab_add_to_favorites);
        // The favourite is written to the database immediately, while the marker on the tile
        // appears later and is awaited.
        assertTrue(GalleryDatabase.getInstance(app).getFavoritePaths().contains(photo.getAbsolutePath()));
        GalleryFiles.waitFor(() -> item(1).findViewById(R.id.favorite_marker).isShown());

        item(1).performLongClick();
        assertEquals(List.of("Select all", "Unselect all", "Hide", "Remove from favorites", "Copy to", "Move to", "Properties"),
                visibleItems(openMenu()));
        // openMenu is called again for each click, so the list always comes from the current
        // popup.
        click(openMenu(), R.id.cab_properties);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains(photo.getAbsolutePath()));
        // Select all adds b.jpg to the selection, so hide acts on both files.
        click(openMenu(), R.id.cab_select_all);

        click(openMenu(), R.id.cab_hide);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the remember box before confirming is why the unhide below opens no new dialog.
        assertEquals(app.getString(R.string.hide_confirmation), ((TextView) dialog.findViewById(ResourceIds.delete_remember_title)).getText().toString());
        ((CheckBox) dialog.findViewById(ResourceIds.delete_remember_checkbox)).setChecked(true);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Hiding renames each file with a leading dot in the same folder.
        GalleryFiles.waitFor(() -> new File(photo.getParent(), ".a.jpg").exists() && new File(photo.getParent(), ".b.jpg").exists());
        GalleryFiles.waitFor(() -> ((TextView) item(1).findViewById(R.id.medium_name)).getText().toString().equals(".a.jpg"));

        item(1).performLongClick();
        menu = openMenu();
        // For a hidden file, the menu offers unhide instead of hide.
        assertFalse(visibleItems(menu).contains("Hide"));
        click(menu, R.id.cab_unhide);
        assertTrue(photo.exists());
        // The latest dialog is still the hide confirmation, so unhide asked for nothing.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Finds the file's adapter position by looking up an equal Medium in the fragment's item list;
     * every caller turns grouping off first. A file that is absent gives -1 and fails in item. The
     * method then picks the dialog entry that equals the folder's absolute path; if none matches,
     * nothing is chosen.
     */
    private void copyOrMove(File file, int action, File folder) {
        int position = MediaFragment.Companion.getMediaItems().indexOf(Medium.fromFile(file, false));
        item(position).performLongClick();
        click(openMenu(), action);
        ListView folders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (folder.getAbsolutePath().equals(folders.getAdapter().getItem(i))) {
                folders.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void copyAndMoveToAFolderThatHoldsMediaButNeverOverAFile() throws Exception {
        File photo = GalleryFiles.write("DCIM/a.jpg", 10, 1);
        File other = GalleryFiles.write("Pictures/b.jpg", 10, 0);
        AppConfig.prefs(app).setUseGrouping(false);
        showView(0);
        start(2);
        copyOrMove(photo, R.id.cab_copy_to, other.getParentFile());
        // Copy keeps the source and adds a.jpg in Pictures, so the list grows to three.
        assertTrue(photo.exists() && new File(other.getParent(), "a.jpg").exists());
        GalleryFiles.waitFor(() -> grid.getAdapter().getItemCount() == 3);

        copyOrMove(other, R.id.cab_move_to, photo.getParentFile());
        // Move removes the source and puts b.jpg next to a.jpg.
        assertTrue(!other.exists() && new File(photo.getParent(), "b.jpg").exists());
        GalleryFiles.waitFor(() -> MediaFragment.Companion.getMediaItems().contains(Medium.fromFile(new File(photo.getParent(), "b.jpg"), false)));

        // Pictures already holds an a.jpg, and the source is still there after this move.
        copyOrMove(photo, R.id.cab_move_to, other.getParentFile());
        assertTrue(photo.exists());
    }

    @Test
    public void totalFollowsTheListAfterADelete() throws Exception {
        GalleryFiles.write("DCIM/a.jpg", 10, 1);
        GalleryFiles.write("DCIM/b.jpg", 10, 0);
        AppConfig.prefs(app).setUseGrouping(false);
        showView(0);
        start(2);
        item(0).performLongClick();
        activity.findViewById(R.id.bottom_delete).performClick();
        // The count and the total text are awaited together, as the total follows the list after
        // the delete.
        GalleryFiles.waitFor(() -> grid.getAdapter().getItemCount() == 1 && text(R.id.total_file_size).equals("Total : 1"));
    }

    @Test
    public void viewButtonOffersTheViewsAgainSoTheHiddenViewCanBeReached() throws Exception {
        GalleryFiles.write("DCIM/a.jpg", 10, 0);
        // The dot-named file is left out of view 0, hence one item.
        GalleryFiles.write("DCIM/.b.jpg", 10, 0);
        AppConfig.prefs(app).setUseGrouping(false);
        showView(0);
        start(1);
        activity.findViewById(R.id.btn_view).performClick();
        GalleryFiles.waitFor(() -> shows(DefaultSelectionFragment.class));
        // The hidden view lists both files.
        activity.findViewById(R.id.select_hidden).performClick();
        GalleryFiles.waitFor(() -> (grid = activity.findViewById(R.id.media_frg_grid)).getAdapter().getItemCount() == 2);
        // Switching views leaves no back stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void rotatingTheDashboardKeepsTheGallery() throws Exception {
        GalleryFiles.write("DCIM/a.jpg", 10, 0);
        showView(0);
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        // Adding the land qualifier and applying the change rebuilds the activity;
        // controller.get() then returns the new instance.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        activity = controller.get();
        GalleryFiles.waitFor(() -> shows(MediaFragment.class));
    }

    @Test
    public void aDashboardRebuiltAfterAChoiceShowsTheChosenView() throws Exception {
        GalleryFiles.write("DCIM/a.jpg", 10, 0);
        AppConfig.prefs(app).setUseGrouping(false);
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        activity = controller.get();
        GalleryFiles.waitFor(() -> shows(DefaultSelectionFragment.class));
        activity.findViewById(R.id.select_grid).performClick();
        // The same controller is passed, so the chosen view is awaited on the activity that made
        // the choice.
        start(controller, 1);
        controller.recreate();
        start(controller, 1);
        assertEquals("Total : 1", text(R.id.total_file_size));
        // On the rebuilt dashboard, the view button still leads back to the selection screen.
        activity.findViewById(R.id.btn_view).performClick();
        GalleryFiles.waitFor(() -> shows(DefaultSelectionFragment.class));
    }

    @Test
    public void aFavouriteFollowsTheFileWhenMovedAndHidden() throws Exception {
        File photo = GalleryFiles.write("DCIM/a.jpg", 10, 1);
        File other = GalleryFiles.write("Pictures/b.jpg", 10, 0);
        AppConfig.prefs(app).setUseGrouping(false);
        // Skipping the confirmation lets cab_hide act at once, so the favourite paths can be
        // checked right after the click.
        AppConfig.prefs(app).setSkipHideConfirmation(true);
        showView(3);
        start(2);
        item(0).performLongClick();
        click(openMenu(), R.id.cab_select_all);
        click(openMenu(), R.id.cab_add_to_favorites);
        GalleryFiles.waitFor(() -> item(1).findViewById(R.id.favorite_marker).isShown());
        copyOrMove(photo, R.id.cab_move_to, other.getParentFile());
        GalleryFiles.waitFor(() -> MediaFragment.Companion.getMediaItems().contains(Medium.fromFile(new File(other.getParent(), "a.jpg"), false)));
        item(0).performLongClick();
        click(openMenu(), R.id.cab_select_all);
        click(openMenu(), R.id.cab_hide);
        // Both favourites now point at dot-named files in Pictures: a.jpg moved there and b.jpg,
        // each renamed by hide.
        assertEquals(Set.of(other.getParent() + "/.a.jpg", other.getParent() + "/.b.jpg"), GalleryDatabase.getInstance(app).getFavoritePaths());
    }

    @Test
    public void aRefreshAskedForAtTheFirstShowLoadsTheGallery() throws Exception {
        GalleryFiles.write("DCIM/a.jpg", 10, 0);
        AppConfig.prefs(app).setUseGrouping(false);
        AppConfig.prefs(app).setRefreshNeeded(true);
        showView(0);
        start(1);
        // The flag is cleared once the first show has loaded the list.
        assertFalse(AppConfig.prefs(app).getRefreshNeeded());
    }

    @Test
    public void theStorageAnswerLeavesNoWaitDialogOnScreen() throws Exception {
        GalleryFiles.write("DCIM/a.jpg", 10, 0);
        AppConfig.prefs(app).setUseGrouping(false);
        showView(0);
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(write);
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Answering the request as denied makes the dashboard finish.
        activity.onRequestPermissionsResult(100, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());

        // the permission prompt pauses the dashboard, which resumes once it is answered
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup().pause();
        shadowOf(app).grantPermissions(write);
        controller.get().onRequestPermissionsResult(100, write, new int[]{PackageManager.PERMISSION_GRANTED});
        // Resume comes after the answer, and start then waits for the list before checking that no
        // dialog is still showing.
        start(controller.resume(), 1);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
