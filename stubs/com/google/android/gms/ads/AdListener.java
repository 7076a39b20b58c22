/*
 * Stand-in for the ad service's banner listener: the callbacks the project overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
