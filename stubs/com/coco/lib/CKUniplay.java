/*
 * Stand-in for the CKUniplay ad SDK (an ad service, not rebuilt): it logs what it is given under
 * the tag "CKUniplay" and shows no ad.
 */
package com.coco.lib;

import android.app.Activity;
import android.util.Log;

import com.sylarix.engine.SylarixVideoAd;

public class CKUniplay implements SylarixVideoAd.AdSdk {
    private static final String TAG = "CKUniplay";

    @Override
    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    @Override
    public void setAndroidId(String androidId) {
        Log.i(TAG, "setAndroidId " + androidId);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getLocalClassName());
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getLocalClassName());
    }
}
