/*
 * Base activity whose onCreate only defers to AppCompatActivity and whose onSetupViews hook does
 * nothing unless a subclass overrides it.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onSetupViews() {
    }
}
