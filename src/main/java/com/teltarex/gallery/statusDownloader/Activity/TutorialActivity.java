/*
 * Inflates a fixed instructions layout whose only wired control, the done button, finishes this
 * screen and returns to the one beneath it.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teltarex.gallery.R;

/**
 * Shown after a status was handed to WhatsApp: tells how to post it as a status there.
 */
public class TutorialActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.tutorial_done).setOnClickListener(v -> finish());
    }
}
