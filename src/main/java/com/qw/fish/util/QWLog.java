/*
 * Logs info and error messages under one tag only while the static showLog switch is on, printing
 * a null message as the text "null".
 */
package com.qw.fish.util;

import android.util.Log;

public class QWLog {
    private static final String TAG = "QWLog";
    public static boolean showLog = false;

    public static void i(String msg) {
        if (showLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (showLog) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
