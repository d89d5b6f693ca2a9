/*
 * Stand-in for the crash-handler library's MyCrashCallBack (not served by any registry):
 * run by AndroidCrashHandler when a crash is caught, before the report is sent.
 */
package com.netease.androidcrashhandler;

public interface MyCrashCallBack {
    void crashCallBack();
}
