/*
 * Stand-in for the ad-consent SDK, which no registry here serves. It asks no server: it answers
 * from the device's network state and the country of its locale, and keeps what it learns and the
 * consent status in its own SharedPreferences.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation {

    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");

    private final Context context;
    private final SharedPreferences state;

    private ConsentInformation(Context context) {
        this.context = context;
        state = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onFailedToUpdateConsentInfo("No network connection");
            return;
        }
        String country = context.getResources().getConfiguration().locale.getCountry();
        state.edit().putBoolean("in_eea_or_unknown", country.isEmpty() || EEA.contains(country)).commit();
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(state.getString("status", ConsentStatus.UNKNOWN.name())));
    }

    /** Whether the last answered request came from the EEA or from an unknown country. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return state.getBoolean("in_eea_or_unknown", true);
    }

    public void setConsentStatus(ConsentStatus status) {
        state.edit().putString("status", status.name()).commit();
    }
}
