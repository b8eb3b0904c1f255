/*
 * Stand-in for the Coco analytics SDK (not served by any registry here): it records each call
 * with its values in Android's log under the tag "CCAnalyse" and sends nothing.
 */
package com.coco;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CCAnalyse {
    public static final String TAG = "CCAnalyse";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initContext(Context context, String appKey, String channel) {
        Log.i(TAG, "initContext appKey=" + appKey + " channel=" + channel);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getLocalClassName());
    }

    public static void onEvent(String eventId, boolean realtime) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(String eventId, Map<String, Object> values, boolean realtime) {
        Log.i(TAG, "onEvent " + eventId + " " + values);
    }
}
