/*
 * Stand-in for the UniSDK base library's UniSdkUtils (the UniSDK base is the host that loads the
 * channel plug-ins): logging through android.util.Log.
 */
package com.netease.ntunisdk.base;

import android.util.Log;

public class UniSdkUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
