/*
 * Hosts the app's four sections in one container. The bottom navigation listener builds a new
 * fragment for the tapped item, swaps it into the container and copies the item's title into the
 * custom toolbar title. On a first start the code selects the category item, which runs that same
 * listener and so shows the categories. After recreation it only refills the title, because the
 * fragment manager brings back the previous fragment.
 */
package com.briroza.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.briroza.R;
import com.briroza.fragment.FragmentCategory;
import com.briroza.fragment.FragmentFavorites;
import com.briroza.fragment.FragmentRandom;
import com.briroza.fragment.FragmentSettings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * The launcher: a toolbar over the current section, and a bottom navigation of the four sections,
 * categories first.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Set in onCreate before the listener is attached, because both the listener and the restore
     * branch write the section title here.
     */
    TextView ToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so that only the custom TextView shows one.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                if (item.getItemId() == R.id.nav_random) {
                    fragment = new FragmentRandom();
                } else if (item.getItemId() == R.id.nav_favorites) {
                    fragment = new FragmentFavorites();
                } else if (item.getItemId() == R.id.nav_settings) {
                    fragment = new FragmentSettings();
                } else {
                    // Any id not matched above, nav_category included, falls back to the category
                    // list.
                    fragment = new FragmentCategory();
                }
                // replace drops the fragment the container holds, so no section fragment is kept
                // between taps.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                ToolbarTitle.setText(item.getTitle());
                return true;
            }
        });
        // A recreated activity keeps the fragment that the manager restores.
        if (savedInstanceState == null) {
            // Must follow setOnItemSelectedListener: selecting fires the listener, which installs
            // the categories and their title.
            navigation.setSelectedItemId(R.id.nav_category);
        } else {
            // Rebuilds the title from the menu title of the item the navigation restored as
            // selected.
            ToolbarTitle.setText(navigation.getMenu().findItem(navigation.getSelectedItemId()).getTitle());
        }
    }
}
