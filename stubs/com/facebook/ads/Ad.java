/*
 * Stand-in for the ad service's ad type, handed to the interstitial's listener.
 */
package com.facebook.ads;

public interface Ad {
}
