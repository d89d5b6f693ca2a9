/*
 * Callbacks an activity forwards to an engine plug-in, one per activity event, with the activity
 * passed as context on all but getName and onRequestPermissionsResult.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * An engine plug-in: the activity hands each of its callbacks on to every plug-in it holds.
 */
public interface IPlugin {
    String getName();

    /**
     * save is the saved state Bundle, null when the activity starts fresh.
     */
    void onCreate(Activity context, Bundle save);

    void onPause(Activity context);

    void onStop(Activity context);

    void onResume(Activity context);

    void onRestart(Activity context);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity context, boolean hasFocus);

    void onConfigurationChanged(Activity context, Configuration newConfig);

    void onNewIntent(Activity context, Intent intent);

    void onSaveInstanceState(Activity context, Bundle outState);

    void onBackPressed(Activity context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
