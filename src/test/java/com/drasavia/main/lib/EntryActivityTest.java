package com.drasavia.main.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import bubble.shooter.shoot.bubbleshooter.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void launchShowsTheBannerAtTheBottomAndMarksTheGameOpen() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof EntryActivity);
        assertTrue(activity.getApplication() instanceof MainGameApplication);

        AdView banner = Start.banner(activity.getWindow().getDecorView());
        assertEquals(activity.getString(R.string.admob_key_unit), banner.getAdUnitId());
        assertTrue(banner.getParent() instanceof RelativeLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

        SharedPreferences preferences =
                activity.getSharedPreferences(PushInfoReceiver.STORE_FILE_NAME, 0);
        assertTrue(preferences.getBoolean(PushInfoReceiver.OPENING_KEY, false));
        assertEquals(1, preferences.getInt(PushInfoReceiver.OPENED_COUNT_KEY, 0));
    }
}
