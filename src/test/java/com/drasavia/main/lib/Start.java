/*
 * Starts the app the way the launcher would and offers two helpers the other tests share. launch
 * returns a controller already created, started and resumed, and banner finds an AdView in a view
 * tree. The start test uses both and prints the activity, the banner and the open state.
 */
package com.drasavia.main.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would, with Robolectric as the host: `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Launches the package's launcher intent through create, start and resume. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the package's launch intent, so whichever activity the manifest
        // marks as launcher is used; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).create().start().resume();
        // Idling after resume runs work posted during startup, such as an interstitial load,
        // before the caller looks at any state.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The first AdView found under the view, or null. */
    static AdView banner(View view) {
        // The search is depth-first with children in index order, so the first AdView in pre-order
        // wins; for example, a banner inside child 0's subtree is found before one at child 1.
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdView found = banner(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // A non-group view that is not an AdView, or a group with none below it, yields null.
        return null;
    }

    @Test
    public void start() throws Exception {
        // The printed lines report the launched activity and application classes, the banner's
        // unit and visibility, and the opening flag and count after launch.
        Activity activity = launch().get();
        AdView banner = banner(activity.getWindow().getDecorView());
        SharedPreferences preferences =
                activity.getSharedPreferences(PushInfoReceiver.STORE_FILE_NAME, Context.MODE_PRIVATE);
        System.out.println("Started " + activity.getClass().getName()
                + " in " + activity.getApplication().getClass().getName());
        System.out.println("Banner unit " + banner.getAdUnitId()
                + ", visible: " + (banner.getVisibility() == View.VISIBLE));
        System.out.println("Opening " + preferences.getBoolean(PushInfoReceiver.OPENING_KEY, false)
                + ", OpenedCount " + preferences.getInt(PushInfoReceiver.OPENED_COUNT_KEY, 0));
    }
}
