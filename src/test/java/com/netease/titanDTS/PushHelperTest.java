/*
 * Robolectric tests for PushHelper's local notifications, read back through the shadow
 * AlarmManager and NotificationManager. Scheduling calls return 1 when an alarm is set and 0 when
 * the mode is refused. Alarms are told apart by the "alarmId" extra of each alarm's intent, which
 * the trigger helper looks up. One test fires an alarm by hand and checks the notification it
 * posts; the others check repeat-mode trigger times and cancelling.
 */
package com.netease.titanDTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.netease.neox.PushHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    private MainActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // PushHelper is used through static calls, so earlier schedules are cleared first and each
        // test's alarm counts start from zero.
        PushHelper.cancelAllNotifications();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the trigger time of the alarm whose intent has the given "alarmId", as a Calendar in
     * the default time zone. Throws AssertionError when no alarm matches, so a bare call also
     * asserts that the notice is scheduled.
     */
    private Calendar trigger(String alarmId) {
        Calendar calendar = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarmId.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("alarmId"))) {
                calendar.setTimeInMillis(alarm.triggerAtTime);
                return calendar;
            }
        }
        throw new AssertionError(alarmId + " is not scheduled");
    }

    @Test
    public void noticeFiresAfterItsDelayAndShowsItsText() throws Exception {
        long before = System.currentTimeMillis();
        assertEquals(1, PushHelper.scheduleNotice("energy", 600, 1, "Your energy is full", ""));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The delay is in seconds: 600 gives 600000 ms, and the trigger must fall between that
        // offset from the time before and after the call.
        assertTrue(alarm.triggerAtTime >= before + 600000 && alarm.triggerAtTime <= System.currentTimeMillis() + 600000);
        // Firing the pending intent by hand stands in for the alarm going off; idling the main
        // looper then delivers it so the notification is posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your energy is full", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("titanDTS", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void repeatModesScheduleTheirNextLocalTime() {
        Calendar fire = Calendar.getInstance();
        fire.add(Calendar.MONTH, 2);
        fire.set(Calendar.DAY_OF_MONTH, 20);
        fire.set(Calendar.HOUR_OF_DAY, 21);
        fire.set(Calendar.MINUTE, 30);
        fire.set(Calendar.SECOND, 0);
        fire.set(Calendar.MILLISECOND, 0);
        // Seconds since the epoch, in an int. The fire time is two months ahead on day 20 at
        // 21:30:00, so repeating modes are expected to pick their next occurrence after now, not
        // wait for this date.
        int fireTime = (int) (fire.getTimeInMillis() / 1000);
        long now = System.currentTimeMillis();

        for (int mode : new int[]{0, 8, 3, 4, 5}) {
            // Mode 5 is refused with 0; the other four modes schedule one alarm each and answer 1.
            assertEquals(mode == 5 ? 0 : 1, PushHelper.scheduleRepeatNotice("mode" + mode, fireTime, mode, 0, "Daily quest", ""));
        }

        // Mode 0 fires exactly at the given time.
        assertEquals(fire.getTimeInMillis(), trigger("mode0").getTimeInMillis());
        Calendar weekly = trigger("mode8");
        assertEquals(fire.get(Calendar.DAY_OF_WEEK), weekly.get(Calendar.DAY_OF_WEEK));
        assertTrue(weekly.getTimeInMillis() > now && weekly.getTimeInMillis() <= now + 7 * 86400000L);
        Calendar monthly = trigger("mode3");
        assertEquals(20, monthly.get(Calendar.DAY_OF_MONTH));
        // Monthly keeps day 20: if today is the 25th, it is expected on the 20th of next month,
        // under 31 days away.
        assertTrue(monthly.getTimeInMillis() > now && monthly.getTimeInMillis() <= now + 31 * 86400000L);
        Calendar daily = trigger("mode4");
        assertTrue(daily.getTimeInMillis() > now && daily.getTimeInMillis() <= now + 86400000L);
        for (Calendar calendar : new Calendar[]{weekly, monthly, daily}) {
            assertEquals(21, calendar.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, calendar.get(Calendar.MINUTE));
        }
        // Four alarms for five calls, since refused mode 5 scheduled none.
        assertEquals(4, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancelRemovesOneNoticeAndCancelAllTheRest() {
        PushHelper.scheduleNotice("chest", 60, 0, "Chest ready", "");
        PushHelper.scheduleNotice("raid", 120, 0, "Raid starts", "");

        PushHelper.cancelNotice("chest");
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Throws if the "raid" notice was removed along with "chest".
        trigger("raid");

        PushHelper.cancelAllNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
