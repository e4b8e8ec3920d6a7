/*
 * Shows one tip from the launching intent, with its category as the toolbar title and a floating
 * heart button. The heart's state lives in the fav string field. CheckFav draws the solid icon
 * only when fav equals "1". setFav writes the opposite value through UpdateFav, updates the field,
 * shows a toast and redraws the icon. The database is opened in onCreate before any click can
 * reach setFav, and the up arrow finishes the activity.
 */
package com.briroza.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briroza.R;
import com.briroza.data.DatabaseHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sdsmdg.tastytoast.TastyToast;

/**
 * Opened from the daily notification: the tip under its category, with a heart that toggles it in
 * the favourites. The extras item, category, id and fav come from NotificationScheduler.
 */
public class ActivityNotify extends AppCompatActivity {
    private FloatingActionButton Fav;
    private TextView ToolbarTitle;
    private DatabaseHelper db;
    /**
     * id goes to UpdateFav exactly as received. fav is "1" for a favourite, and any other value,
     * null included, counts as not one.
     */
    private String id, fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        setupToolbar();

        db = new DatabaseHelper(this);
        // Opened here so that setFav can write without any further setup.
        db.openDataBase();

        Bundle extras = getIntent().getExtras();
        ToolbarTitle.setText(extras.getString("category"));
        ((TextView) findViewById(R.id.Text)).setText(extras.getString("item"));
        id = extras.getString("id");
        fav = extras.getString("fav");

        Fav = findViewById(R.id.Fav);
        CheckFav();
        Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFav();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void CheckFav() {
        // "1".equals is used so that a missing fav extra (null) shows the outline icon instead of
        // throwing.
        Fav.setImageResource("1".equals(fav) ? R.drawable.ic_fav_solid : R.drawable.ic_fav_outline);
    }

    private void setFav() {
        // The database is written before the field changes, so the icon follows the value last
        // sent to UpdateFav.
        if ("1".equals(fav)) {
            db.UpdateFav(0, id);
            fav = "0";
            TastyToast.makeText(getApplication(), getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        } else {
            db.UpdateFav(1, id);
            fav = "1";
            TastyToast.makeText(getApplication(), getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        }
        CheckFav();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu selection reaches the superclass.
        return true;
    }
}
