/* Stand-in for the ad SDK's full-screen callback (see InterstitialAd). */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** Called once the ad is closed. */
    public void onAdDismissedFullScreenContent() {
    }

    /** Called once the ad shows. */
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
