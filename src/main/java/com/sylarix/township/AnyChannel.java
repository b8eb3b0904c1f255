package com.sylarix.township;

import android.app.AlertDialog;

import com.sylarix.engine.Engine;

/**
 * What differs between publishing channels.
 */
public class AnyChannel {
    public static String nativeGetChannelId() {
        return BuildConfig.CHANNEL;
    }

    public static void showNoticeDialog(String title, String content) {
        new AlertDialog.Builder(Engine.getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * The string stored under key, "" when there is none.
     */
    public static String getCommValueForKey(String key) {
        return Engine.getPreferences().getString(key, "");
    }
}
