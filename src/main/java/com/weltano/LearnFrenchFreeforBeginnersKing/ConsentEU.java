/*
 * Entry screen that shows a spinning loading indicator, works out whether the user must see an
 * ad-consent form, and then moves on to the Mundos activity. onCreate reads the shared
 * preferences, detects the first launch, requests an entry interstitial on later launches and then
 * calls runConsentFlow. runConsentFlow may ask the consent library for the user's region, and it
 * posts a delayed task that shows the consent form, shows the loaded interstitial, or starts
 * Mundos directly. Flags in SharedPreferences carry the consent outcome across launches. Fields
 * such as showConsentUi, isResumed, wasPaused and interstitialShown coordinate the delayed task,
 * the ad callbacks and the lifecycle methods, and the screen leaves by starting Mundos with the
 * extra "mypantalla" and finishing.
 */
package com.weltano.LearnFrenchFreeforBeginnersKing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ConsentEU extends Activity {

	/**
	 * The "MisPreferencias" file, assigned in onCreate. It holds the cross-launch flags:
	 * usuario_eumessage marks the consent question as settled, user_eu_notshowmessage forces
	 * another region request, and relevant_ads holds the toggle choice.
	 */
	private SharedPreferences preferences;
	private FirebaseAnalytics analytics;

	/**
	 * Filled by the load callback. It stays null until an ad arrives, is set back to null on a
	 * failed load, and is cleared again once the ad is shown; showInterstitialAd tests it for
	 * null.
	 */
	private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
	/**
	 * Set by onPause and cleared by onResume, so onResume can tell a return from the background
	 * apart from the first resume after onCreate.
	 */
	private boolean wasPaused;
	/**
	 * The delayed task only navigates while this is true. If it fires while the screen is in the
	 * background, onResume handles navigation instead.
	 */
	private boolean isResumed;
	/**
	 * Screen width in pixels from ScreenScale; the consent texts are sized as fractions of it.
	 */
	private double screenWidth;
    private ImageView loadingCircle;
    /**
     * Set only by the region callback for EEA or unknown locations. It is read by the delayed task
     * and by onResume, which must not skip past the form.
     */
    private boolean showConsentUi = false;
    /**
     * 4000 ms by default, raised to 6000 ms when the consent question was already settled. It is
     * read once, when the task is posted.
     */
    private int delayMillis = 4000;
    /**
     * Left true except on the first launch of the install, when onCreate clears it before any ad
     * is requested.
     */
    private boolean isRepeatAccess = true;
    /**
     * Set once an ad has been handed to show(), so onResume does not start Mundos on top of the
     * ad's own callbacks.
     */
    private boolean interstitialShown = false;

    /**
     * Chooses rotate_loading while the consent question is open and rotate_loading2 once it is
     * settled. It needs preferences and loadingCircle assigned first.
     */
    private void startLoadingAnimation() {

        if (!preferences.getBoolean("usuario_eumessage", false)) {
            Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading);
            loadingCircle.startAnimation(myRotation);
        }
        else {
            Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading2);
            loadingCircle.startAnimation(myRotation);
        }
    }

	/**
	 * Decides whether the region must be asked and schedules the single delayed task that picks
	 * the exit route. The region reply is asynchronous, so it only affects the route if it arrives
	 * within delayMillis.
	 */
	private void runConsentFlow () {


        if (!preferences.getBoolean("usuario_eumessage", false)) {
           // When num_estrellas is stored and no earlier reply asked for a retry, the question is
           // marked settled without any request. showConsentUi stays false, so after 4000 ms this
           // launch goes to the ad or to Mundos.
           if (preferences.contains("num_estrellas") && !preferences.getBoolean("user_eu_notshowmessage", false)) {
               SharedPreferences.Editor editor = preferences.edit();
               editor.putBoolean("usuario_eumessage", true);
               editor.commit();
           }
           else {
               // The library takes an array of publisher IDs; a one-element array is built from
               // the string resource.
               String[] publisherIds = {getString(R.string.publisher_id_admob)};

               ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

                   @Override
                   public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                       // When isRequestLocationInEeaOrUnknown() returns true, only showConsentUi is
                       // set here. The delayed runnable reads that flag once, so a reply that arrives
                       // after delayMillis no longer changes what is shown.
                       if (ConsentInformation.getInstance(ConsentEU.this).isRequestLocationInEeaOrUnknown()) {
                           // usuario_eumessage stays false. On the next launch this flag makes the
                           // num_estrellas shortcut fail, so the region is asked again until
                           // Continue on the form settles it.
                           SharedPreferences.Editor editor = preferences.edit();
                           editor.putBoolean("user_eu_notshowmessage", true);
                           editor.commit();

                           // Analytics.
                           Bundle params = new Bundle();
                           params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                           params.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                           params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EU");
                           analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                           //Usuario está en la UE
                           showConsentUi = true;
                       } else {
                           // Outside the EEA the question is settled now, so later launches skip
                           // the request and take the 6000 ms path.
                           SharedPreferences.Editor editor = preferences.edit();
                           editor.putBoolean("usuario_eumessage", true);
                           editor.commit();

                           // Analytics.
                           Bundle params = new Bundle();
                           params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                           params.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                           params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NO_EU");
                           analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                           //Usuario no está en la UE
                       }

                   }

                   @Override
                   public void onFailedToUpdateConsentInfo(String s) {
                       // A failed request stores the same retry flag as an EEA reply, so the next
                       // launch asks again. showConsentUi stays false, so this launch still
                       // continues to the ad or to Mundos.
                       SharedPreferences.Editor editor = preferences.edit();
                       editor.putBoolean("user_eu_notshowmessage", true);
                       editor.commit();

                       // Analytics.
                       Bundle params = new Bundle();
                       params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                       params.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                       params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "failed");
                       analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                   }

               });
           }
        }
        else {
            // Already settled, so no request is made. The interstitial requested in onCreate gets
            // 6000 ms instead of 4000 before showInterstitialAd checks it.
            delayMillis = 6000;
        }

        // The Handler is created on the main thread in onCreate, so run() executes on that thread
        // and may touch views and start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run () {
                if (showConsentUi) {

                    showConsentContent();

                    // Analytics.
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_EU");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } else {
                    // When the screen is paused at this moment nothing happens. onResume later
                    // sees wasPaused and, with no form or ad up, starts Mundos.
                    if (isResumed) {
                        // When isRepeatAccess is false no ad was requested in onCreate, so this
                        // goes straight to Mundos.
                        if (isRepeatAccess)
                            showInterstitialAd();
                        else {
                            // Analytics.
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_1access");
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                            Intent myIntent = new Intent(ConsentEU.this, Mundos.class);
                            myIntent.putExtra("mypantalla", "Mundos");
                            startActivity(myIntent);
                            finish();
                        }
                    }
                }
            }
        }
        , delayMillis);
	}

	/**
	 * Builds an ad request and loads the entry interstitial asynchronously into interstitialAd.
	 * The ad is only used if it has loaded by the time showInterstitialAd runs.
	 */
	public void loadInterstitialAd() {
        Bundle extras = new Bundle();

        // relevant_ads defaults to true, so the "npa" extra for non-personalized ads is added only
        // after the user has switched the toggle off on the consent form.
        if (!preferences.getBoolean("relevant_ads", true)) {
            extras.putString("npa", "1");
        }

		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

		// Load an ad for the entry interstitial.
		com.google.android.gms.ads.interstitial.InterstitialAd.load(ConsentEU.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
		    @Override
			public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd iad) {
				interstitialAd = iad;
			}

            @Override
		    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                interstitialAd = null;
            }

        });

        // Analytics.
        Bundle params = new Bundle();
        // This event is logged when the request is sent, whatever the load outcome.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_solicitado");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

    /**
     * Swaps the loading pane for the consent pane and wires up three listeners. The delayed task
     * calls it when showConsentUi is set, and from then on only the Continue button leaves the
     * screen.
     */
    public void showConsentContent() {

        // Ui elements
        final LinearLayout pantallaEUContent = findViewById(R.id.pantalla_eucontent);
        final LinearLayout pantallaLoading = findViewById(R.id.pantalla_loading);

        pantallaEUContent.setVisibility(View.VISIBLE);
        pantallaLoading.setVisibility(View.INVISIBLE);

        final TextView consent1 = findViewById(R.id.consent1);
        final TextView consent2 = findViewById(R.id.consent2);
        final TextView consentMoreInfo = findViewById(R.id.consent_moreinfo);
        final ImageView btnConsentContinue = findViewById(R.id.consent_continue);

        final TextView company = findViewById(R.id.company);
        final TextView relevantAds = findViewById(R.id.tv_relevant_ads);
        final ToggleButton toggleRelevantAds = findViewById(R.id.toggle_relevant_ads);

        // Scale ui elements
        consent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth * 0.020));
        consent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth * 0.020));
        consentMoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth * 0.016));
        company.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth * 0.016));
        relevantAds.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth * 0.020));
        toggleRelevantAds.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth * 0.020));

        // Show GDPR

        if (!preferences.getBoolean("evento_eumessage", false)) {

            // Analytics
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
            // With continue_or_ok unset this logs "show_message_ok".
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "show_message_" + preferences.getString("continue_or_ok", "ok"));
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            // End analytics

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("evento_eumessage", true);
            editor.commit();
        }

        consentMoreInfo.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {

                // The first tap expands the form by changing its texts and revealing the toggle.
                // Every later tap opens the privacy policy in a browser, because moreInfoShown is
                // never reset on this activity instance.
                if (!moreInfoShown) {
                    moreInfoShown = true;
                    consentMoreInfo.setText("Privacy policy");
                    consent2.setText("Can we continue to use your data to tailor ads for you?");
                    relevantAds.setVisibility(View.VISIBLE);
                    toggleRelevantAds.setVisibility(View.VISIBLE);

                    // Analytics.
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "more_info");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }
                else {
                    // Analytics.
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "privacy_policy");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example-apps.example/privacy/index.html"));
                    startActivity(launchBrowser);
                }

           }
        });

        // Each change is written immediately. Continue reads the stored preference, not the
        // toggle's state.
        toggleRelevantAds.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener( ) {

            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                // Perform action on click action (relevant ads on)

                if (isChecked) {
                    // The toggle is enabled
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("relevant_ads", true);
                    editor.commit();
                }
                else {
                    // The toggle is disabled
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("relevant_ads", false);
                    editor.commit();
                }
            }

        });

        btnConsentContinue.setOnClickListener( new ImageView.OnClickListener() {
             @Override
             public void onClick( View view ) {

                 // Analytics
                 Bundle params = new Bundle();
                 params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                 params.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                 // There is no separator, so the default value yields "continueok".
                 params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "continue" + preferences.getString("continue_or_ok", "ok"));
                 analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                 // End analytics

                 SharedPreferences.Editor editor = preferences.edit();
                 // Together with clearing user_eu_notshowmessage below, this settles the question:
                 // later launches skip the region request and use the 6000 ms delay.
                 editor.putBoolean("usuario_eumessage", true);
                 editor.commit();

                 SharedPreferences.Editor editor2 = preferences.edit();
                 editor2.putBoolean("user_eu_notshowmessage", false);
                 editor2.commit();

                 SharedPreferences.Editor editor4 = preferences.edit();
                 editor4.putBoolean("usuario_eumessage_click_continue", true);
                 editor4.commit();

                 // Defaults to true, so if the toggle was never changed, personalized consent is
                 // recorded.
                 boolean relevantAds = preferences.getBoolean("relevant_ads", true);

                 if (relevantAds) {
                     // This records the status in the consent library. The npa extra on later ad
                     // requests is driven separately by the relevant_ads preference.
                     ConsentInformation.getInstance(ConsentEU.this).setConsentStatus(ConsentStatus.PERSONALIZED);

                     // Analytics
                     Bundle params3 = new Bundle();
                     params3.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                     params3.putString(FirebaseAnalytics.Param.ITEM_NAME, "ads");
                     params3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "PERSONALIZED");
                     analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params3);
                     // End analytics
                 }
                 else {
                     ConsentInformation.getInstance(ConsentEU.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                     // Analytics
                     Bundle params3 = new Bundle();
                     params3.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                     params3.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                     params3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NO_PERSONALIZED");
                     analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params3);
                     // End analytics
                 }

                 // Leaving through Continue is the only exit once the form is shown, since back
                 // presses are ignored.
                 Intent myIntent = new Intent(ConsentEU.this, Mundos.class);
                 myIntent.putExtra("mypantalla", "Mundos");
                 startActivity(myIntent);

                 finish();
            }
        });
    }

    /**
     * Shows the loaded interstitial and leaves the exit to its callbacks. When no ad has loaded
     * yet, it logs and starts Mundos at once.
     */
    public void showInterstitialAd() {

		// Show the ad if it's ready. Otherwise go straight to the worlds screen.
		if (interstitialAd != null) {

            // Analytics.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_mostrado");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

			interstitialAd.show(ConsentEU.this);

			// Listener Interstitial
			interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {

					// Called when fullscreen content is dismissed.
					Intent myIntent = new Intent(ConsentEU.this, Mundos.class);
					myIntent.putExtra("mypantalla", "Mundos");
					startActivity(myIntent);
					finish();

				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Called when fullscreen content is shown.
					// Make sure to set your reference to null so you don't
					// show it a second time.
					interstitialAd = null;
				}

				@Override
				public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
					// Called when fullscreen content failed to show.
					Intent myIntent = new Intent(ConsentEU.this, Mundos.class);
					myIntent.putExtra("mypantalla", "Mundos");
					startActivity(myIntent);
					finish();

				}
			});

            // The ad's full-screen content pauses this activity. When it resumes, onResume finds
            // this flag set and leaves navigation to the callbacks above.
            interstitialShown = true;
		} else {

            // Analytics.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_load");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

			Intent myIntent = new Intent(ConsentEU.this, Mundos.class);
			myIntent.putExtra("mypantalla", "Mundos");
			startActivity(myIntent);
			finish();
		}
	}

	/**
	 * Per-instance switch between the two behaviours of the "more info" link. It starts false on
	 * every new activity.
	 */
	private boolean moreInfoShown = false;

	/**
	 * Order matters here: preferences, loadingCircle and isRepeatAccess must all be set before
	 * startLoadingAnimation, loadInterstitialAd and runConsentFlow read them.
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.consenteu);

		// Applies the entrada and salida animations to the transition into this screen.
		overridePendingTransition(R.anim.entrada,  R.anim.salida);

        analytics = FirebaseAnalytics.getInstance(ConsentEU.this);

        // Starts the mobile ads SDK with an empty completion listener; the ad request later in
        // onCreate does not wait for it.
        com.google.android.gms.ads.MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });

        // This must run before startLoadingAnimation and runConsentFlow, which both read
        // preferences.
        preferences = getSharedPreferences("MisPreferencias", MODE_PRIVATE);

        // Raise the music volume to half if it is muted
        AudioManager audio = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
        Integer maxVolInteger = audio.getStreamMaxVolume ( AudioManager.STREAM_MUSIC );
        Integer currentVolInteger = audio.getStreamVolume ( AudioManager.STREAM_MUSIC );

        // Only a stream at 0 is raised. With a maximum of 15, integer division sets it to 7, and
        // the flag 0 shows no volume UI.
        if (currentVolInteger < 1)
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolInteger/2, 0);

        /////////////// Startup /////////////////

        final SharedPreferences.Editor editor = preferences.edit( );
        // Rewritten with "MA" on every launch.
        editor.putString("my_content_rating_admob", "MA");
        editor.commit( );

        wasPaused = false;

        // Needs the activity context and is read later when the consent texts are sized.
        screenWidth = ScreenScale.getScreenWidth(this);

        loadingCircle = findViewById(R.id.loading_circle);

        startLoadingAnimation();

        // The key defaults to true and is stored as false right below, so this branch runs only on
        // the first launch of the install. isRepeatAccess is false on that launch and stays true on
        // every later one, so the entry interstitial is requested and shown only from the second
        // launch on.
        if (preferences.getBoolean("primer_acceso_app", true)) {
            isRepeatAccess = false;

            SharedPreferences.Editor editor2 = preferences.edit();
            editor2.putBoolean("primer_acceso_app", false);
            editor2.commit();
        }

        // isRepeatAccess is set above, so the ad request only starts once the first-launch check
        // has run.
        if (isRepeatAccess)
            loadInterstitialAd();

        // Called last, so the delayed task it posts sees the final isRepeatAccess and an ad
        // request that is already under way.
        runConsentFlow();
	}
    /**
     * Marks the screen as backgrounded, so a delayed task that fires now does nothing and onResume
     * takes over.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        wasPaused = true;
    }

	/**
	 * Back is ignored, so the user cannot leave past the consent form or the loading screen this
	 * way.
	 */
	@Override
	public void onBackPressed() {
	    // Do nothing.
	}

	/**
	 * isResumed is set before the check, so a delayed task that fires afterwards may navigate. The
	 * first resume after onCreate has wasPaused false and does not jump ahead.
	 */
	@Override
	public void onResume() {
		super.onResume();

        isResumed = true;
		// Back from the background: go on unless the consent form or the ad is showing.
		if (wasPaused) {
			wasPaused = false;

			// If this starts Mundos before the delayed task fires, finishing passes through
			// onPause, which clears isResumed. The ad and Mundos branches of the task then do
			// nothing when it runs.
			if (!showConsentUi && !interstitialShown) {
				Intent myIntent = new Intent(this, Mundos.class);
				myIntent.putExtra("mypantalla", "Mundos");
				startActivity(myIntent);

				finish();
			}
		}
	}
}
