/*
 * Handles two kinds of broadcast. After boot it re-arms the daily reminder through
 * NotificationScheduler; for any other intent, such as the alarm itself, it reads one database row
 * and shows it as a notification.
 */
package com.briroza.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.briroza.data.DatabaseHelper;

public class AlarmReceiver extends BroadcastReceiver {
    private DatabaseHelper db;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null && context != null
                && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            // alarms are lost on reboot, so schedule the daily reminder again
            getDate dateSet = new getDate(context);
            NotificationScheduler.setReminder(context, AlarmReceiver.class, dateSet.get_hour(), dateSet.get_min());
        } else {
            // A fresh helper is opened on each alarm and closed below, so nothing is held between
            // broadcasts.
            db = new DatabaseHelper(context);
            db.openDataBase();
            Cursor cursor = db.getItemNotify();
            if (cursor.moveToFirst()) {
                // Columns are read by position: 0 is the id, 2 the category, 3 the item text and 4
                // fav; column 1 is skipped.
                String item = cursor.getString(3);
                String cat = cursor.getString(2);
                String id = cursor.getString(0);
                String fav = cursor.getString(4);
                NotificationScheduler.showNotification(context, item, cat, id, fav);
            } else {
                // When no row comes back, placeholder text is shown so the alarm still produces a
                // notification.
                NotificationScheduler.showNotification(context, "Test", "Category", "Test", "0");
            }
            cursor.close();
            db.close();
        }
    }
}
