/*
 * Stand-in for the push client's NativePushManager (not served by any registry): keeps each local
 * alarm, schedules it with Android's AlarmManager for its next time, and shows its notification
 * when it fires.
 */
package com.netease.pushclient;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.ngpush.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * init must run before any alarm is scheduled or cancelled, because AlarmManager is reached
 * through the stored context. newAlarm registers an alarm and the setters fill its fields;
 * startAlarm then asks nextTime for the first time after now and schedules a broadcast whose
 * request code is the ID's hashCode. nextTime takes a delay from setOnceLater first, then a date
 * from setOnce, then scans today and the next 62 days for a matching week or month bit, returning
 * -1 if none matches. AlarmReceiver shows the notification, reschedules repeating alarms and drops
 * one-off ones.
 */
public class NativePushManager {
    private static final String CHANNEL_ID = "local_push";
    private static final Map<String, Alarm> alarms = new HashMap<String, Alarm>();
    private static Context context;

    static class Alarm {
        String text;
        long onceAt;
        int hour, minute;
        int year = -1, month, day;
        int weekDays, monthDays;
    }

    /** The context the alarms are scheduled and shown with. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean newAlarm(String alarmId, String title, String text, String sound) {
        Alarm alarm = new Alarm();
        alarm.text = text;
        alarms.put(alarmId, alarm);
        return true;
    }

    public static boolean setOnceLater(String alarmId, int seconds) {
        Alarm alarm = alarms.get(alarmId);
        if (alarm != null) {
            alarm.onceAt = System.currentTimeMillis() + seconds * 1000L;
        }
        return alarm != null;
    }

    public static boolean setAlarmTime(String alarmId, int hour, int minute) {
        Alarm alarm = alarms.get(alarmId);
        if (alarm != null) {
            alarm.hour = hour;
            alarm.minute = minute;
        }
        return alarm != null;
    }

    /** month is zero-based, as Calendar.MONTH. */
    public static boolean setOnce(String alarmId, int year, int month, int day) {
        Alarm alarm = alarms.get(alarmId);
        if (alarm != null) {
            alarm.year = year;
            alarm.month = month;
            alarm.day = day;
        }
        return alarm != null;
    }

    /** weekDays: Monday = 1 ... Sunday = 64. */
    public static boolean setWeekRepeat(String alarmId, int weekDays) {
        Alarm alarm = alarms.get(alarmId);
        if (alarm != null) {
            alarm.weekDays = weekDays;
        }
        return alarm != null;
    }

    /** monthDays: PushConstants.MONTH_DAY bits. */
    public static boolean setMonthRepeat(String alarmId, int monthDays) {
        Alarm alarm = alarms.get(alarmId);
        if (alarm != null) {
            alarm.monthDays = monthDays;
        }
        return alarm != null;
    }

    public static boolean startAlarm(String alarmId) {
        Alarm alarm = alarms.get(alarmId);
        long next = alarm == null ? -1 : nextTime(alarm, System.currentTimeMillis());
        if (next >= 0) {
            alarmManager().set(AlarmManager.RTC_WAKEUP, next, pendingIntent(alarmId));
        }
        return alarm != null;
    }

    public static void removeAlarm(String alarmId) {
        alarmManager().cancel(pendingIntent(alarmId));
        alarms.remove(alarmId);
    }

    public static void removeAllAlarms() {
        for (String alarmId : alarms.keySet()) {
            alarmManager().cancel(pendingIntent(alarmId));
        }
        alarms.clear();
    }

    /** The alarm's next time after now, or -1 when it has none. */
    static long nextTime(Alarm alarm, long now) {
        if (alarm.onceAt > 0) {
            return alarm.onceAt;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minute);
        if (alarm.year >= 0) {
            calendar.set(alarm.year, alarm.month, alarm.day);
            return calendar.getTimeInMillis();
        }
        for (int i = 0; i <= 62; i++, calendar.add(Calendar.DAY_OF_MONTH, 1)) {
            // Calendar's SUNDAY is 1 and MONDAY 2, so Monday lands on bit 0 and Sunday on bit 6.
            int weekBit = 1 << ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            int monthBit = 1 << (calendar.get(Calendar.DAY_OF_MONTH) - 1);
            if (calendar.getTimeInMillis() > now && ((alarm.weekDays & weekBit) != 0 || (alarm.monthDays & monthBit) != 0)) {
                return calendar.getTimeInMillis();
            }
        }
        return -1;
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingIntent(String alarmId) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra("alarmId", alarmId);
        return PendingIntent.getBroadcast(context, alarmId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows a fired alarm's notification, and schedules a repeating alarm's next time. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String alarmId = intent.getStringExtra("alarmId");
            Alarm alarm = alarms.get(alarmId);
            if (alarm == null) {
                return;
            }
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, ctx.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            Notification notification = new Notification.Builder(ctx, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(ctx.getString(R.string.app_name))
                    .setContentText(alarm.text)
                    .setAutoCancel(true)
                    .build();
            manager.notify(alarmId.hashCode(), notification);
            if (alarm.weekDays != 0 || alarm.monthDays != 0) {
                startAlarm(alarmId);
            } else {
                alarms.remove(alarmId);
            }
        }
    }
}
