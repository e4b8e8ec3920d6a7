/*
 * Base class for Robolectric tests that drive the real activities. Before each test it takes the
 * application and registers the Picasso content provider. After each test it clears the static
 * flags and the ad counter, which would otherwise carry into the next test in the same sandbox.
 * Its helpers start activities through their full lifecycle and then run the main looper for 500
 * ms, so posted work and short delays finish before any assertion. Other helpers read TextViews,
 * tap views, fetch RecyclerView rows, take the next started intent and open the app database.
 */
package com.briroza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briroza.activity.ActivityMain;
import com.briroza.activity.ActivityShop;
import com.briroza.activity.ActivtyItems;
import com.briroza.data.DatabaseHelper;
import com.briroza.utils.Constant;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app as Android would and offers the taps a user makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Picasso.get() takes its context from this provider, and Robolectric does not create the
        // provider on its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The process-wide flags outlive a test in the same sandbox. */
    @After
    public void resetStatics() {
        ActivityShop.ADS_OFF = false;
        ActivityShop.CATEGORY_ON = false;
        ActivityShop.ADVISE_ON = false;
        ActivtyItems.showNow = false;
        Constant.adCount = 0;
    }

    protected static void idle() {
        // Runs every task queued on the main looper within the next 500 ms of simulated time. Work
        // scheduled for later stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected ActivityMain startMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return main;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps a bottom navigation section of the main screen. */
    protected static void section(Activity main, int id) {
        // The click goes through the navigation's selection listener as a real tap does, and idle
        // then flushes the posted fragment transaction.
        main.findViewById(id).performClick();
        idle();
    }

    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Only positions already bound and laid out have a view holder, so callers idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected Intent itemsOf(String categoryId, String name) {
        return new Intent(app, ActivtyItems.class).putExtra("CategoryID", categoryId).putExtra("CategoryName", name);
    }

    /** The search field in the toolbar of the items screen. */
    protected static SearchView search(ActivtyItems list) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    protected Intent nextStarted() {
        // Removes and returns the oldest unread started intent, or null if there is none. Each
        // call consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    protected DatabaseHelper db() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Each call opens its own helper on the copied database, so reads see the writes the
        // activities made.
        db.openDataBase();
        return db;
    }

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network and both the wifi and mobile entries, so connectivity lookups
        // through these find no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }
}
