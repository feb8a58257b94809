/*
 * Shows the thumbnails of one folder path, of all media, or of favorites as a grid or a list, and
 * lets the user select, open, hide, copy, move, share and delete them. onResume calls
 * loadMediaWithPermission, which calls fetchMedia. On the first pass fetchMedia shows the cached
 * list from AppConfig.fetchMedia, then runs MediaLoadTask for the fresh list. Both results go
 * through updateMediaItems, which swaps the shared companion list and calls setupAdapter on the UI
 * thread. A handler polls the newest media ids every few seconds and refetches when they change.
 * setupFragment must run before the fragment resumes, because the activity and toolbar it stores
 * are lateinit.
 */
package app.gallery.media

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.app.WallpaperManager
import android.content.Intent
import android.database.ContentObserver
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.MediaAdapter
import app.adshandler.AHandler
import app.ads.AdConstants
import app.config.AppConfig
import app.config.FileFilters
import app.config.GalleryConfig
import app.config.MediaOps
import app.dialogs.FilterDialog
import app.listeners.MediaActionListener
import app.models.Medium
import app.models.SectionItem
import app.models.ThumbnailItem
import app.resources.ItemSpacingDecoration
import app.resources.SelectionPrefs
import app.tasks.MediaLoadTask
import app.transform.ViewTypes
import app.utils.FileOperations
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.R.attr.actionOverflowMenuStyle
import com.teltarex.gallery.R
import com.teltarex.gallery.activities.ViewPagerActivity
import com.teltarex.gallery.databases.GalleryDatabase
import com.teltarex.gallery.engineads.TransLaunchFullAdsActivity
import com.simplemobiletools.commons.extensions.beGoneIf
import com.simplemobiletools.commons.extensions.beVisibleIf
import com.simplemobiletools.commons.extensions.getAdjustedPrimaryColor
import com.simplemobiletools.commons.extensions.getDoesFilePathExist
import com.simplemobiletools.commons.extensions.getFilenameFromPath
import com.simplemobiletools.commons.extensions.getIsPathDirectory
import com.simplemobiletools.commons.extensions.getLatestMediaByDateId
import com.simplemobiletools.commons.extensions.getLatestMediaId
import com.simplemobiletools.commons.extensions.getParentPath
import com.simplemobiletools.commons.extensions.getRealPathFromURI
import com.simplemobiletools.commons.extensions.getTimeFormat
import com.simplemobiletools.commons.extensions.handleLockedFolderOpening
import com.simplemobiletools.commons.extensions.isGone
import com.simplemobiletools.commons.extensions.isMediaFile
import com.simplemobiletools.commons.extensions.isVideoFast
import com.simplemobiletools.commons.extensions.isVisible
import com.simplemobiletools.commons.extensions.onGlobalLayout
import com.simplemobiletools.commons.extensions.toast
import com.simplemobiletools.commons.helpers.ensureBackgroundThread
import com.simplemobiletools.commons.models.FileDirItem
import com.simplemobiletools.commons.views.FastScroller
import com.simplemobiletools.commons.views.MyGridLayoutManager
import com.simplemobiletools.commons.views.MyRecyclerView
import com.simplemobiletools.commons.views.MyTextView
import core.gallery.resources.common.BaseSimpleActivity
import java.io.File
import java.io.IOException

/**
 * Implements MediaActionListener because setupAdapter passes this fragment to MediaAdapter, which
 * calls back for picks, delete requests, selection changes, action visibility and refreshes.
 */
class MediaFragment : Fragment(), MediaActionListener {

    private lateinit var mView: View
    /**
     * The host toolbar from setupFragment. It is hidden while the selection toolbar is shown and
     * restored when selection ends.
     */
    private lateinit var toolbar:FrameLayout
    /**
     * Set only by setupFragment. It is used to build the adapter, to ask for permissions and to
     * run dialogs and file operations, so reading it before setupFragment throws.
     */
    private lateinit var baseSimpleActivity: BaseSimpleActivity

    private lateinit var media_frg_refresh_layout:SwipeRefreshLayout
    /**
     * Non-null only in grid view, where setupZoomListener builds it; setSingleColumnLayout clears
     * it. setupAdapter passes it to each new adapter.
     */
    private var zoomListener: MyRecyclerView.MyZoomListener? = null
    private lateinit var media_frg_grid:MyRecyclerView
    private lateinit var media_empty_text_placeholder_2:MyTextView
    /**
     * The task currently loading fresh media. loadMedia cancels it before starting a replacement
     * so that two loads never both deliver results.
     */
    private var loadTask:MediaLoadTask? = null
    private var isPickMode = false
    /**
     * When notified, resolves the changed URI to a file path and stores both the path and its
     * parent directory in AppConfig. A URI with no resolvable path is ignored. unregisterObserver
     * removes it when the fragment is destroyed.
     */
    private val mediaObserver = object : ContentObserver(null) {
        override fun onChange(selfChange:Boolean, uri:Uri) {
            super.onChange(selfChange, uri)
            val realPath = context!!.getRealPathFromURI(uri)
            if (realPath != null) {
                AppConfig.saveParentPath(context!!, realPath.getParentPath())
                AppConfig.setLatestPath(context!!,realPath)
            }
        }
    }
    /**
     * Delay between polls in scheduleMediaRefresh: 3000 ms, so the fragment checks for new media
     * about every three seconds while resumed.
     */
    private val refreshDelayMs = 3000L
    /**
     * Empty by default, or "favorites" when the saved position is 4. It keys the per-folder
     * sorting, grouping and view-type preferences, and "show_all" replaces it where showAll is
     * set.
     */
    private var currentPath:String = ""
    /**
     * setupAdapter pushes a new list into an existing adapter only while this is empty.
     */
    private var filterText:String = ""
    /**
     * dateFormat and timeFormat are refreshed in every onResume and passed to the adapter to build
     * the fast-scroller bubble text.
     */
    private var dateFormat:String = ""
    private var timeFormat:String = ""
    /**
     * Carries the pending media poll. scheduleMediaRefresh clears it before each post so at most
     * one poll waits, and onPause clears it to stop polling.
     */
    private var mainHandler = Handler()
    /**
     * Carries the delayed lock reset posted by onStop. onStart and onDestroy cancel it.
     */
    private var stopHandler = Handler()
    private var isGetContentMode = false

    /**
     * Counts only Medium entries, so section headers in the list do not inflate the shown total.
     */
    private var totalCount = 0
    /**
     * textColor, primaryColor and the booleans below are a snapshot filled by readPreferences.
     * onResume compares them with the live config and applies only the settings that changed.
     */
    private var textColor = 0
    private var primaryColor = 0
    /**
     * Baselines for polling, taken at the end of each updateMediaItems. Any change in either id
     * triggers a refetch.
     */
    private var latestMediaId = 0L
    private var latestMediaByDateId = 0L
    private var isCropMode = false
    /**
     * Guards fetchMedia against overlapping loads. It is cleared when results arrive in
     * updateMediaItems and in onPause.
     */
    private var isLoading = false
    private var allowPick = false
    private var showAll = false
    /**
     * False until the first fetchMedia call. While false, the cached-list step runs before the
     * fresh load. The filter dialog and a change of scroll direction reset it so the cached step
     * runs again.
     */
    private var isFetched = false
    private var thumbnailsRounded = true
    private var showExtendedDetails = true
    private var scrollHorizontal = true
    private var useGrouping = true
    /**
     * A new dialog is shown for each loadMediaWithPermission call and dismissed by setupAdapter
     * once items arrive, or on permission denial.
     */
    private lateinit var progressDialog:ProgressDialog

    private lateinit var menuPreference: SelectionPrefs

    companion object{
        /**
         * Lives in the companion, so every instance of this fragment shares one list that outlives
         * any single instance. onDestroy and onActivityResult clear it, and updateMediaItems
         * replaces the reference rather than changing its contents.
         */
        var mediaItems = ArrayList<ThumbnailItem>()
    }

    /**
     * Spacing passed to the single ItemSpacingDecoration that onCreateView adds.
     */
    private var gridSpacing = 10

    /**
     * Inflates the layout and writes global preferences chosen by the saved menu position before
     * any loading starts. Position 0 gives an all-media grid and 1 an all-media list. Position 3
     * shows hidden folders with the lock suspended. Position 4 selects favorites with showAll off.
     * Any other position leaves the preferences as they were.
     */
    override fun onCreateView(inflater:LayoutInflater,container:ViewGroup?, savedInstanceState:Bundle?):View{
        mView = inflater.inflate(R.layout.media_fragment_layout,container,false)

        menuPreference = SelectionPrefs(context)
        val pos: Int = menuPreference.getSelectedPos()

        media_frg_refresh_layout = mView.findViewById(R.id.media_frg_refresh_layout)
        media_empty_text_placeholder_2 = mView.findViewById(R.id.media_empty_text_placeholder_2)
        media_frg_grid = mView.findViewById(R.id.media_frg_grid)
        // Runs on every view creation, so the default sorting is reset to date, descending, each
        // time.
        AppConfig.prefs(context!!).setDefaultSorting(GalleryConfig.SORT_BY_DATE or GalleryConfig.SORT_DESCENDING)

        // For example, a saved position of 4 sets currentPath to "favorites". That path later
        // changes the title, the extras sent to viewers and the cache cleanup in
        // tryLoadFromDatabase.
        when (pos) {
            0 -> {
                AppConfig.prefs(context!!).apply {
                    suspendLock = false
                    showHiddenFolders = false
                }
                AppConfig.prefs(activity!!).viewType = ViewTypes.GRID
                AppConfig.prefs(context!!).showAll = true
            }
            1 -> {
                AppConfig.prefs(context!!).apply {
                    suspendLock = false
                    showHiddenFolders = false
                }
                AppConfig.prefs(activity!!).viewType = ViewTypes.LIST
                AppConfig.prefs(context!!).showAll = true
            }
            3 -> {
                AppConfig.prefs(context!!).apply {
                    suspendLock = true
                    showHiddenFolders = true
                }
                AppConfig.prefs(context!!).showAll = true
                AppConfig.prefs(activity!!).viewType = ViewTypes.defaultType()
            }
            4 -> {
                AppConfig.prefs(context!!).apply {
                    suspendLock = false
                    showAll = false
                    showHiddenFolders = false
                }
                AppConfig.prefs(activity!!).viewType = ViewTypes.defaultType()
                currentPath = "favorites"
            }
        }

        // Pulling to refresh goes through fetchMedia, so a pull during a running load is ignored
        // by the isLoading guard.
        media_frg_refresh_layout.setOnRefreshListener { fetchMedia() }
        // Must come after the when block so the snapshot, including showAll, reflects the values
        // just written.
        readPreferences()

        // Added once per view creation; adding it again would stack the spacing.
        media_frg_grid.addItemDecoration(ItemSpacingDecoration(gridSpacing))

        media_empty_text_placeholder_2.setOnClickListener { showFilterDialog() }

        mView.findViewById<ImageView>(R.id.fragment_backarrow).setOnClickListener {
            handleBackArrow()
        }

        mView.findViewById<ImageView>(R.id.menu_option).setOnClickListener {
            showPopupMenu()
        }


        return mView
    }
    /**
     * Builds the overflow menu from cab_media and lets the adapter adjust item visibility for the
     * current selection, then sends each choice to the matching adapter action. With no adapter
     * yet, the safe calls skip the preparation and the menu shows unchanged.
     */
    private fun showPopupMenu(){
        val popupMenu = PopupMenu(context!!, requireView().findViewById<ImageView>(R.id.menu_option),
            0,
            actionOverflowMenuStyle,
            0)
        popupMenu.menuInflater.inflate(R.menu.cab_media, popupMenu.menu)

        getMediaAdapter()?.prepareActionMenu(popupMenu.menu, getMediaAdapter()!!.selectedItems)
        getMediaAdapter()
            ?.setMenuItemVisibility(popupMenu.menu, getMediaAdapter()!!.selectedItems)

        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.cab_select_all -> getMediaAdapter()?.toggleSelectAll(true)
                R.id.cab_unselect_all -> getMediaAdapter()?.toggleSelectAll(false)
                R.id.cab_hide -> getMediaAdapter()?.hideItems(true)
                R.id.cab_unhide -> getMediaAdapter()?.hideItems(false)
                R.id.cab_add_to_favorites -> getMediaAdapter()?.updateFavorites(true)
                R.id.cab_remove_from_favorites -> getMediaAdapter()?.updateFavorites(false)
                R.id.cab_copy_to -> getMediaAdapter()?.copyItems(true)
                R.id.cab_properties -> getMediaAdapter()?.showItemProperties()
                R.id.cab_move_to -> getMediaAdapter()?.moveItems()
            }
            // Returning true marks every click as handled, including ids not listed above.
            true
        }

        popupMenu.show()
    }
    /**
     * A successful result for request code 1003 with data clears the shared list and refetches, so
     * the grid is rebuilt from storage rather than from stale items.
     */
    override fun onActivityResult(requestCode:Int, resultCode:Int, resultData:Intent?) {
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK &&
            resultData != null
        ) {
            mediaItems.clear()
            refreshItems()
        }
        super.onActivityResult(requestCode, resultCode, resultData)
    }

    /**
     * Applies the settings changed since the last pause, then loads media, after a lock check when
     * needed. The snapshot fields are not updated here, so readPreferences in onPause is what
     * stops the same change from being applied again.
     */
    override fun onResume() {
        super.onResume()

        val config = AppConfig.prefs(context!!)

        dateFormat = config.dateFormat
        timeFormat = context!!.getTimeFormat()

        // A pending refresh rebuilds both the layout and the adapter from scratch; clearing the
        // adapter first makes setupAdapter create a new one.
        if (config.refreshNeeded) {
            updateLayoutMode()
            mView.findViewById<MyRecyclerView>(R.id.media_frg_grid).adapter = null
            setupAdapter()
            config.refreshNeeded = false
        }

        setupBottomActions()
        if (thumbnailsRounded != config.thumbnailsRounded) {
            getMediaAdapter()?.setThumbnailsRounded(config.thumbnailsRounded)
        }
        if (showExtendedDetails != config.showExtendedDetails) {
            getMediaAdapter()?.setShowExtendedDetails(config.showExtendedDetails)
        }
        // A change of scroll direction needs a full reload, so the cached step is re-armed and the
        // adapter dropped before fetching.
        if (scrollHorizontal != config.scrollHorizontally) {
            isFetched = false
            media_frg_grid.adapter = null
            fetchMedia()
        }
        if (useGrouping != config.useGrouping) {
            getMediaAdapter()?.setUseGrouping(config.useGrouping)
        }

        if (textColor != config.textColor) {
            getMediaAdapter()?.updateTextColor(config.textColor)
        }

        if (primaryColor != config.primaryColor) {
            getMediaAdapter()?.updatePrimaryColor(config.primaryColor)
            requireView().findViewById<FastScroller>(R.id.media_horizontal_fastscroller).updatePrimaryColor()
            requireView().findViewById<FastScroller>(R.id.media_vertical_fastscroller).updatePrimaryColor()
        }
        // Bubble colors are refreshed on every resume, not only when the primary color changed.
        requireView().findViewById<FastScroller>(R.id.media_horizontal_fastscroller).updateBubbleColors()
        requireView().findViewById<FastScroller>(R.id.media_vertical_fastscroller).updateBubbleColors()

        media_frg_refresh_layout.isEnabled = config.enablePullToRefresh
        media_empty_text_placeholder_2.setTextColor(context!!.getAdjustedPrimaryColor())

        // With random sorting and items already shown, resume returns early so the order is not
        // reshuffled. This also skips the lock check and the reload.
        if (mediaItems.isNotEmpty() && (config.getFolderSorting(currentPath) and GalleryConfig.SORT_RANDOM) != 0) {
            return
        }

        // Starts loading directly when the launching intent carries skip_authentication. Otherwise
        // the locked-folder check must succeed first, and failing it finishes the activity.
        if (shouldSkipAuthentication()) {
            loadMediaWithPermission()
        } else {
            activity!!.handleLockedFolderOpening(currentPath) { success ->
                if (success) {
                    loadMediaWithPermission()
                } else {
                    activity!!.finish()
                }
            }
        }
    }

    /**
     * Clears the loading state so the next fetchMedia is not blocked, and updates the snapshot so
     * the next onResume compares against current settings. It also stops polling. The running load
     * is cancelled only when items are already shown, so a first load still completes.
     */
    override fun onPause() {
        super.onPause()
        isLoading = false
        media_frg_refresh_layout.isRefreshing = false
        readPreferences()
        mainHandler.removeCallbacksAndMessages(null)
        if (mediaItems.isNotEmpty())
            loadTask?.cancelLoading()
    }

    /**
     * Only in show-all mode, and not during a configuration change, does it clear both lock flags,
     * remove the observer and release the database instance. The shared list and the pending lock
     * reset are always cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        val config = AppConfig.prefs(context!!)
        if (config.showAll && !activity!!.isChangingConfigurations) {
            config.suspendLock = false
            config.lockOnStop = false
            unregisterObserver()
            GalleryDatabase.destroyInstance()
        }

        stopHandler.removeCallbacksAndMessages(null)
        mediaItems.clear()
    }

    /**
     * Returning to the foreground cancels the lock reset onStop may have posted.
     */
    override fun onStart() {
        super.onStart()
        stopHandler.removeCallbacksAndMessages(null)
    }

    /**
     * If either lock flag is set, both are cleared after 300000 ms, which is five minutes. If
     * neither is set, any pending reset is cancelled instead.
     */
    override fun onStop() {
        super.onStop()
        val config = AppConfig.prefs(context!!)
        if (!config.suspendLock && !config.lockOnStop) {
            stopHandler.removeCallbacksAndMessages(null)
        } else {
            stopHandler.postDelayed({
                AppConfig.prefs(context!!).apply {
                    suspendLock = false
                    lockOnStop = false
                }
            }, 300000L)
        }
    }

    /**
     * Ignored while a load is running. On the first call it shows the cached list from
     * AppConfig.fetchMedia. An empty cache only turns on the refresh spinner, and a filled one is
     * shown with cached=true. It then always starts loadMedia for fresh data. isFetched is set
     * right after the cached request starts, so every later call goes straight to loadMedia.
     */
    private fun fetchMedia(){

        if (isLoading) {
            return
        }
        isLoading = true
        if (isFetched) {
            loadMedia()
        } else {
            AppConfig.fetchMedia(context!!,currentPath,isGetContentMode,isPickMode){
                // a fragment let go while its first load ran takes no result
                if (!isAdded) return@fetchMedia
                if (it.isEmpty()) activity!!.runOnUiThread {
                    media_frg_refresh_layout.isRefreshing = true
                } else updateMediaItems(it,true)
                loadMedia()
            }
        }
        isFetched = true
    }

    /**
     * The callback runs on a background thread. It shows the fresh list first, then deletes
     * database entries for media that are missing from the new list and no longer exist on disk.
     * Errors in that cleanup are dropped.
     */
    private fun loadMedia() {
        loadTask?.cancelLoading()
        loadTask = MediaLoadTask(
            context!!.applicationContext, currentPath, isPickMode, isGetContentMode, showAll)
        { newMedia ->
            ensureBackgroundThread {
                // A copy of the list before updateMediaItems replaces it. The diff against
                // newMedia needs the previous contents.
                val oldMedia = mediaItems.clone() as ArrayList<ThumbnailItem>
                try {
                    updateMediaItems(newMedia, false)
                    // drop database entries of media that vanished from the disk
                    oldMedia.filter { !newMedia.contains(it) }
                        .mapNotNull { it as? Medium }
                        .filter { !context!!.getDoesFilePathExist(it.path) }
                        .forEach { AppConfig.database(context!!).deleteMediaPath(it.path) }
                } catch (e: Exception) {
                }
            }
        }
        // The task is started only after it is stored, so the next loadMedia or onPause can cancel
        // it.
        loadTask!!.execute()
    }

    /**
     * Computes the scroll width as the number of columns times the width of the first laid-out
     * child. With 25 items, a span of 4 and a child width of 120, that gives ((25-1)/4+1)*120 =
     * 7*120 = 840. With no child laid out, the width is 0.
     */
    private fun updateHorizontalScrollbar(items:ArrayList<ThumbnailItem>) {
        val layoutManager = media_frg_grid.layoutManager as MyGridLayoutManager
        val width =
            layoutManager.getChildAt(0)?.width ?: 0
        val horizontalScrollRange = ((items.size - 1) / layoutManager.spanCount + 1) * width

        requireView().findViewById<FastScroller>(R.id.media_horizontal_fastscroller).apply {
            setContentWidth(horizontalScrollRange)
            setScrollToX(media_frg_grid.computeHorizontalScrollOffset())
        }
    }

    @RequiresApi(24)
    private fun updateGridFromList(items:ArrayList<ThumbnailItem>) {
        val layoutManager = (media_frg_grid.layoutManager as MyGridLayoutManager)
        // The "show_all" key is chosen by an empty currentPath here, not by the showAll flag used
        // elsewhere.
        val folderPath = if(currentPath.isEmpty()) "show_all" else currentPath
        // True when grouping is on (the GROUP_NONE bit is clear) and scrolling is vertical; only
        // then are header rows in the list.
        val shouldTakeSecondRow = ((AppConfig.prefs(context!!).getFolderGrouping(folderPath) and GalleryConfig.GROUP_NONE) == 0) && !AppConfig.prefs(context!!).scrollHorizontally

        // with section headers the first child is a header, so thumbnails are measured on the second child
        val headerHeight = if (shouldTakeSecondRow) layoutManager.getChildAt(0)?.height ?: 0 else 0

        val thumbnailHeight =
            if (shouldTakeSecondRow) layoutManager.getChildAt(1)?.height ?: 0
            else layoutManager.getChildAt(0)?.height ?: 0

        var currentSectionMedia = 0
        var mediaThumbnailsHeight = 0
        for (item in items) {
            if (item is SectionItem) {
                mediaThumbnailsHeight += headerHeight
                if (currentSectionMedia != 0) {
                    mediaThumbnailsHeight += ((currentSectionMedia - 1) / layoutManager.spanCount + 1) * thumbnailHeight
                    currentSectionMedia = 0
                }
            } else {
                currentSectionMedia++
            }
        }

        // Adds the rows of the last section, which no following header closes.
        mediaThumbnailsHeight += ((currentSectionMedia - 1) / layoutManager.spanCount + 1) * thumbnailHeight
        // view!! throws a NullPointerException once the fragment view is gone, and this catch
        // makes that case a no-op.
        try {
            view!!.findViewById<FastScroller>(R.id.media_vertical_fastscroller).apply {
                setContentHeight(mediaThumbnailsHeight)
                setScrollToY(media_frg_grid.computeVerticalScrollOffset())
            }
        } catch (ignored:NullPointerException) {
        }
    }

    /**
     * Used after a column-count change. It rebinds every item and recomputes the scroller sizes
     * after the next layout.
     */
    private fun refreshAdapter() {
        activity!!.invalidateOptionsMenu()
        media_frg_grid.adapter?.notifyDataSetChanged()
        scheduleScrollerUpdate(mediaItems)
    }

    /**
     * Called from background threads by both fetch paths, so all view work is posted to the UI
     * thread. The empty placeholder appears only for an empty fresh result. An empty cached result
     * keeps it hidden so the placeholder does not flash before the real load finishes.
     */
    private fun updateMediaItems(items:ArrayList<ThumbnailItem>, cached:Boolean){
        isLoading = false
        // Rescheduling here restarts polling after every delivered load, including loads the poll
        // itself triggered.
        scheduleMediaRefresh()
        mediaItems = items
        activity!!.runOnUiThread {
            // The fragment view may be destroyed before this runnable runs; in that case the UI
            // update is skipped.
            if (view == null) return@runOnUiThread
            media_frg_refresh_layout.isRefreshing = false
            requireView().findViewById<MyTextView>(R.id.media_empty_text_placeholder)
                .beVisibleIf(items.isEmpty() && !cached)
            media_empty_text_placeholder_2.beVisibleIf(items.isEmpty() && !cached)
            // The placeholder text is always set to the filter message when shown, so an empty
            // folder and an over-strict filter read the same way.
            if (requireView().findViewById<MyTextView>(R.id.media_empty_text_placeholder).isVisible()) {
                requireView().findViewById<TextView>(R.id.media_empty_text_placeholder).setText(
                    getString(
                        R.string.no_media_with_filters
                    )
                )
            }
            media_frg_grid.beVisibleIf(requireView().findViewById<MyTextView>(R.id.media_empty_text_placeholder).isGone())
            val viewType =
                AppConfig.prefs(context!!).getViewType(if (showAll) "show_all" else currentPath)
            val shouldShowHorizontalScroller =
                AppConfig.prefs(context!!).scrollHorizontally && viewType == ViewTypes.GRID


            requireView().findViewById<FastScroller>(R.id.media_vertical_fastscroller).beVisibleIf(
                media_frg_grid.isVisible() && !shouldShowHorizontalScroller
            )
            requireView().findViewById<FastScroller>(R.id.media_horizontal_fastscroller)
                .beVisibleIf(media_frg_grid.isVisible() && shouldShowHorizontalScroller)

            setupAdapter()
        }

        // Refreshes the polling baselines on the calling thread, so the next poll compares against
        // the state seen at this load.
        latestMediaId = context!!.getLatestMediaId()
        latestMediaByDateId = context!!.getLatestMediaByDateId()

        // Only fresh results are written back. Media with a dateTaken of 0 are inserted into the
        // database on a separate thread, and any failure is dropped.
        if (!cached) {
            mediaItems.filter { it is Medium && it.dateTaken==0L }
                .map { it as Medium }
                .run {
                    Thread{
                        try {
                            AppConfig.database(context!!).insertMedia(this)
                        }catch (e:Exception){}
                    }.start()
                }
        }
    }

    /**
     * Each tick runs on a background thread and compares the newest media ids with the baselines.
     * A change triggers fetchMedia on the UI thread. No change posts the next tick. Random sorting
     * disables polling, since a refetch would reshuffle the grid.
     */
    private fun scheduleMediaRefresh(){
        // polls only while resumed; onResume's load starts it again
        if (isResumed && !activity!!.isDestroyed && (AppConfig.prefs(context!!).getFolderSorting(currentPath) and GalleryConfig.SORT_RANDOM) == 0) {
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({
                ensureBackgroundThread {
                    val mediaId = context!!.getLatestMediaId()
                    val mediaDateId = context!!.getLatestMediaByDateId()
                    if (latestMediaId != mediaId || latestMediaByDateId != mediaDateId) {
                        latestMediaId = mediaId
                        latestMediaByDateId = mediaDateId
                        activity?.runOnUiThread { fetchMedia() }
                    } else {
                        scheduleMediaRefresh()
                    }
                }
            }, refreshDelayMs)
        }
    }

    @SuppressLint("NewApi")
    private fun scheduleScrollerUpdate(items:ArrayList<ThumbnailItem>) {
        media_frg_grid.onGlobalLayout {
            if (AppConfig.prefs(context!!).scrollHorizontally) {
                updateHorizontalScrollbar(items)
            } else {
                updateGridFromList(items)
            }
        }
    }

    /**
     * Dismisses the loading dialog and shows the media count, such as "Total : 12". It then either
     * lets tryLoadFromDatabase end the call or builds or updates the adapter. The zoom listener is
     * built before the adapter so it can be passed in. updateLayoutMode runs after the adapter is
     * attached, because setupGridLayout captures the current adapter for header span sizes.
     */
    private fun setupAdapter() {

        if (::progressDialog.isInitialized) progressDialog.let {  if(it.isShowing)it.dismiss() }

        totalCount = 0
        mediaItems.filter { it is Medium }.run { totalCount = count() }
        requireView().findViewById<TextView>(R.id.total_file_size).text = "Total : $totalCount"

        if (!showAll && tryLoadFromDatabase()) {
            return
        }


        val adapter = media_frg_grid.adapter
        if (adapter == null) {
            setupZoomListener()
            val fastScroller =
                if (AppConfig.prefs(context!!).scrollHorizontally) requireView().findViewById<FastScroller>(
                    R.id.media_horizontal_fastscroller
                ) else requireView().findViewById<FastScroller>(R.id.media_vertical_fastscroller)

            MediaAdapter(
                baseSimpleActivity, mediaItems.clone() as ArrayList<ThumbnailItem>, this,
                (isPickMode || isGetContentMode || isCropMode), allowPick, currentPath, media_frg_grid, fastScroller,
                {
                    // Only real media open on click; section headers and clicks during finishing
                    // are ignored.
                    if (it is Medium && !activity!!.isFinishing) {
                        openMedia(it.path)
                    }
                }
            ).apply {
                setupZoomListener(zoomListener)
                media_frg_grid.adapter = this
            }

            updateLayoutMode()
            scheduleScrollerUpdate(mediaItems)
        } else if (filterText.isEmpty()) {
            (adapter as MediaAdapter).updateItems(mediaItems)
            scheduleScrollerUpdate(mediaItems)
        }
        updateFastScrollers()
    }

    /**
     * Returns true, which makes setupAdapter skip all adapter work, only when no items are loaded
     * and the recycle bin count is above 0. An ordinary folder is then recorded as empty and its
     * cache dropped. For favorites, the favorites entry is removed from the cache database. For
     * recycle_bin, nothing is changed but true is still returned.
     */
    private fun tryLoadFromDatabase():Boolean{
        if (mediaItems.size <= 0 && AppConfig.prefs(context!!).getRecycleBinCount() > 0) {
            if (currentPath != "favorites" && currentPath != "recycle_bin") {
                addEmptyFolder()
                deleteFolderCache()
            }

            if (currentPath == "favorites") {
                ensureBackgroundThread {  AppConfig.cacheDb(context!!).deleteFolder("favorites")  }
            }

            return true
        }
        return false
    }

    /**
     * Exactly one fast scroller is shown. The horizontal one is used only when scrolling
     * horizontally in grid view, and the vertical one otherwise. The sorting value is read once
     * here and captured by the bubble callback, so a later sorting change takes effect only after
     * this runs again.
     */
    private fun updateFastScrollers() {
        val viewType = AppConfig.prefs(context!!).getViewType(if (showAll) "show_all" else currentPath)
        val shouldShowHorizontalScroller = AppConfig.prefs(context!!).scrollHorizontally && viewType == ViewTypes.GRID

        requireView().findViewById<FastScroller>(R.id.media_vertical_fastscroller).apply {
            setHorizontal(false)
            beGoneIf(shouldShowHorizontalScroller)
        }

        requireView().findViewById<FastScroller>(R.id.media_horizontal_fastscroller).apply {
            setHorizontal(true)
            beVisibleIf(shouldShowHorizontalScroller)
        }

        val sorting =
            AppConfig.prefs(context!!).getFolderSorting(if (showAll) "show_all" else currentPath)
        if (shouldShowHorizontalScroller) {
            requireView().findViewById<FastScroller>(R.id.media_horizontal_fastscroller).setViews(
                media_frg_grid,
                media_frg_refresh_layout
            ) {position ->
                requireView().findViewById<FastScroller>(R.id.media_horizontal_fastscroller).updateBubbleText(
                    getSectionTitle(
                        position,
                        sorting
                    )
                )
            }
        } else {
           requireView().findViewById<FastScroller>(R.id.media_vertical_fastscroller).setViews(
                media_frg_grid,
                media_frg_refresh_layout
            ) {position ->
                requireView().findViewById<FastScroller>(R.id.media_vertical_fastscroller).updateBubbleText(
                    getSectionTitle(
                        position,
                        sorting
                    )
                )
            }
        }
    }

    /**
     * When the position lands on a section header, the next position is used, so the bubble shows
     * text taken from the first item under that header. Returns an empty string with no adapter or
     * no header text.
     */
    private fun getSectionTitle(pos:Int, sorting:Int):String{
        var bubbleTextPosition = pos

        val adapter = getMediaAdapter()
        if (adapter != null && adapter.isSectionHeader(bubbleTextPosition)) {
            bubbleTextPosition++
        }

        return if (adapter != null) {
            adapter.getHeaderText(bubbleTextPosition, sorting, dateFormat, timeFormat) ?: ""
        } else {
            ""
        }
    }

     /**
      * Returns the picked paths to the caller under "picked_paths" and closes the activity.
      */
     override fun onItemsPicked(paths:ArrayList<String>){
        Intent().apply {
            putExtra("picked_paths",paths)
            activity!!.setResult(Activity.RESULT_OK,this)
        }
        activity!!.finish()
    }

    override fun onItemsDeleteRequested(fileDirItems:ArrayList<FileDirItem>){
        // Keeps only files that are media and not directories. If none remain, nothing happens.
        val filterFiles = fileDirItems.filter { !context!!.getIsPathDirectory(it.path) && it.path.isMediaFile() }as ArrayList
        if (filterFiles.isEmpty()) return

        // Whether the whole batch goes to the recycle bin is decided by the first path alone. The
        // files are moved to the bin when the bin is enabled and that path is not already inside
        // it. Otherwise they are deleted outright.
        if (AppConfig.prefs(context!!).useRecycleBin && !filterFiles.first().path.startsWith(AppConfig.getRecycleBinPath(context!!))) {
            context!!.toast(resources.getQuantityString(R.plurals.moving_items_into_bin, filterFiles.size, filterFiles.size))
            val paths = ArrayList<String?>().apply { addAll(filterFiles.map { it.path }) }
            MediaOps.moveToRecycleBin(baseSimpleActivity,paths){
                if (it) deleteFiles(filterFiles) else context!!.toast(R.string.unknown_error_occurred)
            }
        }else{
            context!!.toast(resources.getQuantityString(R.plurals.deleting_items, filterFiles.size, filterFiles.size))
            deleteFiles(filterFiles)
        }
    }

    /**
     * On success, removes the matching Medium entries from the shared list and clears their
     * database records in the background. If the folder ends up empty, it is recorded as empty,
     * its cache is dropped and the activity finishes.
     */
    private fun deleteFiles(files:ArrayList<FileDirItem>){
        FileOperations.deleteFiles(baseSimpleActivity,files){
            if (!it) {
                context!!.toast(R.string.unknown_error_occurred)
            } else {
                // Entries are matched by path; section headers and other non-Medium items never
                // match, so they stay in the list.
                mediaItems.removeAll({ files.map { it.path }.contains((it as? Medium)?.path) })
                ensureBackgroundThread {
                    val needUpdate = AppConfig.prefs(context!!).useRecycleBin
                    files.forEach {
                        // with the recycle bin in use, only paths already inside it are deleted here
                        if (!it.path.startsWith(AppConfig.getRecycleBinPath(context!!)) && needUpdate) {
                            return@forEach
                        }
                        AppConfig.deletePath(context!!,it.path)
                    }
                }

                if (mediaItems.isEmpty()) {
                    addEmptyFolder()
                    deleteFolderCache()
                    activity!!.finish()
                }
            }
        }
    }

     override fun setActionsVisible(visible:Boolean){
        // Shows or hides the bottom action bar; GONE, not INVISIBLE, so it takes no space when
        // hidden.
        mView.findViewById<View>(R.id.bottom_actions).apply{visibility = if (visible)View.VISIBLE else View.GONE}
    }

     /**
      * Swaps the host toolbar for the selection toolbar while items are selectable and shows the
      * count, for example "Selected : 3". Leaving selection swaps them back.
      */
     override fun onSelectionChanged(isSelectable:Boolean,selectCount:Int){
        if(isSelectable){
            toolbar.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fragment_toolbar).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.fragment_header).apply {
                text = "Selected : $selectCount"
            }
        }else{
            toolbar.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fragment_toolbar).apply {
                visibility = View.GONE
            }
        }
    }

     /**
      * Goes through fetchMedia, so a refresh requested during a running load is dropped.
      */
     override fun refreshItems() {
        fetchMedia()
    }

    /**
     * After the filter is confirmed, the cached step is re-armed and the adapter cleared, so the
     * new filter shows in a freshly built adapter rather than an update of the old one.
     */
    private fun showFilterDialog(){
        FilterDialog(baseSimpleActivity){
            isFetched = false
            media_frg_refresh_layout.isRefreshing = true
            media_frg_grid.adapter = null
            fetchMedia()
        }
    }

    /**
     * Picks one action for a tapped path. In wallpaper mode it sets the wallpaper and finishes. In
     * pick, get-content or crop mode it returns the path and finishes. A video goes to the video
     * opener, and anything else opens ViewPagerActivity.
     */
    private fun openMedia(path:String){
        when{
            shouldSetWallpaper() ->{
                context!!.toast(R.string.setting_wallpaper)
                val width = context!!.wallpaperDesiredMinimumWidth
                val height = context!!.wallpaperDesiredMinimumHeight
                // The target width scales the desired width by its own aspect ratio. With a width
                // of 2160 and a height of 1920, the request is (2160*1.125 = 2430) by 1920, fitted
                // to center.
                val options = RequestOptions().override(width.toFloat().times(width.toFloat().div(height)).toInt(), height).fitCenter()
                Glide.with(this)
                    .asBitmap()
                    .load(File(path))
                    .apply(options)
                    .into(object:SimpleTarget<Bitmap>(){
                        override fun onResourceReady(resource:Bitmap, transition:Transition<in Bitmap>?){
                            try{
                                WallpaperManager.getInstance(context!!.applicationContext).setBitmap(resource)
                                activity!!.setResult(Activity.RESULT_OK)
                            }catch (ignored:IOException){}

                            // The activity finishes whether or not setting the wallpaper threw;
                            // RESULT_OK is set only on success.
                            activity!!.finish()
                        }
                    })
            }
            else ->{
                // In any picking mode, the tapped path is returned as the result data instead of
                // being opened.
                if(isPickMode || isGetContentMode || isCropMode) activity!!.apply {
                    Intent().apply {data = Uri.parse(path);setResult(Activity.RESULT_OK,this) }
                    finish()
                }else if((path.isVideoFast())){
                    val extras = HashMap<String, Boolean>().apply {
                        put("show_favorites", currentPath == "favorites")
                        // skip_authentication is added only when true; the other extra is always
                        // present.
                        if (shouldSkipAuthentication()) {
                            put("skip_authentication", true)
                        }
                    }

                    MediaOps.openVideo(activity!!,path,false,extras)
                }else{
                    Intent(context!!,ViewPagerActivity::class.java).apply {
                        putExtra("skip_authentication", shouldSkipAuthentication())
                        putExtra("path",path);putExtra("show_all",showAll)
                        putExtra("show_favorites",currentPath == "favorites")
                        putExtra("show_recycle_bin",currentPath == "recycle_bin")
                    } .let { startActivity(it) }
                }
            }
        }
    }

    /**
     * Records the current folder as an empty folder only when empty folders are shown, the folder
     * is not excluded, and it is a directory holding zero media files by getProperFileCount.
     */
    private fun addEmptyFolder(){
        val newFolder = FileDirItem(currentPath, currentPath.getFilenameFromPath(), true)
        if (AppConfig.prefs(context!!).showEmptyFolders && !FileFilters.shouldFolderBeExcluded(newFolder) && newFolder.isDirectory && newFolder.getProperFileCount(context!!, true) == 0) MediaOps.addFolder(baseSimpleActivity, newFolder, true, true)
    }

    /**
     * Runs on a background thread; a failure to delete the cache entry is dropped.
     */
    private fun deleteFolderCache(){
        ensureBackgroundThread { try{  AppConfig.cacheDb(context!!).deleteFolder(currentPath)  }catch(e: Exception){} }
    }

    /**
     * Sets orientation and sizing from the scroll-direction preference: horizontal scrolling lets
     * the refresh layout wrap its width, and vertical scrolling lets it wrap its height. The span
     * count comes from the saved column count, and margins are reset to 0.
     */
    private fun setupGridLayout() {
        val layoutManager = media_frg_grid.layoutManager as MyGridLayoutManager
        val layoutParams = media_frg_grid.layoutParams as RelativeLayout.LayoutParams

        layoutParams.topMargin = 0
        layoutParams.bottomMargin = 0
        if (AppConfig.prefs(context!!).scrollHorizontally) {
            layoutManager.orientation = RecyclerView.HORIZONTAL
            media_frg_refresh_layout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            layoutManager.orientation = RecyclerView.VERTICAL
            media_frg_refresh_layout.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }

        layoutManager.spanCount = AppConfig.prefs(context!!).columnCount
        // Captured once when this runs. Headers span a full row only if an adapter existed at that
        // moment; otherwise every position spans 1.
        val adapter = getMediaAdapter()
        // section headers span the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter?.isSectionHeader(position) == true) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
    }

    /**
     * List mode uses one vertical column with small top and bottom margins. Zoom is turned off by
     * clearing the listener.
     */
    private fun setSingleColumnLayout() {
        val layoutManager = media_frg_grid.layoutManager as MyGridLayoutManager
        layoutManager.spanCount = 1
        layoutManager.orientation = RecyclerView.VERTICAL

        media_frg_refresh_layout.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        val normalMargin = resources.getDimension(R.dimen.small_margin).toInt()
        val layoutParams = media_frg_grid.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = normalMargin
        layoutParams.bottomMargin = normalMargin
        zoomListener = null
    }

    /**
     * While the selection toolbar is visible, back restores the normal toolbar and the adapter's
     * default header. Otherwise it passes the activity, TransLaunchFullAdsActivity and the two
     * AdConstants values to AHandler's v2CallOnExitPrompt.
     */
    fun handleBackArrow() {
        if (requireView().findViewById<LinearLayout>(R.id.fragment_toolbar).visibility == View.VISIBLE) {
            toolbar.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fragment_toolbar).apply {
                visibility = View.GONE
            }
            getMediaAdapter()?.showDefaultHeader()
        }else{
            AHandler.getInstance().v2CallOnExitPrompt(
                activity,
                TransLaunchFullAdsActivity::class.java,
                AdConstants.getInstance().exitPromptId,
                AdConstants.getInstance().exitPromptType
            )
        }
    }

    /**
     * Both flags come from the host activity's launching intent and default to false when the
     * extra is missing.
     */
    fun shouldSetWallpaper() = activity!!.intent.getBooleanExtra("set_wallpaper_intent", false)
    private fun shouldSkipAuthentication() = activity!!.intent.getBooleanExtra("skip_authentication", false)

    /**
     * Replaces any earlier progress dialog with a new one before asking for permission code 2.
     * When granted, it fetches media and applies the layout mode. When denied, it dismisses the
     * dialog, shows a toast and finishes the activity.
     */
    private fun loadMediaWithPermission(){

        if (::progressDialog.isInitialized) progressDialog.dismiss()
        progressDialog = ProgressDialog.show(activity!!, "Fetching Data", "Wait for sometime")

        baseSimpleActivity.handlePermission(2) {
            if (it) {
                val title = when {
                    currentPath == "favorites" -> getString(R.string.favorites)
                    currentPath == "recycle_bin" -> getString(R.string.recycle_bin)
                    currentPath == AppConfig.prefs(context!!).OTGPath -> getString(R.string.usb)
                    else -> AppConfig.getPathLabel(context!!, currentPath)
                }
                fetchMedia()
                updateLayoutMode()
            } else {
                progressDialog.dismiss();context!!.toast(R.string.no_storage_permissions);activity!!.finish()
            }
        }
    }

    private fun unregisterObserver() {
        // Any exception from unregistering is dropped.
        try { context!!.contentResolver.unregisterContentObserver(mediaObserver) } catch (e:Exception) {}
    }

    /**
     * Grid view uses the multi-column layout; every other view type uses the single column. The
     * view type is read for "show_all" when showAll is set, otherwise for currentPath.
     */
    private fun updateLayoutMode() {
        val viewType =
            AppConfig.prefs(context!!).getViewType(if (showAll) "show_all" else currentPath)
        if (viewType == ViewTypes.GRID) {
            setupGridLayout()
        } else {
            setSingleColumnLayout()
        }
    }

    /**
     * In grid view, pinching in removes a column down to a minimum of 1, and pinching out adds one
     * up to 20. Both end any active selection mode. For example, a span of 4 becomes 3 on zoom in.
     * Other view types get no listener.
     */
    private fun setupZoomListener() {
        val viewType =
            AppConfig.prefs(context!!).getViewType(if (showAll) "show_all" else currentPath)
        zoomListener = if (viewType == ViewTypes.GRID) {
            val layoutManager = media_frg_grid.layoutManager as MyGridLayoutManager
            object : MyRecyclerView.MyZoomListener {

                override fun zoomIn() {
                    if (layoutManager.spanCount > 1) {
                        decreaseColumnCount()
                        getMediaAdapter()?.finishActMode()
                    }
                }

                override fun zoomOut() {
                    if (layoutManager.spanCount < 20) {
                        increaseColumnCount()
                        getMediaAdapter()?.finishActMode()
                    }
                }
            }
        } else {
            null
        }
    }
    /**
     * Persists the new span count as the column count, so setupGridLayout restores it on the next
     * layout.
     */
    private fun decreaseColumnCount() {
        val config = AppConfig.prefs(context!!)
        val layoutManager = media_frg_grid.layoutManager as MyGridLayoutManager
        layoutManager.spanCount -= 1
        config.columnCount = layoutManager.spanCount
        refreshAdapter()
    }
    private fun increaseColumnCount() {
        val config = AppConfig.prefs(context!!)
        val layoutManager = media_frg_grid.layoutManager as MyGridLayoutManager
        layoutManager.spanCount += 1
        config.columnCount = layoutManager.spanCount
        refreshAdapter()
    }

    /**
     * Rebound on every resume. Each bottom button applies an adapter action to the current
     * selection: copy, a dedicated share method, general sharing, and delete.
     */
    private fun setupBottomActions(){
        mView.findViewById<LinearLayout>(R.id.bottom_album).setOnClickListener {
            getMediaAdapter()?.copyItems(true)
        }
        mView.findViewById<LinearLayout>(R.id.bottom_whatsapp).setOnClickListener {
            getMediaAdapter()?.shareToWhatsApp()
        }
        mView.findViewById<LinearLayout>(R.id.bottom_share).setOnClickListener {
            getMediaAdapter()?.shareItems()
        }
        mView.findViewById<LinearLayout>(R.id.bottom_delete).setOnClickListener {
            getMediaAdapter()?.deleteSelected()
        }
    }

    /**
     * Copies the current config into the snapshot fields that onResume compares against, and sets
     * showAll, which selects "show_all" as the preference key elsewhere.
     */
    private fun readPreferences(){
        val config = AppConfig.prefs(context!!)
        thumbnailsRounded = config.thumbnailsRounded
        showExtendedDetails = config.showExtendedDetails
        scrollHorizontal = config.scrollHorizontally
        useGrouping = config.useGrouping
        textColor = config.textColor
        primaryColor = config.primaryColor
        showAll = config.showAll
    }

    /**
     * Null when no adapter is attached or the attached one is not a MediaAdapter, so every caller
     * uses safe calls.
     */
    private fun getMediaAdapter() = media_frg_grid.adapter as? MediaAdapter

    /**
     * Must be called before the fragment resumes, because onResume's loading, setupAdapter and
     * onSelectionChanged read these fields. Passing null for either argument throws at once
     * through !!.
     */
    fun setupFragment(baseActivity:BaseSimpleActivity?, frame: FrameLayout?){
        baseSimpleActivity = baseActivity!!
        toolbar = frame!!

    }

}
