/*
 * Formats messages with String.format and logs them at debug level, under either a caller's tag or
 * a fixed one. Errors are logged together with their throwable.
 */
package com.sylarix.township;

import android.util.Log;

/**
 * Formatted logging over android.util.Log.
 */
public class CkLog {
    private static final String TAG = "ChuKong";

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void dd(String format, Object... args) {
        d(TAG, format, args);
    }

    public static void de(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
