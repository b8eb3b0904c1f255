/*
 * Stand-in for UMeng's analytics SDK (not served by any registry here): it records each event
 * with its values in Android's log under the tag "MobclickAgent" and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i("MobclickAgent", "onEventValue " + eventId + " " + map + " value=" + value);
    }
}
