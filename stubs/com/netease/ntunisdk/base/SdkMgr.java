/*
 * Stand-in for the UniSDK base library's SdkMgr (the UniSDK base is the host that loads the
 * channel plug-ins): keeps the props, knows the channel the game runs on (the first channel SDK
 * created) and hands each SDK result on to the listener the game sets.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

public class SdkMgr {
    /** Told each result: the SDK method's name (loginDone, checkOrderDone, ...) and its value. */
    public interface Listener {
        void onSdkResult(String name, Object value);
    }

    private static final SdkMgr inst = new SdkMgr();

    private final Map<String, String> props = new HashMap<String, String>();
    SdkBase channelSdk;
    private Listener listener;

    public static SdkMgr getInst() {
        return inst;
    }

    public String getChannel() {
        return channelSdk == null ? null : channelSdk.getChannel();
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void notifyResult(String name, Object value) {
        UniSdkUtils.i("SdkMgr", name + ": " + value);
        if (listener != null) {
            listener.onSdkResult(name, value);
        }
    }
}
