package com.weltano.LearnFrenchFreeforBeginnersKing;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenScale {

    /**
     * Width of the activity's display in pixels, which scales the text sizes.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
