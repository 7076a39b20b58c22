/*
 * Drives PushInfoReceiver with network-state broadcasts and checks when it posts the reminder
 * notification with id 1. Each test seeds the preferences file with the open flag, opening count,
 * reminder step and exit hour, through closedAt or a real launch and pause. It then fires a
 * broadcast and idles the main looper so it is delivered. The cases covered: step 0 reminds after
 * 4 hours but not 3, and step 4 after 336 but not 335. No reminder comes while open or before a
 * first opening, after a reminder dismissed without its delete intent, or on the same network
 * again.
 */
package com.drasavia.main.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import bubble.shooter.shoot.bubbleshooter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PushInfoReceiverTest {
    private Context context;
    private SharedPreferences preferences;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        preferences = context.getSharedPreferences(PushInfoReceiver.STORE_FILE_NAME, Context.MODE_PRIVATE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every test starts with wifi reported as connected; connect changes one network type at a
        // time.
        connect(ConnectivityManager.TYPE_WIFI, true);
    }

    @Test
    public void networkChangeAfterTheGameWasLeftPostsTheReminder() throws Exception {
        Start.launch().pause();
        shadowOf(Looper.getMainLooper()).idle();
        // The pause wrote the current hour as the exit time; moving it 5 hours back puts it past
        // the step-0 limit.
        preferences.edit().putLong(PushInfoReceiver.LAST_EXIT_TIME_KEY, hoursAgo(5)).commit();

        networkChange();

        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals(context.getString(R.string.app_name),
                reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.push_txt),
                reminder.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent of the content PendingIntent must open EntryActivity when the
        // notification is tapped.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(EntryActivity.class.getName(), tap.getComponent().getClassName());
        // A posted reminder advances the step from 0 to 1.
        assertEquals(1, preferences.getInt(PushInfoReceiver.CHECKED_COUNT_KEY, 0));
    }

    @Test
    public void deletingTheReminderLetsTheNextOneGo() throws Exception {
        closedAt(0, hoursAgo(4));
        networkChange();
        Notification reminder = shadowOf(notifications).getNotification(1);
        // cancelAll removes the notification without firing its delete intent, so the cleared flag
        // stays false and a switch to mobile 12 hours later posts nothing.
        notifications.cancelAll();

        connect(ConnectivityManager.TYPE_WIFI, false);
        connect(ConnectivityManager.TYPE_MOBILE, true);
        preferences.edit().putLong(PushInfoReceiver.LAST_EXIT_TIME_KEY, hoursAgo(12)).commit();
        assertFalse(remindsOnNetworkChange());

        // Firing the delete intent and idling delivers it, so the cleared flag is set; after that
        // a switch back to wifi with a 48-hour gap reminds again.
        reminder.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean(PushInfoReceiver.NOTIFICATION_CLEARED_KEY, false));
        connect(ConnectivityManager.TYPE_WIFI, true);
        preferences.edit().putLong(PushInfoReceiver.LAST_EXIT_TIME_KEY, hoursAgo(48)).commit();
        assertTrue(remindsOnNetworkChange());
    }

    @Test
    public void noReminderWhileOpenBeforeFirstOpenOrBelowTheStepLimit() {
        closedAt(0, hoursAgo(100));
        preferences.edit().putBoolean(PushInfoReceiver.OPENING_KEY, true).commit();
        assertFalse(remindsOnNetworkChange());

        closedAt(0, hoursAgo(100));
        preferences.edit().putInt(PushInfoReceiver.OPENED_COUNT_KEY, 0).commit();
        assertFalse(remindsOnNetworkChange());

        closedAt(0, hoursAgo(3));
        assertFalse(remindsOnNetworkChange());
        // With no reminder posted the step stays at 0.
        assertEquals(0, preferences.getInt(PushInfoReceiver.CHECKED_COUNT_KEY, -1));
    }

    @Test
    public void sameNetworkTypeAgainSendsNoSecondReminder() {
        closedAt(0, hoursAgo(4));
        assertTrue(remindsOnNetworkChange());
        preferences.edit().putBoolean(PushInfoReceiver.NOTIFICATION_CLEARED_KEY, true).commit();
        // Setting the cleared flag alone is not enough: with the network still the same connected
        // wifi, the second broadcast posts nothing.
        assertFalse(remindsOnNetworkChange());
    }

    @Test
    public void pastTheTableTheLimitGrowsBy168HoursEachStep() {
        // At step 4 the limit is exactly 336 hours: 335 misses it by one, and the reminder at 336
        // moves the step to 5.
        closedAt(4, hoursAgo(335));
        assertFalse(remindsOnNetworkChange());

        closedAt(4, hoursAgo(336));
        assertTrue(remindsOnNetworkChange());
        assertEquals(5, preferences.getInt(PushInfoReceiver.CHECKED_COUNT_KEY, 0));
    }

    private static long hoursAgo(long hours) {
        // Current time in HOUR_TO_MS units minus the given count; if the current count is 480000,
        // hoursAgo(5) is 479995.
        return System.currentTimeMillis() / PushInfoReceiver.HOUR_TO_MS - hours;
    }

    /** The game was opened once and left at the given hour, at the given reminder step. */
    private void closedAt(int step, long exitHour) {
        // Clearing first drops keys left by earlier calls in the same test, such as the cleared
        // flag, so each case starts from only these four values.
        preferences.edit().clear()
                .putBoolean(PushInfoReceiver.OPENING_KEY, false)
                .putInt(PushInfoReceiver.OPENED_COUNT_KEY, 1)
                .putInt(PushInfoReceiver.CHECKED_COUNT_KEY, step)
                .putLong(PushInfoReceiver.LAST_EXIT_TIME_KEY, exitHour)
                .commit();
    }

    private void connect(int type, boolean connected) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Registers info for this network type with the detailed state, the type, subtype 0,
        // availability true and the coarse state.
        shadowOf(connectivity).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
    }

    private void networkChange() {
        // Idling the main looper delivers the broadcast to the receiver before the caller reads
        // the result.
        context.sendBroadcast(new Intent(PushInfoReceiver.NET_STATE_CHANGE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean remindsOnNetworkChange() {
        // Cancelling first means only a notification posted by this broadcast counts.
        notifications.cancelAll();
        networkChange();
        return shadowOf(notifications).getNotification(1) != null;
    }
}
