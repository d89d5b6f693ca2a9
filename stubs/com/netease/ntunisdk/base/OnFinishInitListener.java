/*
 * Stand-in for the UniSDK base library's OnFinishInitListener: the UniSDK base is the host that
 * loads the channel plug-ins and is not served by any registry.
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
