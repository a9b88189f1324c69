/*
 * Sends debug and error messages to the Android log only when the build's SHOW_LOGS flag is set,
 * and drops them otherwise.
 */
package com.ixvoza.smarttips;

import android.util.Log;

public class SmartTipsLogger {
    public static void logDebug(String tag, String content) {
        if (BuildConfig.SHOW_LOGS) {
            Log.d(tag, content);
        }
    }

    public static void logError(String tag, String content) {
        if (BuildConfig.SHOW_LOGS) {
            Log.e(tag, content);
        }
    }
}
