/*
 * Checks which reminders the receivers schedule, show and cancel, by driving Dragon through
 * Robolectric's activity controller and reading the shadow AlarmManager and NotificationManager.
 * Network changes are checked through the Cocos2dxHelper stub's log. Dragon's onPause broadcasts
 * alarm_extra 2, and the tests read the alarms that exist after that pause. Sending a scheduled
 * PendingIntent stands in for the alarm going off. Each broadcast is followed by idling the main
 * looper, so the receivers have run before anything is asserted. Time-dependent tests shift the
 * default time zone instead of the clock, and restoreZone puts the zone back after each test.
 */
package com.belberio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belberio.dragon.uc.Dragon;
import com.belberio.dragon.uc.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Reminders driven by Dragon's lifecycle and fired alarms, and network changes, through the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private static final long HALF_HOUR = 30 * 60 * 1000L;
    /**
     * Saved at construction so that restoreZone can undo localTimeIsHalfPast for the tests that
     * follow.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Makes it half past the given hour now, whatever the hour is where the tests run. */
    private static void localTimeIsHalfPast(int hour) {
        long day = 24 * 60 * 60 * 1000L;
        // The offset is chosen so that now plus the offset falls at hour:30 of the day. For
        // example, at 10:00 UTC with hour 6, floorMod of 6:30 minus 10:00 gives 20:30 hours.
        long offset = Math.floorMod(hour * 2 * HALF_HOUR + HALF_HOUR - System.currentTimeMillis(), day);
        // An offset above 14 hours is moved down by a day, which keeps it within -10 to +14 hours.
        // In the example, 20:30 becomes -3:30, and the local time is still 6:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 14 * 2 * HALF_HOUR ? offset - day : offset), "test"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<Integer, ScheduledAlarm> scheduled() {
        // A TreeMap keyed by the show-type extra keeps the keys sorted, so leavingTheGame can
        // compare them as a list. Cancelled PendingIntents are skipped, so a cancel counts as
        // unscheduled. A second alarm of the same type replaces the first, and a missing extra is
        // keyed as 0.
        Map<Integer, ScheduledAlarm> byType = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (!shadowOf(alarm.operation).isCanceled()) {
                byType.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra(Receivers.AlarmReceiver.SHOW_TYPE, 0), alarm);
            }
        }
        return byType;
    }

    /** The daily reminder is set for its next hour:00, later than now and within a day. */
    private static void assertNextAt(int hour, ScheduledAlarm alarm) {
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // 48 half-hours is 24 hours, so the alarm must fall at most one day ahead.
        assertTrue(ahead > 0 && ahead <= 48 * HALF_HOUR);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
    }

    private void storeEnergy(int energy) {
        // commit writes synchronously, so the value is stored before Dragon is paused.
        app.getSharedPreferences("NewMoonPrefsFile", 0).edit().putInt("energy", energy).commit();
    }

    private ActivityController<Dragon> playThenLeave() {
        // setup() leaves Dragon resumed, and pause() then sends its alarm_extra 2 broadcast.
        // idle() delivers that broadcast to the receiver before the caller reads the alarms.
        ActivityController<Dragon> dragon = Robolectric.buildActivity(Dragon.class).setup().pause();
        idle();
        return dragon;
    }

    private void fire(int showType) throws Exception {
        // Fails with a NullPointerException if no live alarm of that type is scheduled.
        scheduled().get(showType).operation.send();
        idle();
    }

    private void sendAlarm(Intent intent) {
        // alarm_extra 3 is neither of Dragon's two values, so only the show type in the intent is
        // under test.
        app.sendBroadcast(intent.setAction("com.belberio.plugin.AlarmReceiver").putExtra("alarm_extra", 3));
        idle();
    }

    @Test
    public void leavingTheGameSchedulesTheDailyRemindersAndTheEnergyOne() {
        localTimeIsHalfPast(6);
        storeEnergy(50);
        long before = System.currentTimeMillis();
        playThenLeave();
        Map<Integer, ScheduledAlarm> alarms = scheduled();
        // At 6:30 local time, types 1, 2 and 5 are set for 12:00, 20:00 and 18:00 today. Type 6 is
        // present because the stored energy is 50.
        assertEquals(List.of(1, 2, 5, 6), List.copyOf(alarms.keySet()));
        assertNextAt(12, alarms.get(1));
        assertNextAt(20, alarms.get(2));
        assertNextAt(18, alarms.get(5));
        // 31 half-hours is 15.5 hours. Subtracting it must land between the moments just before
        // and after leaving, so the energy reminder is timed from the moment of leaving.
        long energyAt = alarms.get(6).triggerAtTime - 31 * HALF_HOUR;
        assertTrue(energyAt >= before && energyAt <= System.currentTimeMillis());
    }

    @Test
    public void remindersWhoseTimeHasPassedTodayAreSetForTomorrow() {
        // At 21:30, the 12:00, 18:00 and 20:00 times have all passed, so each must come out on the
        // next day.
        localTimeIsHalfPast(21);
        playThenLeave();
        Map<Integer, ScheduledAlarm> alarms = scheduled();
        assertNextAt(12, alarms.get(1));
        assertNextAt(20, alarms.get(2));
        assertNextAt(18, alarms.get(5));
    }

    @Test
    public void theEnergyReminderNeedsADeficitOfAHundred() {
        storeEnergy(101);
        ActivityController<Dragon> dragon = playThenLeave();
        // With energy at 101, no type 6 alarm is set.
        assertNull(scheduled().get(6));
        storeEnergy(100);
        // Resuming then pausing again makes the receiver schedule again with the new energy value.
        dragon.resume().pause();
        idle();
        // With energy 100 the delay is 21 half-hours, 10.5 hours, against 15.5 hours with energy
        // 50. The check allows one minute for the test's own running time.
        long energyAt = scheduled().get(6).triggerAtTime - 21 * HALF_HOUR;
        assertTrue(energyAt <= System.currentTimeMillis() && energyAt > System.currentTimeMillis() - 60000);
    }

    @Test
    public void resumingTheGameCancelsTheRemindersAndClearsTheShownOne() throws Exception {
        ActivityController<Dragon> dragon = playThenLeave();
        fire(1);
        // Firing type 1 while Dragon is paused puts up exactly one notification.
        assertEquals(1, notifications.getActiveNotifications().length);
        dragon.resume();
        idle();
        // An empty TreeMap equals Map.of(), so this asserts that no uncancelled alarm remains.
        assertEquals(Map.of(), scheduled());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void aFiredReminderShowsItsTextAndOpensDragonAndArmsTheNextDay() throws Exception {
        localTimeIsHalfPast(21);
        playThenLeave();
        fire(2);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(R.drawable.push, shown.icon);
        assertEquals("Dragon", shadowOf(shown).getContentTitle());
        assertEquals(app.getString(R.string.notification2), shadowOf(shown).getContentText());
        assertEquals(Dragon.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // After firing at 21:30, the type 2 reminder is armed again for 20:00 on the following
        // day.
        assertNextAt(20, scheduled().get(2));
    }

    @Test
    public void nothingShowsInTheForegroundOrForATypeWithNoReminder() {
        ActivityController<Dragon> dragon = Robolectric.buildActivity(Dragon.class).setup();
        idle();
        // Dragon is resumed here, so a type 1 alarm must not show.
        sendAlarm(new Intent().putExtra(Receivers.AlarmReceiver.SHOW_TYPE, 1));
        dragon.pause();
        idle();
        sendAlarm(new Intent().putExtra(Receivers.AlarmReceiver.SHOW_TYPE, 3));
        // An intent with no show type at all.
        sendAlarm(new Intent());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    private void networkChange(NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static NetworkInfo network(NetworkInfo.State state) {
        // A Wi-Fi NetworkInfo that is available, with only its connection state varied by the
        // caller.
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void aNetworkChangeHandsTheConnectedTypeToTheEngine() {
        Robolectric.buildActivity(Dragon.class).setup();
        networkChange(network(NetworkInfo.State.CONNECTED));
        // Reads the same log that SdkTest uses, filtered by the Cocos2dxHelper stub's tag.
        assertEquals(List.of("notifyNetworkType " + ConnectivityManager.TYPE_WIFI), SdkTest.logs("Cocos2dxHelper"));
    }

    @Test
    public void noConnectedNetworkIsMinusOneAndWithoutTheActivityNothingIsHandedOn() {
        ActivityController<Dragon> dragon = Robolectric.buildActivity(Dragon.class).setup();
        networkChange(null);
        networkChange(network(NetworkInfo.State.CONNECTING));
        dragon.pause().stop().destroy();
        networkChange(network(NetworkInfo.State.CONNECTED));
        // A null active network and a CONNECTING one each give -1. The change sent after Dragon is
        // destroyed adds no entry.
        assertEquals(List.of("notifyNetworkType -1", "notifyNetworkType -1"), SdkTest.logs("Cocos2dxHelper"));
    }
}
