/* Stand-in for the ad SDK's error (see InterstitialAd). */
package com.google.android.gms.ads;

public class AdError {
}
