package com.weltano.LearnFrenchFreeforBeginnersKing;

import android.app.Activity;

/**
 * The worlds screen that ConsentEU opens, with the extra "mypantalla".
 */
public class Mundos extends Activity {
}
