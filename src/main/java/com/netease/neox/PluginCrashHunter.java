/*
 * Feeds project settings and native crash files into the crash reporting library's singleton
 * handler. onCreate reads the project name and app key from string resources into the handler's
 * default post entity, registers a crash callback, and only then starts crash handling. The
 * callback asks native code for file paths and attaches each existing file to that same default
 * entity. The other public methods read or write that shared entity, or build new entities from it
 * and post them, so parameters set here are the base of every later entity built from it. The
 * activity lifecycle hooks do nothing.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.DeviceInfo;
import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.androidcrashhandler.MyPostEntity;

import java.io.File;
import java.util.Map;

public class PluginCrashHunter implements IPlugin
{

    @Override
    public String getName() {
        return "crashhunter";
    }

    @Override
    public void onCreate(final Activity context, Bundle save) {
        AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = ach.getNetworkUtils();
        MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();
        String game = null;
        String appKey = null;

        // getIdentifier returns 0 when the app defines no string named nxcrashhunter_project, so a
        // build without it reports the project as "unknown"; the app key lookup below falls back
        // to "invalid" in the same way.
        int resId = context.getResources().getIdentifier("nxcrashhunter_project", "string", context.getPackageName());
        if(resId == 0) {
            game = "unknown";
        } else {
            game = context.getString(resId);
        }

        resId = context.getResources().getIdentifier("nxcrashhunter_appkey", "string", context.getPackageName());
        if(resId == 0) {
            appKey = "invalid";
        } else {
            appKey = context.getString(resId);
        }

        // Written onto the handler's shared default entity, which postScriptError and
        // postHunterMessage later use as the base of each entity they send.
        defaultEntity.setParam("project", game);
        defaultEntity.setParam("appkey", appKey);

        Log.e("Start CrashHunter", "Game " + game +  ",  Key: " + appKey);

        // Registered before startCrashHandle so the callback is already in place when crash
        // handling begins.
        ach.setCallBack(new MyCrashCallBack() {
            @Override
            public void crashCallBack() {
                String[] fileNames = NativeOnCrash();
                // A null or empty array from native code means nothing is attached.
                if(fileNames != null && fileNames.length > 0) {
                    String crashID = AndroidCrashHandler.getInstance().getCrashIdentity();
                    MyPostEntity ent = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();

                    for(String fileName : fileNames) {
                        File file = new File(fileName);
                        if(file.exists()) {
                            // For crash ID abc and path /data/x/log.txt this gives
                            // abc_log.txt.other; paths that do not exist are skipped.
                            String newName = crashID + "_" + file.getName() +  ".other";
                            ent.setFile(file, newName, "text/plain");
                        }
                    }
                }
            }
        });

        ach.startCrashHandle(context);
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Activity context, Bundle outState) {

    }

    @Override
    public void onBackPressed(Activity context) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void setGameVersion(String ver) {
        AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
        ach.setResVersion(ver);
    }
    
    /**
     * Adds or replaces a key on the shared default entity, so passing project or appkey overwrites
     * the values set in onCreate.
     */
    public void setParam(String key, String value)
    {
        AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = ach.getNetworkUtils();
        MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();
        defaultEntity.setParam(key, value);
    }
    
    /**
     * Returns null for an absent key; a stored value of another type makes the String cast throw
     * ClassCastException.
     */
    public String getParam(String key)
    {
            MyPostEntity entity = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
            Map<?, ?> params = entity.getParams();
            return (String) params.get(key);
    }

    /**
     * Builds a new entity from the default one, sets identify and attaches content as a text file
     * named identity plus .script, e.g. err1.script, then sends it through postScriptError rather
     * than post.
     */
    public void postScriptError(String identity, String content) {
        AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = ach.getNetworkUtils();
        MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
        entity.setParam("identify", identity);
        entity.setFile(content, identity + ".script", "text/plain");
        networkUtils.postScriptError(entity);
    }
    
    /**
     * Same pattern as postScriptError, but marks error_type OTHER, names the file title plus
     * .other and sends it through the general post method.
     */
    public void postHunterMessage(String title, String msg)
    {
        AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = ach.getNetworkUtils();
        MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
        entity.setParam("identify", title);
        entity.setParam("error_type", "OTHER");
        entity.setFile(msg, title + ".other", "text/plain");
        networkUtils.post(entity);
    }

    /**
     * Scans every key for an exact, case-sensitive match and returns null when none matches.
     */
    public String getDeviceInfo(String name)
    {
        final Map<String, String> infos = DeviceInfo.getInstance().getDeviceInfo();
        for (final String key : infos.keySet()) {
            if (key.equals(name)) {
                return infos.get(key);
            }
        }
        return null;
    }

    /**
     * Implemented in native code; called from the crash callback to get the paths of the files to
     * attach.
     */
    public static native String[] NativeOnCrash();
}
