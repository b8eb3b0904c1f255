/*
 * Holds the activity that the engine's static helpers work against, and gives out that activity's
 * private preferences.
 */
package com.sylarix.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The activity the engine runs in.
 */
public class Engine {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Needs setActivity first, because until then sActivity is null and this call throws.
     */
    public static SharedPreferences getPreferences() {
        return sActivity.getPreferences(Context.MODE_PRIVATE);
    }
}
