/*
 * Drives the launcher activity ConsentEU through Robolectric along each path it can take: first
 * launch outside or inside the EEA, a failed region check, a stored rating, a later launch with
 * the entry ad, and a pause during the wait. Each test calls launch(), which records the uptime,
 * and then advances the main looper with waitSinceLaunch to just before and just after a deadline,
 * so the test pins when Mundos opens. Outcomes are read from the "MisPreferencias" preferences,
 * from the analytics lines logged under the FirebaseAnalytics tag, and from the consent status
 * that ConsentInformation reports. Every path ends in the shared assertOpensMundos check, except
 * the consent form left open at the end.
 */
package com.weltano.LearnFrenchFreeforBeginnersKing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentEUTest {

    /**
     * Expected analytics line for a region outside the EEA. FirebaseAnalytics.logEvent sorts the
     * parameter keys, so content_type comes before item_id and item_name.
     */
    private static final String REGION_NO_EU = "select_content content_type=NO_EU item_id=eu_consent item_name=region";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences preferences = context.getSharedPreferences("MisPreferencias", 0);
    private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured when the test object is built, so a test that sets the network to null can restore
     * it later.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();
    private ActivityController<ConsentEU> controller;
    /**
     * Uptime when the latest launch() began. waitSinceLaunch measures from this value.
     */
    private long launchedAt;

    @Test
    public void firstLaunchOutsideEeaWaitsOnLoadingScreenThenOpensMundos() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Music volume is set to zero first, so the check below proves ConsentEU set it. With a
        // maximum of 15, integer division expects 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        ConsentEU activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.pantalla_loading).getVisibility());
        assertCircleTurns(activity, R.anim.rotate_loading);
        assertEquals(R.anim.entrada, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("MA", preferences.getString("my_content_rating_admob", null));
        assertTrue(preferences.getBoolean("usuario_eumessage", false));
        // Robolectric's default locale has country US, which is not in the EEA list, so exactly
        // one NO_EU line has been logged by now.
        assertEquals(List.of(REGION_NO_EU), analytics());

        // The first-launch hand-off must fall between 3900 and 4100 ms after the launch began.
        waitSinceLaunch(3900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitSinceLaunch(4100);
        assertOpensMundos(activity);
        assertTrue(analytics().contains("select_content item_id=interstitial_entrada item_name=anuncio_NOmostrado_1access"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void firstLaunchInsideEeaShowsConsentFormAndContinueSetsConsent() {
        ConsentEU activity = launch();
        assertTrue(preferences.getBoolean("user_eu_notshowmessage", false));
        assertEquals(List.of("select_content content_type=EU item_id=eu_consent item_name=region"), analytics());
        waitSinceLaunch(4100);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pantalla_eucontent).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pantalla_loading).getVisibility());
        TextView consent1 = activity.findViewById(R.id.consent1);
        // The text size is 2% of the screen width in pixels; for a width of 320 px that is 6.4 px,
        // within 0.01.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels * 0.020, consent1.getTextSize(), 0.01);
        assertTrue(preferences.getBoolean("evento_eumessage", false));

        TextView moreInfo = activity.findViewById(R.id.consent_moreinfo);
        // The first tap expands the form: the link now reads "Privacy policy" and the
        // personalised-ads toggle appears. Only the second tap opens the browser.
        moreInfo.performClick();
        assertEquals("Privacy policy", moreInfo.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_relevant_ads).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toggle_relevant_ads).getVisibility());
        moreInfo.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example-apps.example/privacy/index.html", browser.getDataString());

        // Turning the toggle off stores relevant_ads=false, and that choice leads to
        // NON_PERSONALIZED below.
        activity.findViewById(R.id.toggle_relevant_ads).performClick();
        assertFalse(preferences.getBoolean("relevant_ads", true));
        activity.findViewById(R.id.consent_continue).performClick();
        assertTrue(preferences.getBoolean("usuario_eumessage", false));
        assertFalse(preferences.getBoolean("user_eu_notshowmessage", true));
        assertTrue(preferences.getBoolean("usuario_eumessage_click_continue", false));
        assertEquals(ConsentStatus.NON_PERSONALIZED, consentStatus());
        assertOpensMundos(activity);

        // Asked again with the toggle left alone: PERSONALIZED, and the form's event is not logged twice.
        preferences.edit().remove("usuario_eumessage").remove("relevant_ads").commit();
        // The region answer and the other stored flags remain, so the form is shown again once the
        // wait runs out.
        activity = launch();
        waitSinceLaunch(4100);
        activity.findViewById(R.id.consent_continue).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, consentStatus());
        assertOpensMundos(activity);
        // Analytics lines pile up across both launches in this test, so a count of one covers both
        // showings of the form.
        assertEquals(1, analytics().stream().filter(line -> line.contains("show_message_ok")).count());
    }

    @Test
    public void failedRegionCheckShowsNoFormAndIsAskedAgainNextLaunch() {
        // With no active network, ConsentInformation calls onFailedToUpdateConsentInfo and
        // InterstitialAd fails to load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ConsentEU activity = launch();
        assertTrue(preferences.getBoolean("user_eu_notshowmessage", false));
        assertFalse(preferences.getBoolean("usuario_eumessage", false));
        waitSinceLaunch(4100);
        // Not asserting INVISIBLE, so the form may be hidden either way.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.pantalla_eucontent).getVisibility());
        assertOpensMundos(activity);

        // A rating stored since does not skip the check that failed.
        preferences.edit().putInt("num_estrellas", 5).commit();
        // Puts back the network captured at construction, so the region check can now succeed and
        // report US.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        launch();
        assertTrue(preferences.getBoolean("usuario_eumessage", false));
        assertTrue(analytics().contains(REGION_NO_EU));
    }

    @Test
    public void userWithRatingIsSettledWithoutAsking() {
        // A stored rating is set before the first launch, with no network, to show that no region
        // request is needed.
        preferences.edit().putInt("num_estrellas", 4).commit();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ConsentEU activity = launch();
        assertTrue(preferences.getBoolean("usuario_eumessage", false));
        assertEquals(List.of(), analytics());
        waitSinceLaunch(4100);
        assertOpensMundos(activity);
    }

    @Test
    public void secondLaunchShowsEntryAdAndClosingItOpensMundos() {
        // primer_acceso_app=false marks a later launch; with consent settled and
        // relevant_ads=false the ad request carries npa=1.
        preferences.edit().putBoolean("primer_acceso_app", false).putBoolean("usuario_eumessage", true)
                .putBoolean("relevant_ads", false).commit();
        ConsentEU activity = launch();
        assertCircleTurns(activity, R.anim.rotate_loading2);
        assertTrue(analytics().contains("select_content item_id=interstitial_entrada item_name=anuncio_solicitado"));
        // The ad must show between 5900 and 6100 ms after the launch began.
        waitSinceLaunch(5900);
        assertNull(ShadowDialog.getLatestDialog());
        waitSinceLaunch(6100);

        Dialog ad = ShadowDialog.getLatestDialog();
        // The shown ad dialog's content view is a TextView, which sits as the first child of
        // android.R.id.content.
        TextView adText = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad\nnon-personalized", adText.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        adText.performClick();
        // Dismissal callbacks arrive as dialog messages after the tap, so the looper must run
        // before Mundos has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        assertOpensMundos(activity);

        // Offline the ad does not load, and Mundos opens at the end of the wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = launch();
        waitSinceLaunch(6100);
        assertOpensMundos(activity);
        // This launch runs offline, so InterstitialAd.load reports a failure and the "load" reason
        // is logged.
        assertTrue(analytics().contains("select_content item_id=interstitial_entrada item_name=anuncio_NOmostrado_load"));
    }

    @Test
    public void pausedDuringWaitGoesOnToMundosOnReturnButKeepsConsentForm() {
        ConsentEU activity = launch();
        // The deadline passes while paused, and nothing is started until resume.
        controller.pause();
        waitSinceLaunch(4100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.resume();
        assertOpensMundos(activity);

        preferences.edit().clear().commit();
        // Only activities built after this call take the de-rDE configuration, so the next launch
        // shows the consent form.
        RuntimeEnvironment.setQualifiers("de-rDE");
        activity = launch();
        waitSinceLaunch(4100);
        controller.pause().resume();
        // Once the form is up, neither pause and resume nor back moves on or finishes the
        // activity.
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pantalla_eucontent).getVisibility());
    }

    private ConsentEU launch() {
        launchedAt = SystemClock.uptimeMillis();
        // setup() runs create, start and resume, so the first frame and the loading animation have
        // already begun when it returns.
        controller = Robolectric.buildActivity(ConsentEU.class).setup();
        return controller.get();
    }

    /** Runs the main looper until that long after the launch began (setup() runs a turn of the loading animation, and a frame goes before the wait starts). */
    private void waitSinceLaunch(long millis) {
        // Idles only the time still left. If setup advanced the clock 1000 ms,
        // waitSinceLaunch(4100) idles 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launchedAt + millis - SystemClock.uptimeMillis()));
    }

    private void assertCircleTurns(Activity activity, int animation) {
        // Equal durations are how the test tells which animation resource is running on the
        // loading circle.
        assertEquals(AnimationUtils.loadAnimation(context, animation).getDuration(),
                activity.findViewById(R.id.loading_circle).getAnimation().getDuration());
    }

    /** Mundos is started with its extra, resolves through the manifest and opens; ConsentEU finishes. */
    private void assertOpensMundos(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Mundos.class.getName(), next.getComponent().getClassName());
        assertEquals("Mundos", next.getStringExtra("mypantalla"));
        // Resolving through the package manager proves Mundos is declared in the manifest.
        assertNotNull(context.getPackageManager().resolveActivity(next, 0));
        assertNotNull(Robolectric.buildActivity(Mundos.class, next).setup().get());
        assertTrue(activity.isFinishing());
    }

    private ConsentStatus consentStatus() {
        // A one-element array lets the anonymous listener hand its answer back to this method.
        final ConsentStatus[] status = new ConsentStatus[1];
        // ConsentInformation keeps its status in its own SharedPreferences, so a fresh instance
        // reads back the status stored during the launch. The listener runs before the call
        // returns.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[0], new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                status[0] = consentStatus;
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
        // Null when the update fails, as it does with no active network.
        return status[0];
    }

    private static List<String> analytics() {
        // Messages are kept in log order, and they build up across every launch made in one test.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            lines.add(item.msg);
        return lines;
    }
}
