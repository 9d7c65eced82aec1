/*
 * Writes verbose log lines under one fixed tag.
 */
package com.obnovan.store.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "ObnoVanStore";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
