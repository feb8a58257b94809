/*
 * Runs a full-screen ad step at app launch or exit and then moves on to the next screen. onCreate
 * reads the ad kind from the "full_ads_type" extra of the starting intent. With no network it goes
 * straight to handleAdDismissed. Otherwise, for "Launch" and "Exit", it passes this activity and a
 * callback to AHandler; when the ad flow ends, the callback finishes the screen and either opens
 * DashBoardActivity or shows the exit prompt. launchNextActivity copies notification or click
 * extras from the starting intent into the intent for the next screen.
 */
package com.teltarex.gallery.engineads;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.adshandler.AHandler;
import app.ads.AdConstants;
import app.serviceprovider.Utils;

import com.teltarex.gallery.DashBoardActivity;
import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.Activity.BaseActivity;

public class TransLaunchFullAdsActivity extends BaseActivity {

    public AdConstants adConstants;
    public String fullAdsType;
    public String activityAfterAds;

    public ProgressBar progressBar;

    /**
     * Back does not wait for the ad: it runs the onward step for the current ad kind and finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        handleAdDismissed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout resource
        setContentView(R.layout.trans_full_ads_activity);

        adConstants = AdConstants.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            fullAdsType = intent.getStringExtra("full_ads_type");
            // The kind is matched ignoring case, and only "navigation" reads a target from
            // "activity_after_fullads".
            if (fullAdsType.equalsIgnoreCase("navigation")) {
                activityAfterAds = intent.getStringExtra("activity_after_fullads");
            }
        }

        progressBar = findViewById(R.id.progress_bar);

        // Without a connection no ad is requested, so the onward step runs at once and the
        // progress screen is not left waiting.
        if (!Utils.isNetworkConnected(TransLaunchFullAdsActivity.this)) {
            handleAdDismissed();
        } else {
            System.out.println("TransLaunchFullAdsActivity.onCreate..." + fullAdsType);
            if (fullAdsType.equalsIgnoreCase("Launch")) {
                // AHandler calls this callback when its launch ad flow ends; it finishes this
                // screen before starting the dashboard.
                AHandler.getInstance().handle_launch_For_FullAds(TransLaunchFullAdsActivity.this, () -> {
                    finish();
                    launchNextActivity(DashBoardActivity.class);
                });
            } else if (fullAdsType.equalsIgnoreCase("Exit")) {
                AHandler.getInstance().handle_exit_fullads(TransLaunchFullAdsActivity.this, () -> {
                    finish();
                    AHandler.getInstance().showExitPrompt(TransLaunchFullAdsActivity.this);
                });
            } else if (fullAdsType.equalsIgnoreCase("navigation")) {
                // No ad flow waits on this type: the onward step runs at once.
                handleAdDismissed();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("TransLaunchFullAdsActivityOn Destroy called");
    }

    /**
     * Does the onward step that matches fullAdsType and then always finishes this activity. A kind
     * other than the three known ones only finishes it.
     */
    public final void handleAdDismissed() {

        System.out.println("TransLaunchFullAdsActivity.isNetworkConnected.." + fullAdsType + "  ");

        if (fullAdsType.equalsIgnoreCase("Launch")) {
            launchNextActivity(DashBoardActivity.class);
        } else if (fullAdsType.equalsIgnoreCase("Exit")) {
            AHandler.getInstance().showExitPrompt(this);
        } else if (fullAdsType.equalsIgnoreCase("navigation")) {
            navigateAfterAd();
        }
        finish();
    }

    /**
     * Builds the start of targetActivity from the extras of the intent that opened this screen. If
     * isNotification is true, the bucket and count extras are forwarded. Otherwise both click
     * extras must be non-null to be forwarded, and if not a plain intent is used. Example: with
     * click_type set but click_value missing, the target starts with no extras.
     */
    public final void launchNextActivity(Class<?> targetActivity) {
        Intent intent = getIntent();

        // Retrieve extra parameters from the intent
        String bucketName = intent.getStringExtra("bucketName");
        boolean isNotification = intent.getBooleanExtra("isNotification", false);
        int latestFiles = intent.getIntExtra("latestFiles", 0);
        String clickType = intent.getStringExtra("click_type");
        String click_value = intent.getStringExtra("click_value");

        // Start the activity based on the notification status
        if (isNotification) {
            launchWithNotification(targetActivity, bucketName, isNotification, latestFiles);
        } else {
            // If building or starting the click intent throws, a plain start of the same target is
            // tried instead.
            try {
                if (clickType != null && click_value != null) {
                    launchWithClick(targetActivity, clickType, click_value);
                } else {
                    startActivity(new Intent(TransLaunchFullAdsActivity.this, targetActivity));
                }
            } catch (Exception e) {
                // Fallback in case of an exception
                startActivity(new Intent(TransLaunchFullAdsActivity.this, targetActivity));
            }
        }
    }


    /**
     * Forwards the bucket name and file count and tags the next screen with kind "Launch". The
     * isNotification extra is always written as true, whatever the parameter holds.
     */
    public final void launchWithNotification(Class<?> targetActivity, String bucketName, boolean isNotification, int latestFiles) {
        Intent intent = new Intent(TransLaunchFullAdsActivity.this, targetActivity)
                .putExtra("bucketName", bucketName)
                .putExtra("isNotification", true)
                .putExtra("latestFiles", latestFiles);

        intent.putExtra("full_ads_type", "Launch");

        startActivity(intent);  // Start the target activity with notification extras
    }

    /**
     * Forwards both click extras to the target, also tagged with kind "Launch".
     */
    public final void launchWithClick(Class<?> targetActivity, String clickType, String click_value) {
        Intent intent = new Intent(TransLaunchFullAdsActivity.this, targetActivity)
                .putExtra("click_type", clickType)
                .putExtra("click_value", click_value);

        intent.putExtra("full_ads_type", "Launch");

        startActivity(intent);  // Start the target activity with click extras
    }

    public final void navigateAfterAd() {
        if (activityAfterAds != null) {
        }
    }

}
