/*
 * Stand-in for the UniSDK base library's ShareInfo (the UniSDK base is the host that loads the
 * channel plug-ins): what the game shares; no channel here shares anything.
 */
package com.netease.ntunisdk.base;

public class ShareInfo {
}
