/*
 * Checks that the dashboard's recovery button starts ScanActivity, reading the started intent from
 * the activity's shadow instead of launching the scan.
 */
package com.teltarex.gallery;

import android.content.Intent;

import com.teltarex.gallery.imagerecovery.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoveryButtonTest {

    @Test
    public void recoveryButtonOpensTheScan() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_recovery).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
    }
}
