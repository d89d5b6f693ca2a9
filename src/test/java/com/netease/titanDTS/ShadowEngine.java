package com.netease.titanDTS;

import com.netease.neox.NativeInterface;
import com.netease.neox.PluginCrashHunter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Plays the engine's native side: records pick results and lists the files to attach to a crash. */
@Implements(NativeInterface.class)
public class ShadowEngine {
    public static final List<Object[]> picks = new ArrayList<Object[]>();
    public static String[] crashFiles;

    @Implementation
    protected static void NativeOnPickResult(int result, String smallPath, String bigPath) {
        picks.add(new Object[]{result, smallPath, bigPath});
    }

    @Implements(PluginCrashHunter.class)
    public static class CrashHunter {
        @Implementation
        protected static String[] NativeOnCrash() {
            return crashFiles;
        }
    }
}
