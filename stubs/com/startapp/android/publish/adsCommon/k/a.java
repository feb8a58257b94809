/*
 * Stand-in for an ad SDK's session part (com.startapp.android.publish.adsCommon.k.a) that hands
 * out the view processor over the app's windows: its caller sets the root views to walk.
 */
package com.startapp.android.publish.adsCommon.k;

import android.view.View;

import core.ads.measurement.open.sdk.processing.ViewProcessor;

import java.util.ArrayList;

public class a {
    public final ArrayList<View> rootViews = new ArrayList<>();

    public ViewProcessor b() {
        return new ViewProcessor(rootViews);
    }
}
