/* Stand-in for the ad SDK's initialization status (see MobileAds). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
