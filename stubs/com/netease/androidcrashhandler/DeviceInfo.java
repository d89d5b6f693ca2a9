/*
 * Stand-in for the crash-handler library's DeviceInfo (not served by any registry):
 * the device's facts, read from android.os.Build.
 */
package com.netease.androidcrashhandler;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public Map<String, String> getDeviceInfo() {
        Map<String, String> infos = new LinkedHashMap<String, String>();
        infos.put("brand", Build.BRAND);
        infos.put("model", Build.MODEL);
        infos.put("manufacturer", Build.MANUFACTURER);
        infos.put("os_version", Build.VERSION.RELEASE);
        infos.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        return infos;
    }
}
