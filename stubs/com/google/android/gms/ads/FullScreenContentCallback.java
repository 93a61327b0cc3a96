/* Stand-in for the ad SDK's full-screen callback (see InterstitialAd), under the names ConsentEU overrides. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** Called once the ad is closed. */
    public void a() {
    }

    /** Called once the ad shows. */
    public void d() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
