/*
 * Starts MainActivity once under Robolectric and checks what onCreate leaves behind: NeoXRoot set
 * to the files dir, the picked-image folder made, the crash plug-in first in the list, the crash
 * handler installed as the default uncaught exception handler with project titanDTS, and the
 * Google SDK reporting its games-service feature.
 */
package com.netease.titanDTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.neox.PluginCrashHunter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startCreatesThePartsAndStartsTheCrashPlugin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getFilesDir().getAbsolutePath(),
                activity.getSharedPreferences("neox_config", 0).getString("NeoXRoot", null));
        assertTrue(new java.io.File(activity.getFilesDir(), "res/picked_img").isDirectory());
        assertTrue(activity.plugins.get(0) instanceof PluginCrashHunter);
        assertSame(AndroidCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("titanDTS", AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity().getParams().get("project"));
        assertTrue(activity.sdkGoogle.hasFeature("FEATURE_HAS_GOOGLEGAMESERVICE"));
    }
}
