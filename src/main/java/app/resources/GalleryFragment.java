/*
 * Hosts one of two child pages in its frame layout, chosen by the position saved in
 * SelectionPrefs. Positions 0, 1, 3 and 4 show a MediaFragment set up with the host activity and
 * container, and position 2 shows a DefaultSelectionFragment. The host pair must arrive through
 * setHost before pages need it. While the fragment exists it listens for the local broadcast
 * "custom-event-name"; a true "message" extra goes to the media page's back handling, or else to
 * an exit prompt through AHandler.
 */
package app.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adshandler.AHandler;

import com.teltarex.gallery.R;
import com.teltarex.gallery.engineads.TransLaunchFullAdsActivity;

import core.gallery.resources.common.BaseSimpleActivity;
import core.gallery.resources.common.DefaultSelectionFragment;
import app.gallery.media.BaseFragment;
import app.gallery.media.MediaFragment;

public class GalleryFragment extends BaseFragment {
    public FrameLayout frameLayout;
    public SelectionPrefs prefs;
    public Fragment currentFragment;
    /**
     * Both stay null until setHost is called; showFragment passes them on as they are.
     */
    public FrameLayout containerLayout;
    public BaseSimpleActivity adHost;
    public MediaFragment mainFragment;
    public DefaultSelectionFragment otherFragment;

    public static Fragment getCurrentFragment(GalleryFragment galleryFragment) {
        return galleryFragment.currentFragment;
    }

    public static BaseSimpleActivity getAdHost(GalleryFragment galleryFragment) {
        return galleryFragment.adHost;
    }

    public void reloadSelected(boolean forceReload) {
        // Re-reads the saved position, so a change saved since creation takes effect; with
        // forceReload false nothing is committed.
        showFragment(prefs.getSelectedPos(), forceReload);
    }

    public void setHost(BaseSimpleActivity activity, FrameLayout containerLayout) {
        this.adHost = activity;
        this.containerLayout = containerLayout;
    }

    /**
     * Reads currentFragment when a broadcast arrives, so it follows whichever page showFragment
     * last chose.
     */
    public BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as false, and the broadcast is then ignored.
            boolean messageReceived = intent.getBooleanExtra("message", false);
            if (messageReceived) {
                if (GalleryFragment.this.getCurrentFragment(GalleryFragment.this) instanceof MediaFragment) {
                    ((MediaFragment) GalleryFragment.this.getCurrentFragment(GalleryFragment.this)).handleBackArrow();
                } else {
                    AHandler.getInstance().v2CallOnExitPrompt(getAdHost(GalleryFragment.this), TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
                }
            }
        }
    };

    /**
     * Registered here and unregistered in onDestroy, so the receiver lives with the fragment
     * instance rather than its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the BroadcastReceiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                exitReceiver,
                new IntentFilter("custom-event-name")
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        frameLayout = view.findViewById(R.id.frame_layout);

        prefs = new SelectionPrefs(getActivity());

        // New page instances are made on each onCreateView; forceReload true makes the first show
        // commit.
        mainFragment = new MediaFragment();
        otherFragment = new DefaultSelectionFragment();
        showFragment(prefs.getSelectedPos(), true);

        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(exitReceiver);
        super.onDestroy();


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    public final void showFragment(int pos, boolean forceReload) {
        // Example: the default saved position 2 picks otherFragment; position 5 or -1 leaves
        // currentFragment unchanged and, by the range check below, commits nothing.
        if (pos == 0 || pos == 1 || pos == 4 || pos == 3) {
            currentFragment = mainFragment;
            ((MediaFragment )currentFragment).setupFragment(adHost, containerLayout);
        } else if (pos == 2) {
            currentFragment = otherFragment;
            if (adHost != null) {
                otherFragment.setHost(adHost);
            }

        }

        // Commits only when forced and pos is in 0..4. Remove and replace run in one transaction,
        // kept off the back stack, so the replaced page is let go; reordering lets the remove and
        // the add of one fragment cancel out rather than destroy it.
        if (forceReload && pos < 5 && pos >= 0) {
            // getActivity() must be non-null here, so the fragment has to be attached when a
            // reload is forced.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(currentFragment);
            fragmentTransaction.replace(R.id.frame_layout , currentFragment);
            fragmentTransaction.setReorderingAllowed(true);

            fragmentTransaction.commit();
        }
    }

}
