/*
 * Stand-in for the push client's PushConstants (not served by any registry).
 */
package com.netease.push.utils;

public class PushConstants {
    /** The month-day mask bit for a day of the month, 1 to 31. */
    public static int MONTH_DAY(int day) {
        return 1 << (day - 1);
    }
}
