/*
 * Passes each call on to every registered ad SDK, in the order the SDKs were added. Ids are passed
 * on as they are set. Resume and pause of any activity are passed on once this object is
 * registered as application lifecycle callbacks. The other lifecycle events are ignored.
 */
package com.sylarix.engine;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the ids and the activity's resume and pause on to every ad SDK added.
 */
public class SylarixVideoAd implements Application.ActivityLifecycleCallbacks {
    public interface AdSdk {
        void setUserId(String userId);

        void setAndroidId(String androidId);

        void onResume(Activity activity);

        void onPause(Activity activity);
    }

    /**
     * The order of addition is the order of every fan-out. Adding the same SDK twice makes it
     * receive each call twice.
     */
    private final List<AdSdk> mAdSdks = new ArrayList<AdSdk>();

    public void addAdSdk(AdSdk adSdk) {
        mAdSdks.add(adSdk);
    }

    /**
     * An SDK added after this call does not get the earlier id; only later calls reach it.
     */
    public void setUserId(String userId) {
        for (AdSdk adSdk : mAdSdks) {
            adSdk.setUserId(userId);
        }
    }

    public void setAndroidId(String androidId) {
        for (AdSdk adSdk : mAdSdks) {
            adSdk.setAndroidId(androidId);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (AdSdk adSdk : mAdSdks) {
            adSdk.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (AdSdk adSdk : mAdSdks) {
            adSdk.onPause(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
