/*
 * Wraps the private preferences file named reminder. The hour and minute default to 9 and 0 when
 * never stored, and the on/off status defaults to false.
 */
package com.briroza.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily reminder's time and on/off state, kept in SharedPreferences.
 */
public class getDate {
    private final SharedPreferences preferences;

    public getDate(Context context) {
        preferences = context.getSharedPreferences("reminder", Context.MODE_PRIVATE);
    }

    public int get_hour() {
        return preferences.getInt("hour", 9);
    }

    public int get_min() {
        return preferences.getInt("min", 0);
    }

    public void set_hour(int hour) {
        // apply writes to disk in the background, but reads through the same preferences see the
        // new value at once.
        preferences.edit().putInt("hour", hour).apply();
    }

    public void set_min(int min) {
        preferences.edit().putInt("min", min).apply();
    }

    public boolean getReminderStatus() {
        return preferences.getBoolean("status", false);
    }

    public void setReminderStatus(boolean status) {
        preferences.edit().putBoolean("status", status).apply();
    }
}
