/*
 * Exercises the game's static ad and event entry points on a launched activity under Robolectric.
 * Interstitial shows are counted through the log entries InterstitialAd.show() writes under its
 * own tag. The main looper is idled where a pending ad load must finish before the next show. The
 * other tests check the store intent, the banner view appended to the content view, and the logged
 * event line.
 */
package com.drasavia.main.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import bubble.shooter.shoot.bubbleshooter.R;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxAdvertisementTest {

    /**
     * InterstitialAd.show() logs one entry under this tag only when an ad is loaded, so this is
     * the number of interstitials actually shown so far.
     */
    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void gameMomentsShowTheLoadedInterstitialAndTheNextOneLoads() throws Exception {
        Start.launch();
        Cocos2dxAdvertisement.PassLevel("1");
        assertEquals(0, interstitialsShown());

        Cocos2dxAdvertisement.EntryLevel("1");
        assertEquals(1, interstitialsShown());
        // show() clears the loaded flag, and a new load only completes when the main looper runs,
        // so a game moment right after a show finds nothing to show.
        Cocos2dxAdvertisement.FailLevel("1");
        assertEquals(1, interstitialsShown());

        // Running the looper lets the pending load finish, so the next moment can show again and
        // the count reaches 2.
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxAdvertisement.SetPlayerLevel("2");
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void showRateOpensTheStorePageOfThisApp() throws Exception {
        Activity activity = Start.launch().get();
        Cocos2dxAdvertisement.showRate();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The store URI carries the application's package name as its id.
        assertEquals("market://details?id=bubble.shooter.shoot.bubbleshooter",
                started.getDataString());
    }

    @Test
    public void showGameAdWithANegativeOrderAddsABannerToTheWindow() throws Exception {
        Activity activity = Start.launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();

        // A positive argument is expected to leave the content view alone; only a negative one
        // appends a full-height child whose subtree holds an AdView with the bannerid unit.
        Cocos2dxAdvertisement.showGameAd(1);
        assertEquals(children, content.getChildCount());

        Cocos2dxAdvertisement.showGameAd(-1);
        assertEquals(children + 1, content.getChildCount());
        View added = content.getChildAt(children);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, added.getLayoutParams().height);
        AdView banner = Start.banner(added);
        assertEquals(activity.getString(R.string.bannerid), banner.getAdUnitId());
    }

    @Test
    public void onEventWithAMapLogsItsSize() {
        HashMap<String, String> values = new HashMap<>();
        values.put("level", "3");
        values.put("score", "120");
        Cocos2dxAdvertisement.OnEvent("finish", values);
        // The first log entry under the class's tag must end with the event name and the map's
        // entry count, here 2.
        assertTrue(ShadowLog.getLogsForTag(Cocos2dxAdvertisement.TAG).get(0).msg
                .endsWith("item=finish map size = 2"));
    }
}
