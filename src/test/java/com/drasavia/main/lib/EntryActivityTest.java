/*
 * Checks what launching, resuming, pausing and leaving EntryActivity do to the banner layout and
 * to the open/closed state kept in PushInfoReceiver's preferences file. The second test seeds that
 * file and a posted notification before launch. It then walks the controller through pause, resume
 * and back, idling the main looper after the lifecycle steps so queued work has run before each
 * check.
 */
package com.drasavia.main.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import bubble.shooter.shoot.bubbleshooter.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void launchShowsTheBannerAtTheBottomAndMarksTheGameOpen() throws Exception {
        Activity activity = Start.launch().get();
        assertTrue(activity instanceof EntryActivity);
        assertTrue(activity.getApplication() instanceof MainGameApplication);

        // Searching from the decor view finds the banner wherever the activity placed it in the
        // window.
        AdView banner = Start.banner(activity.getWindow().getDecorView());
        assertEquals(activity.getString(R.string.admob_key_unit), banner.getAdUnitId());
        assertTrue(banner.getParent() instanceof RelativeLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // getRules() is indexed by rule verb; RelativeLayout.TRUE at an index means that rule is
        // set, here bottom-aligned and horizontally centred.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

        SharedPreferences preferences =
                activity.getSharedPreferences(PushInfoReceiver.STORE_FILE_NAME, Context.MODE_PRIVATE);
        assertTrue(preferences.getBoolean(PushInfoReceiver.OPENING_KEY, false));
        assertEquals(1, preferences.getInt(PushInfoReceiver.OPENED_COUNT_KEY, 0));
    }

    @Test
    public void resumeMarksTheGameOpenAndPauseOrBackMarksItClosedWithTheExitHour() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 1 and a checked count of 2 are in place before launch, so the
        // test can see launch cancel that notification, reset the count to 0 and mark the reminder
        // cleared.
        notifications.notify(1, new Notification());
        SharedPreferences preferences =
                context.getSharedPreferences(PushInfoReceiver.STORE_FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(PushInfoReceiver.CHECKED_COUNT_KEY, 2)
                .putBoolean(PushInfoReceiver.NOTIFICATION_CLEARED_KEY, false).commit();

        ActivityController<? extends Activity> controller = Start.launch();
        assertTrue(preferences.getBoolean(PushInfoReceiver.OPENING_KEY, false));
        assertEquals(1, preferences.getInt(PushInfoReceiver.OPENED_COUNT_KEY, 0));
        assertEquals(0, preferences.getInt(PushInfoReceiver.CHECKED_COUNT_KEY, -1));
        assertTrue(preferences.getBoolean(PushInfoReceiver.NOTIFICATION_CLEARED_KEY, false));
        assertNull(shadowOf(notifications).getNotification(1));

        controller.pause();
        // Idle so any work queued by the pause has run before the closed state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertClosedThisHour(preferences);

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming counts a second opening and removes the stored exit time rather than leaving
        // the old hour in place.
        assertEquals(2, preferences.getInt(PushInfoReceiver.OPENED_COUNT_KEY, 0));
        assertFalse(preferences.contains(PushInfoReceiver.LAST_EXIT_TIME_KEY));

        // The back press is checked without idling the looper, so its closed state must already be
        // written when onBackPressed returns.
        controller.get().onBackPressed();
        assertClosedThisHour(preferences);
    }

    private static void assertClosedThisHour(SharedPreferences preferences) {
        assertFalse(preferences.getBoolean(PushInfoReceiver.OPENING_KEY, true));
        // The exit time is stored as the current time divided by HOUR_TO_MS, the same unit
        // hoursAgo uses in the receiver tests.
        assertEquals(System.currentTimeMillis() / PushInfoReceiver.HOUR_TO_MS,
                preferences.getLong(PushInfoReceiver.LAST_EXIT_TIME_KEY, 0));
    }
}
