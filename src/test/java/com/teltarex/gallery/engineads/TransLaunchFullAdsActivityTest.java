/*
 * Checks where TransLaunchFullAdsActivity sends the user for each full_ads_type value. Each test
 * builds the activity with the extras copied onto an explicit intent and lets setup run it. It
 * then reads the intent the activity started, if any, from its shadow.
 */
package com.teltarex.gallery.engineads;

import android.content.Intent;

import com.teltarex.gallery.DashBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransLaunchFullAdsActivityTest {

    private TransLaunchFullAdsActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransLaunchFullAdsActivity.class).putExtras(extras);
        return Robolectric.buildActivity(TransLaunchFullAdsActivity.class, intent).setup().get();
    }

    @Test
    public void launchForwardsNotificationExtrasToTheDashboard() {
        TransLaunchFullAdsActivity activity = start(new Intent().putExtra("full_ads_type", "Launch")
                .putExtra("isNotification", true).putExtra("latestFiles", 3).putExtra("bucketName", "bucketName")
                .putExtra("click_type", "url"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNotification", false));
        assertEquals(3, next.getIntExtra("latestFiles", 0));
        assertEquals("bucketName", next.getStringExtra("bucketName"));
        // click_type on its own, without click_value, is not forwarded.
        assertEquals(null, next.getStringExtra("click_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchForwardsClickExtrasOnlyWhenBothArePresent() {
        // The lowercase type also routes to the dashboard, and click type and value travel
        // together when both are set.
        Intent next = shadowOf(start(new Intent().putExtra("full_ads_type", "launch")
                .putExtra("click_type", "deeplink").putExtra("click_value", "gallery"))).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("deeplink", next.getStringExtra("click_type"));
        assertEquals("gallery", next.getStringExtra("click_value"));

        // With click_value absent, click_type is dropped too.
        next = shadowOf(start(new Intent().putExtra("full_ads_type", "Launch").putExtra("click_type", "deeplink")))
                .getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, next.getStringExtra("click_type"));
    }

    @Test
    public void exitClosesTheAppWithoutOpeningAnotherScreen() {
        TransLaunchFullAdsActivity activity = start(new Intent().putExtra("full_ads_type", "Exit"));
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void navigationWithTheNetworkUpGoesOnAndFinishes() {
        TransLaunchFullAdsActivity activity = start(new Intent().putExtra("full_ads_type", "navigation"));
        // Only finishing is checked here, not which screen comes next.
        assertTrue(activity.isFinishing());
    }
}
