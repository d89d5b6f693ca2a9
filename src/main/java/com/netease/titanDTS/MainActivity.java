/*
 * Sets up the game's Java side when the activity starts and forwards each lifecycle callback to
 * its plug-ins. onCreate records the engine root folder, then creates the image picker, the push
 * manager and the Google SDK, and only then calls each plug-in's onCreate. Every later callback
 * runs the activity's own super call first and then each plug-in in list order, except
 * onBackPressed, which runs the plug-ins first. Activity results also go to the image picker and
 * the Google SDK before the plug-ins.
 */
package com.netease.titanDTS;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.netease.neox.IPlugin;
import com.netease.neox.PluginCrashHunter;
import com.netease.ntunisdk.SdkGoogle;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.pushclient.NativePushManager;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher activity: creates the engine's Java parts and hands the activity's callbacks on to them.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /**
     * Arrays.asList gives a fixed-size list, so the plug-ins are chosen here; the test and the
     * example find the crash plug-in at index 0.
     */
    final List<IPlugin> plugins = Arrays.<IPlugin>asList(new PluginCrashHunter());
    /**
     * Package-private so tests and the example can drive the picker and the Google SDK directly.
     */
    ImagePicker imagePicker;
    SdkGoogle sdkGoogle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ImagePicker keeps its picks under NeoXRoot.
        SharedPreferences config = getSharedPreferences("neox_config", MODE_PRIVATE);
        // The root is written only the first time, and commit stores it synchronously, so it is in
        // place before the picker is created below.
        if (!config.contains("NeoXRoot")) {
            config.edit().putString("NeoXRoot", getFilesDir().getAbsolutePath()).commit();
        }
        imagePicker = new ImagePicker(this);
        NativePushManager.init(this);

        sdkGoogle = new SdkGoogle(this);
        sdkGoogle.init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                // The init result code is only logged.
                Log.i(TAG, "SdkGoogle finishInit: " + code);
            }
        });

        for (IPlugin plugin : plugins) {
            plugin.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IPlugin plugin : plugins) {
            plugin.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IPlugin plugin : plugins) {
            plugin.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IPlugin plugin : plugins) {
            plugin.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IPlugin plugin : plugins) {
            plugin.onRestart(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picker, the Google SDK and each plug-in whatever its request
        // code, so each must ignore codes it did not start.
        imagePicker.onActivityResult(requestCode, resultCode, data);
        sdkGoogle.sdkOnActivityResult(requestCode, resultCode, data);
        for (IPlugin plugin : plugins) {
            plugin.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (IPlugin plugin : plugins) {
            plugin.onWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IPlugin plugin : plugins) {
            plugin.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IPlugin plugin : plugins) {
            plugin.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (IPlugin plugin : plugins) {
            plugin.onSaveInstanceState(this, outState);
        }
    }

    @Override
    public void onBackPressed() {
        // Plug-ins see the back press before super, which finishes the activity by default.
        for (IPlugin plugin : plugins) {
            plugin.onBackPressed(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IPlugin plugin : plugins) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
