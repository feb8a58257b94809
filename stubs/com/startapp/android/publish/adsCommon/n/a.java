/*
 * Stand-in for an ad SDK's view tracker (com.startapp.android.publish.adsCommon.n.a, its view
 * measurement part). It holds in fields what the SDK would gather from its ad sessions, and its
 * caller sets them: the tracked ad views and their session ids, the friendly obstructions of a
 * view and the sessions they obstruct, the views' statuses (ads.viewtracking.ViewStatus, a plain
 * view when none is set), and the session ids that get view reports and click reports.
 * c() opens a pass, e() counts an ad view found in it, d() closes it.
 */
package com.startapp.android.publish.adsCommon.n;

import android.view.View;

import ads.viewtracking.ViewStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class a {
    public final HashMap<View, String> sessionIds = new HashMap<>();
    public final HashMap<View, ArrayList<String>> obstructionIds = new HashMap<>();
    public final HashMap<View, Integer> statuses = new HashMap<>();
    public final HashSet<String> viewReportIds = new HashSet<>();
    public final HashSet<String> clickReportIds = new HashSet<>();
    /** Ad views found in the pass under way, and in the last closed one. */
    public int found, lastFound;

    public void c() {
        found = 0;
    }

    public void e() {
        found++;
    }

    public void d() {
        lastFound = found;
    }

    /** The view's status. */
    public int c(View view) {
        Integer status = statuses.get(view);
        return status == null ? ViewStatus.PLAIN : status;
    }

    /** The session id of a tracked ad view, else null. */
    public String a(View view) {
        return sessionIds.get(view);
    }

    /** The sessions that a friendly obstruction obstructs, else null. */
    public ArrayList<String> b(View view) {
        return obstructionIds.get(view);
    }

    public HashSet<String> b() {
        return viewReportIds;
    }

    public HashSet<String> a() {
        return clickReportIds;
    }
}
