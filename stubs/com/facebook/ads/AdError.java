/*
 * Stand-in for the ad service's load error, handed to onError.
 */
package com.facebook.ads;

public class AdError {
}
