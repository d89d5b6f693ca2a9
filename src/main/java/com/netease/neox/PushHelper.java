/*
 * Static wrappers that schedule and cancel local notifications through NativePushManager alarms,
 * each keyed by its alarmId string. Scheduling follows one order: newAlarm creates the alarm with
 * the text, a timing or repeat call configures it, and startAlarm activates it. Callers get 1 or 0
 * instead of a boolean. The cancel methods remove one alarm by ID or all of them.
 */
package com.netease.neox;

import android.util.Log;

import com.netease.push.utils.PushConstants;
import com.netease.pushclient.NativePushManager;

import java.util.Calendar;
import java.util.Date;

public class PushHelper {
    public static final String TAG = PushHelper.class.getSimpleName();
    
    /**
     * Fires once delay_seconds from now, e.g. 3600 for an hour later. The 1 or 0 returned comes
     * from newAlarm alone.
     */
    public static int scheduleNotice( String alarmId, int delay_seconds, int badge_number ,String text, String sound_name )
    {        
        boolean bRet = NativePushManager.newAlarm(alarmId, "", text, "" );
        NativePushManager.setOnceLater(alarmId, delay_seconds);
        NativePushManager.startAlarm(alarmId);
        
        return (bRet) ? 1:0;
    }
    
    /**
     * fire_time is in seconds since the epoch; its local hour and minute set the time of day, and
     * repeat_mode picks the pattern: 0 once on that date, 8 weekly on its weekday, 3 monthly on
     * its day of month, 4 daily. Any other mode logs an error and returns 0, though startAlarm is
     * still called.
     */
    public static int scheduleRepeatNotice( String alarmId, int fire_time, int repeat_mode, int badge_number ,String text, String sound_name )
    {        
        boolean bRet = false;
        try
        {
            // The long cast comes before the multiply; in int arithmetic any fire_time above
            // 2147483 would overflow.
            Date fireDate = new Date((long)fire_time*1000);
            // Calendar.getInstance uses the device's default time zone, so the hour, minute and
            // date fields read below are local.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fireDate);
            
            bRet = NativePushManager.newAlarm(alarmId, "", text, "" );
            // Results are ORed, so one successful call among newAlarm and the setup calls is
            // enough here; the AND with startAlarm at the end then also requires the alarm to
            // start.
            bRet |= NativePushManager.setAlarmTime(alarmId, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            switch (repeat_mode)
            {
            case 0:
                // Calendar.MONTH is zero-based, January being 0, and is passed on unchanged.
                bRet |= NativePushManager.setOnce(alarmId, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                break;
            case 8:
            {
                // weekday bitmask: Monday = 1 ... Sunday = 64
                int calendarDay = calendar.get(Calendar.DAY_OF_WEEK);
                // A fire date falling on a Wednesday gives mask 4, so the alarm repeats every
                // Wednesday.
                switch (calendarDay) {
                    case Calendar.MONDAY:
                        bRet |= NativePushManager.setWeekRepeat(alarmId, 1);
                        break;
                    case Calendar.TUESDAY:
                        bRet |= NativePushManager.setWeekRepeat(alarmId, 2);
                        break;
                    case Calendar.WEDNESDAY:
                        bRet |= NativePushManager.setWeekRepeat(alarmId, 4);
                        break;
                    case Calendar.THURSDAY:
                        bRet |= NativePushManager.setWeekRepeat(alarmId, 8);
                        break;
                    case Calendar.FRIDAY:
                        bRet |= NativePushManager.setWeekRepeat(alarmId, 16);
                        break;
                    case Calendar.SATURDAY:
                        bRet |= NativePushManager.setWeekRepeat(alarmId, 32);
                        break;
                    case Calendar.SUNDAY:
                        bRet |= NativePushManager.setWeekRepeat(alarmId, 64);
                        break;
                    default:
                        Log.e(TAG, "repeat_mode error" + repeat_mode);
                        bRet = false;
                        break;
                }
            } break;
            case 3:
                // MONTH_DAY takes the fire date's day of the month: the 20th repeats on each 20th.
                bRet |= NativePushManager.setMonthRepeat(alarmId, PushConstants.MONTH_DAY(calendar.get(Calendar.DAY_OF_MONTH)));
                break;
            case 4:
                // every day of the week
                bRet |= NativePushManager.setWeekRepeat(alarmId, 127);
                break;
            default:
                Log.e(TAG, "repeat_mode error" + repeat_mode);
                bRet = false;
                break;
            }
            bRet &= NativePushManager.startAlarm(alarmId);
            return (bRet) ? 1:0;
        } catch (Throwable e) {
            Log.e(TAG, "scheduleRepeatNotice error!");
            e.printStackTrace();
            return 0;
        }
    }
    
    public static void cancelAllNotifications()
    {
        NativePushManager.removeAllAlarms();
    }
    
    public static void cancelNotice(String alarmId)
    {
        NativePushManager.removeAlarm(alarmId);
    }
};
