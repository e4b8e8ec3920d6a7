/*
 * Settings screen for a daily reminder, holding its on/off switch and chosen time, plus links to
 * the privacy policy and the store rating page, a version label and a banner ad. Reminder hour,
 * minute and enabled state are read and written through getDate. Toggling the switch schedules or
 * cancels the alarm through NotificationScheduler. Picking a time stores it, reschedules the alarm
 * and sets the "SetTime" preference, which decides on later openings whether the saved time or
 * placeholder text is shown. The picker opens only while the reminder is enabled.
 */
package com.briroza.fragment;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.briroza.R;
import com.briroza.activity.ActivityPrivacy;
import com.briroza.activity.ActivityShop;
import com.briroza.notification.AlarmReceiver;
import com.briroza.notification.NotificationScheduler;
import com.briroza.notification.getDate;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FragmentSettings extends Fragment {
    private View view;
    LinearLayout Ly_policy, Ly_Rate, Set_Time, Ly_learn;
    TextView txt_version,  reminder_time, reminder_time_label, messageTxt;
    /**
     * Read once for the initial label; the listeners read getDate directly, so these values can go
     * stale after a new time is picked.
     */
    int hour, min;
    getDate getDate;
    ImageView ic_timer;
    SwitchCompat reminderSwitch;
    ClipboardManager myClipboard;

    ///////////// Ads ///////////////////
    private BannerAdView mBannerAdView;
    private static final String AdUnitIdBanner ="YOUR_BANNER_AD_UNIT_ID";
    ///////////// Ads ///////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());

        getDate = new getDate(getContext());

        myClipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);


        Set_Time = view.findViewById(R.id.Set_Time);
        Ly_policy = view.findViewById(R.id.Ly_policy);
        Ly_Rate = view.findViewById(R.id.Ly_Rate);

        txt_version = view.findViewById(R.id.txt_version);
        reminder_time = view.findViewById(R.id.reminder_time);
        reminder_time_label = view.findViewById(R.id.reminder_time_label);
        ic_timer = view.findViewById(R.id.ic_timer);
        reminderSwitch = view.findViewById(R.id.timerSwitch);

        hour = getDate.get_hour();
        min = getDate.get_min();

        // "SetTime" is written only after a time is picked in the dialog, so until then the
        // placeholder text shows even though getDate returns some hour and minute.
        if (preference.contains("SetTime")){
            reminder_time.setText(getFormatedTime(hour, min));
        }else {
            reminder_time.setText(getContext().getResources().getString(R.string.time_noti_content));
        }
        // Set before the listener is attached, so restoring the saved state does not schedule or
        // cancel the alarm.
        reminderSwitch.setChecked(getDate.getReminderStatus());
        if (! getDate.getReminderStatus()){
            // 0.4 alpha marks the time as inactive, the same value the switch listener uses.
            reminder_time.setAlpha( 0.4f );
        }

        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getDate.setReminderStatus(isChecked);
                if(isChecked) {
                    // Reuses the stored hour and minute, so turning the reminder back on restores
                    // the last picked time.
                    NotificationScheduler.setReminder(getContext(), AlarmReceiver.class, getDate.get_hour(), getDate.get_min());
                    reminder_time.setAlpha( 1.0f );
                } else {
                    NotificationScheduler.cancelReminder(getContext(),AlarmReceiver.class);
                    reminder_time.setAlpha( 0.4f );
                }
            }
        });



        Set_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while the reminder is off.
                if (getDate.getReminderStatus()){
                    showTimePickerDialog(getDate.get_hour(), getDate.get_min());
                }
            }
        });


        Ly_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityPrivacy.class);
                startActivity(i);


            }
        });

        txt_version.setText(getResources().getString(R.string.version) + " 2.3.20");

        Ly_Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme opens the store app; if no activity can handle it, the
                    // catch opens the web page for the same package instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }

            }
        });


            messageTxt = view.findViewById(R.id.message);


        mBannerAdView = view.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId(AdUnitIdBanner);
        mBannerAdView.setAdSize(AdSize.BANNER_320x50);
        final AdRequest adRequest = new AdRequest.Builder().build();

        // The ad request is made only when ads are enabled; CheckAds then decides visibility from
        // connectivity and the same flag.
        if (!ActivityShop.ADS_OFF){
            mBannerAdView.loadAd(adRequest);
        }

        CheckAds();


        return view;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }

    private void CheckAds(){
        if (isInternetAvailable() && !ActivityShop.ADS_OFF) {

            mBannerAdView.setVisibility(View.VISIBLE);

        } else {

            mBannerAdView.setVisibility(View.GONE);

        }
    }

    /**
     * hour and min are the picker's initial values; the final false argument selects a 12-hour
     * clock with AM/PM.
     */
    private void showTimePickerDialog(int hour, int min) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.timepicker_header, null);
        TimePickerDialog tpd = new TimePickerDialog(getActivity(), R.style.DialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Do something with the time chosen by the user
                        getDate.set_hour(hourOfDay);
                        getDate.set_min(minute);
                        reminder_time.setText(getFormatedTime(hourOfDay, minute));
                        // Runs after the setters, so the scheduler reads the newly stored time
                        // back from getDate.
                        NotificationScheduler.setReminder(getActivity(), AlarmReceiver.class, getDate.get_hour(), getDate.get_min());
                        SharedPreferences.Editor edit = preference.edit();
                        // Makes onCreateView show the saved time instead of the placeholder the
                        // next time the screen opens.
                        edit.putBoolean("SetTime", true);
                        edit.apply();
                    }
                }, hour, min, false);
        tpd.setCustomTitle(dialogView);
        tpd.show();
    }


    /**
     * Joins the numbers as "H:M", parses that with the 24-hour pattern, then reformats it in the
     * 12-hour pattern; 14 and 5 give "14:5", parsed as 14:05 and shown as "02:05 PM" in an English
     * locale. If parsing throws, the stack trace is printed and an empty string is returned.
     */
    public String getFormatedTime(int hour, int min){

        String date_ = hour +":"+ min;

        String formattedDate="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", getCurrentLocale());
            Date date = sdf.parse(date_);

            // Reuses the same formatter, so the output keeps the locale passed in above.
            sdf.applyPattern("hh:mm a");
            formattedDate = sdf.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }

        return formattedDate;
    }


    /**
     * On API 24 and above takes the first locale of the configuration's list; older releases only
     * offer the single deprecated locale field.
     */
    public Locale getCurrentLocale(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }
}
