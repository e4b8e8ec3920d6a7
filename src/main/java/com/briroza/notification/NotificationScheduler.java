/*
 * Schedules, cancels and shows the daily reminder. setReminder first calls cancelReminder, which
 * disables the receiver component and drops any pending alarm, then re-enables the component and
 * arms an inexact repeating alarm. The receiver then calls showNotification, which posts a
 * notification that opens ActivityNotify with the record's values as extras. Both alarm methods
 * build the PendingIntent alike, with DAILY_REMINDER_REQUEST_CODE and an Intent for cls, so the
 * cancel matches the alarm set earlier.
 */
package com.briroza.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.briroza.R;
import com.briroza.activity.ActivityNotify;

import java.util.Calendar;

public class NotificationScheduler {

    public static final String TAG = "NotificationScheduler";
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    public static final String channelId = "Word";


    /**
     * Picks the next hour:min, today or tomorrow. For example, at 21:30 with hour 20 and min 0,
     * 20:00:00 today is before now, so the first alarm fires tomorrow at 20:00:00 and then about
     * every 24 hours.
     */
    public static void setReminder(Context context, Class<?> cls, int hour, int min) {
        Calendar current = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        // Cancelling disables the component, so the enable step below must come after it;
        // otherwise the receiver would stay off and miss both alarms and boot broadcasts.
        cancelReminder(context, cls);

        // if the chosen time has already passed today, start tomorrow
        if (calendar.before(current)) {
            calendar.add(Calendar.DATE, 1);
        }
        // Enable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift delivery to batch alarms, and RTC_WAKEUP wakes
        // the device at that wall-clock time.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void cancelReminder(Context context, Class<?> cls) {
        // Disable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void showNotification(Context context, String item, String cat, String id, String fav) {
        NotificationCompat.Builder builder;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating the same "default" channel
        // again on each call is allowed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    "default", context.getResources().getString(R.string.active_noti), importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(mChannel);
        }
        builder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(context.getResources().getString(R.string.active_noti))
                .setContentText(item)
                .setSound(null);
            builder.setAutoCancel(true);
        Intent intent = new Intent(context, ActivityNotify.class);
        intent.putExtra("item", item);
        intent.putExtra("category", cat);
        intent.putExtra("id", id);
        intent.putExtra("fav", fav);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest values. Notify id 0 replaces the previous notification rather than
        // stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(0, builder.build());
    }

    private static int getNotificationIcon() {
        return R.drawable.ic_notify;
    }
}
