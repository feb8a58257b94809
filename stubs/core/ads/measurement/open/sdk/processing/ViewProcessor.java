/*
 * Stand-in for the ad SDK's view processor (view measurement). It walks the app's windows from
 * the root views it is given: a null view stands for the screen, whose children are the roots.
 * A view's data is its place and size on screen; an obstructed walk visits the children in
 * drawing order (by Z), so that a view comes after those it may cover.
 */
package core.ads.measurement.open.sdk.processing;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewProcessor {

    public interface ViewVisitor {
        void trackView(View view, ViewProcessor session, JSONObject info);
    }

    private final List<View> rootViews;

    public ViewProcessor(List<View> rootViews) {
        this.rootViews = rootViews;
    }

    public JSONObject getViewData(View view) {
        int[] place = new int[2];
        int width, height;
        if (view == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            view.getLocationOnScreen(place);
            width = view.getWidth();
            height = view.getHeight();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("x", place[0]).put("y", place[1]).put("width", width).put("height", height);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return data;
    }

    public void iterateChildren(View view, JSONObject data, ViewVisitor visitor, boolean obstructed) {
        List<View> children = new ArrayList<>();
        if (view == null) {
            children.addAll(rootViews);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
        }
        if (obstructed) {
            Collections.sort(children, (a, b) -> Float.compare(a.getZ(), b.getZ()));
        }
        for (View child : children) {
            visitor.trackView(child, this, data);
        }
    }
}
