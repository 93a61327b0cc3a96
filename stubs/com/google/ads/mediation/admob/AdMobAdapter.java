/* Stand-in for the ad SDK's adapter class, which only names whose extras an AdRequest carries. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
