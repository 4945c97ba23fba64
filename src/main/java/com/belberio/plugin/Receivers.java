/*
 * Two broadcast receivers connect system events to the game. ConnectionReceiver passes the current
 * network type to the Cocos2d-x layer while the activity exists, or -1 when there is no connected
 * network. AlarmReceiver runs local reminders. A start message cancels every scheduled alarm and
 * the shown notification. A leave message schedules one alarm per alarmMap entry. A fired alarm
 * posts a notification unless the game is running, and the daily types re-arm themselves. The
 * static isGameStarted flag and the PendingIntent kept in each Alarm are the state these calls
 * share, and they last only as long as the process.
 */
package com.belberio.plugin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.belberio.dragon.uc.Dragon;
import com.belberio.dragon.uc.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Receivers {
    /**
     * Handles connectivity broadcasts and passes on the ConnectivityManager type constant of the
     * active network.
     */
    public static class ConnectionReceiver extends BroadcastReceiver {
        public static final String  TAG             = "ConnectionReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = mgr.getActiveNetworkInfo();

            Log.d(TAG, String.format("network change %s Activity %s", ni == null, Cocos2dxActivity.getInstance() != null));

            // Without a running activity there is nothing to notify, so the change is only logged.
            if (Cocos2dxActivity.getInstance() != null)
            {
                // A network that exists but is not CONNECTED, for example one still connecting, is
                // reported the same as no network, as -1.
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    Cocos2dxHelper.notifyNetworkType(ni.getType());
                } else {
                    Cocos2dxHelper.notifyNetworkType(-1);
                }
            }
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        private static final int LED_COLOR = 0xFF00FF00; /** 亮绿灯 */
        private static final int LED_ON_MS = 300; /** 亮灯时间 */
        private static final int LED_OFF_MS = 1000; /** 灭灯时间 */
        /**
         * Intent extra naming which alarmMap entry a fired alarm belongs to.
         */
        public static final String  SHOW_TYPE       = "show_type";
        public static final String  TAG             = "AlarmReceiver";

        /**
         * True between a start message and a leave message, and while it is set, fired alarms post
         * nothing. Being static, it falls back to false if the process is restarted.
         */
        private static boolean isGameStarted = false;
        private static HashMap<Integer, Alarm> alarmMap = new HashMap<>(); /** showType - Alarm */

        /** alarm_extra: 1 = game started, 2 = game left, 3 = alarm fired */
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without alarm_extra defaults to 1 and is treated as a game start.
            int showType = intent.getIntExtra("alarm_extra", 1);
            Log.d(TAG, "[ALARM NOTIFICATION]: " + showType);

            switch (showType) {
                case 1:
                {
                    isGameStarted = true;
                    stopPush(context);
                    break;
                }
                case 2:
                {
                    isGameStarted = false;
                    startPush(context);
                    break;
                }

                case 3:
                {
                    // An alarm that fires while the game is running is dropped, so a daily type is
                    // not re-armed until the next leave message reschedules it.
                    if (!isGameStarted) {
                        int type = intent.getIntExtra(SHOW_TYPE, 0);
                        showNotification(context, type);
                    }
                    break;
                }
                default:
                    break;

            }
        }

        static {
            /** period is seconds after midnight; 0 means computed from energy */
            alarmMap.put(1, new Alarm(12 * 60 * 60, R.string.notification1));

            alarmMap.put(2, new Alarm(20 * 60 * 60, R.string.notification2));

            // Types 1 and 5 share one text resource but fire at different times, 12:00 and 18:00.
            alarmMap.put(5, new Alarm(18 * 60 * 60, R.string.notification1));

            alarmMap.put(6, new Alarm(0, R.string.notification5));
        }

        /**
         * Schedules every alarmMap entry. Each call replaces any pending alarm of the same type,
         * because startAlarm uses the type as request code with FLAG_CANCEL_CURRENT.
         */
        public static void startPush(Context context)
        {
            Iterator<Map.Entry<Integer, Alarm>> iter = alarmMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Alarm> entry = iter.next();
                startAlarm(context, entry.getKey());
            }
        }

        /**
         * Works out the trigger time for one type. If there is one, it schedules an RTC_WAKEUP
         * broadcast and keeps the PendingIntent in the Alarm so that stopPush can cancel it. A
         * type outside the switch leaves intent null and schedules nothing.
         */
        public static void startAlarm(Context context, int showType) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent intent = null;
            long dateTime = 0;
            Alarm alarm = alarmMap.get(showType);

            Calendar calendar = Calendar.getInstance();
            long timeMillis = System.currentTimeMillis();
            calendar.setTimeInMillis(timeMillis);

            // alarm_extra = 3 makes onReceive treat the broadcast as a fired alarm, and SHOW_TYPE
            // tells it which text to show.
            Intent notificationIntent = new Intent("com.belberio.plugin.AlarmReceiver").putExtra(SHOW_TYPE, showType);
            notificationIntent.putExtra("alarm_extra", 3);

            switch (showType) {
                case 1:
                case 2:
                case 5: {
                    // Resets to midnight today and then adds the period. For type 2 that is 0:00
                    // plus 72000 s, which is 20:00 today.
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    calendar.add(Calendar.SECOND, alarm.period);
                    // A time already past today, as when a fired alarm re-arms itself, is set for
                    // the same time on the next day.
                    if (calendar.getTimeInMillis() <= timeMillis) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    dateTime = calendar.getTimeInMillis();
                    intent = PendingIntent.getBroadcast(context, showType, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;
                }
                case 6: {
                    // Energy defaults to 200 when it has never been saved, which gives a deficit
                    // of 0 and no alarm.
                    int energy = getIntegerForKey(context, "energy", 200);
                    energy = 200 - energy;
                    Log.d(TAG, "energy: " + energy);
                    // Only a deficit of 100 or more schedules a reminder. Stored energy 50 gives a
                    // deficit of 150, and 150/5 + 1 = 31 half-hours, so the alarm fires 930
                    // minutes (55,800,000 ms) from now.
                    if (energy >= 100) {
                        dateTime = timeMillis + ((energy/5) + 1) * 30 * 60 * 1000;
                        intent = PendingIntent.getBroadcast(context, showType, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                    break;
                }
            }

            // Type 6 with a small deficit arrives here with intent null, so alarm.intent and any
            // type-6 alarm already scheduled stay as they were.
            if (intent != null) {
                alarm.intent = intent;
                am.set(AlarmManager.RTC_WAKEUP, dateTime, intent);
            }
        }

        /**
         * Undoes startPush. It removes notification id 0, the id showNotification uses, and
         * cancels each alarm whose PendingIntent is still recorded. It then clears the record, so
         * a second call cancels nothing more.
         */
        public static void stopPush(Context context) {
            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyMgr != null) {
                notifyMgr.cancel(0);
            }
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                Iterator<Map.Entry<Integer, Alarm>> iter = alarmMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Alarm> entry = iter.next();
                    Alarm alarm = entry.getValue();
                    if (alarm.intent != null) {
                        Log.d(TAG, "stop push " + entry.getKey());
                        am.cancel(alarm.intent);
                        alarm.intent = null;
                    }
                }
            }
        }

        /**
         * Ignores types missing from alarmMap. The daily types 1, 2 and 5 schedule their next
         * occurrence before the notification is built, but type 6 does not.
         */
        private static void showNotification(Context context, int showType) {
            Log.d(TAG, "notification " + showType);

            Alarm alarm = alarmMap.get(showType);

            if (alarm != null) {
                if (showType == 1 || showType == 5 || showType == 2)  {
                    startAlarm(context, showType);
                }

                CharSequence contentText = context.getString(alarm.resId);
                // Tapping the notification opens Dragon. FLAG_ACTIVITY_CLEAR_TOP closes activities
                // above an existing instance instead of stacking another copy.
                Intent openAlarm = new Intent(context, Dragon.class);
                openAlarm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, openAlarm, 0);

                // Uses the older Notification constructor with setLatestEventInfo. The green LED
                // blinks 300 ms on and 1000 ms off, with default vibration and sound.
                Notification notification  = new Notification(R.drawable.push, contentText, System.currentTimeMillis());
                notification.ledARGB = LED_COLOR;
                notification.ledOnMS = LED_ON_MS;
                notification.ledOffMS = LED_OFF_MS;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;

                notification.setLatestEventInfo(context, context.getString(R.string.app_name), contentText, notificationIntent);

                NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notifyMgr != null) {
                    // The fixed id 0 means a newer reminder replaces any one still shown.
                    notifyMgr.notify(0, notification);
                }
            }
        }


        public static int getIntegerForKey(Context context, String key, int defVal) {
            // A missing key returns defVal.
            SharedPreferences settings = context.getSharedPreferences("NewMoonPrefsFile", Context.MODE_PRIVATE);
            return settings.getInt(key, defVal);
        }

        /**
         * Per-type settings: the period in seconds after midnight (0 for type 6), the string
         * resource for the text, and the PendingIntent while scheduled, otherwise null.
         */
        private static class Alarm {
            public PendingIntent intent =null;
            public int period = 0;
            public int resId = 0;

            public Alarm(int period, int resId) {
                this.period = period;
                this.resId = resId;
            }
        }
    }



}
