package com.weltano.LearnFrenchFreeforBeginnersKing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * The start: Robolectric stands in for Android and does the host's part. It launches the app's
 * launcher activity twice, as a user would on the first and second day, lets each wait run out and
 * prints what the screen shows, what was started next and the analytics lines of that launch.
 * Run with: mvn -q test -Dtest=Start (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        int logged = 0;
        for (int launch = 1; launch <= 2; launch++) {
            Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
            System.out.println("Launch " + launch + " of " + launcherClass.getSimpleName() + ": the screen shows " + screen(activity));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            System.out.println("After the wait: the screen shows " + screen(activity));
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("Started next: " + (next == null ? "nothing"
                    : next.getComponent().getShortClassName() + " with mypantalla=" + next.getStringExtra("mypantalla")));
            List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("FirebaseAnalytics");
            for (ShadowLog.LogItem line : lines.subList(logged, lines.size()))
                System.out.println("  analytics: " + line.msg);
            logged = lines.size();
        }
    }

    private static String screen(Activity activity) {
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null && ad.isShowing())
            return "the entry ad";
        if (activity.isFinishing())
            return "ConsentEU finishing";
        if (activity.findViewById(R.id.pantalla_eucontent).getVisibility() == View.VISIBLE)
            return "the consent form";
        return "the loading screen";
    }
}
