/*
 * Stand-in for XuanImageView (a zoomable ImageView library that no registry serves): it shows its
 * image as a plain ImageView (which, like the framework's, only logs an image resource it cannot
 * find) and keeps the double-tap delay that callers set.
 */
package com.allenxuan.xuanyihuang.xuanimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XuanImageView extends ImageView {
    private int doubleTapScaleRunnableDelay;

    public XuanImageView(Context context) {
        super(context);
    }

    public XuanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored here: this stub never zooms, unlike the library view.
     */
    public void setDoubleTapScaleRunnableDelay(int delay) {
        doubleTapScaleRunnableDelay = delay;
    }
}
