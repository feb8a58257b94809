package com.teltarex.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltarex.gallery.imagerecovery.activity.ScanActivity;

import core.gallery.resources.common.BaseSimpleActivity;

/**
 * The hub: a top bar with the photo recovery and status saver buttons, and under it the gallery
 * pages. Back is handed to the gallery page through the "custom-event-name" broadcast.
 */
public class DashBoardActivity extends BaseSimpleActivity {
    public FrameLayout toolbarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbarContainer = findViewById(R.id.toolbar_container);
        findViewById(R.id.btn_recovery).setOnClickListener(v -> startActivity(new Intent(this, ScanActivity.class)));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("message", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
