/*
 * Stand-in for the channel's sign-in SDK (a sign-in service, not rebuilt): it logs the lifecycle
 * calls under the tag "ChannelSdk", and init and login always answer success.
 */
package com.playrixxiaomi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    private static final String TAG = "ChannelSdk";
    private static final Sdk INSTANCE = new Sdk();

    public interface Listener {
        void onResult(boolean success, String message);
    }

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Listener listener) {
        Log.i(TAG, "init");
        listener.onResult(true, "init");
    }

    public void login(Listener listener) {
        Log.i(TAG, "login");
        listener.onResult(true, "user-1");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }
}
