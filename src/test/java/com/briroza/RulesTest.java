/*
 * Checks the app's rules through the shared test base: database queries and favourites, premium
 * text cut-off, how category and shop rows react to the purchase flags ADVISE_ON, CATEGORY_ON and
 * ADS_OFF, ad counting, reminder scheduling and formatting, empty search results and the offline
 * rewarded-ad dialogs. Each test sets the flags before opening the screen it checks, and base
 * helpers open activities, pick list rows and return the next started intent.
 */
package com.briroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.briroza.activity.ActivityMain;
import com.briroza.activity.ActivityShop;
import com.briroza.activity.ActivtyItems;
import com.briroza.data.DatabaseHelper;
import com.briroza.fragment.FragmentSettings;
import com.briroza.model.Item;
import com.briroza.notification.AlarmReceiver;
import com.briroza.notification.NotificationScheduler;
import com.briroza.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The rules, branches and error paths that the features rest on. */
public class RulesTest extends AppTestBase {

    /**
     * Reduces items to their ids in list order, so a whole query result compares as one string
     * such as [1, 2, 3].
     */
    private static List<String> ids(List<Item> items) {
        List<String> ids = new ArrayList<>();
        for (Item item : items) ids.add(item.getId());
        return ids;
    }

    @Test
    public void databaseIsCopiedFromAssetsOnlyWhenMissing() {
        // A favourite saved through the first helper is still there when a second helper opens the
        // file, so an existing database is not overwritten by the asset copy.
        db().UpdateFav(1, "1");
        DatabaseHelper again = new DatabaseHelper(app);
        again.openDataBase();
        assertEquals(1, again.getFavorite().size());

        // After the file is deleted, db() gives a database with no favourites, the state copied
        // from assets.
        app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
        assertTrue(db().getFavorite().isEmpty());
    }

    @Test
    public void databaseQueriesKeepOrderAndPrefixAndCategory() {
        DatabaseHelper db = db();
        assertEquals("[1, 2, 3, 4, 5]", ids(db.getItemBy("2")).toString());
        // Search is limited to one category: 'Ук' finds item 8 in category 3 but nothing in
        // category 2, and 'свежит' matches nothing in category 3.
        assertEquals("[8]", ids(db.getItemSearch("3", "Ук")).toString());
        assertTrue(db.getItemSearch("2", "Ук").isEmpty());
        assertTrue(db.getItemSearch("3", "свежит").isEmpty());
        // Favourites come back by id in descending number order, not in the order they were
        // marked: marking 2, 11, 5 gives [11, 5, 2].
        db.UpdateFav(1, "2");
        db.UpdateFav(1, "11");
        db.UpdateFav(1, "5");
        assertEquals("[11, 5, 2]", ids(db.getFavorite()).toString());
    }

    @Test
    public void premiumItemsAreCutAndCoveredUntilUnlocked() {
        ActivtyItems locked = open(ActivtyItems.class, itemsOf("4", "Секреты успеха"));
        // Row 0 is a free advice, so it shows its whole text and no Open button.
        assertEquals("Записывайте цели на бумаге.", text(row(locked, R.id.List, 0), R.id.Text));
        assertEquals(View.GONE, row(locked, R.id.List, 0).findViewById(R.id.Open).getVisibility());
        // Without ADVISE_ON, a long premium text is cut and ends with an ellipsis.
        assertEquals("Начинайте утро с самой трудной...", text(row(locked, R.id.List, 1), R.id.Text));
        // A premium text short enough to need no cut is shown whole but still gets the Fade cover.
        View shortPremium = row(locked, R.id.List, 3);
        assertEquals("Отдыхайте без чувства вины.", text(shortPremium, R.id.Text));
        assertEquals(View.VISIBLE, shortPremium.findViewById(R.id.Fade).getVisibility());

        // Once advises are bought, the same row shows its full text and a click opens the item
        // with ItemID 1.
        ActivityShop.ADVISE_ON = true;
        ActivtyItems bought = open(ActivtyItems.class, itemsOf("4", "Секреты успеха"));
        View full = row(bought, R.id.List, 1);
        assertTrue(text(full, R.id.Text).endsWith("пока силы и внимание ещё на пике."));
        assertEquals(View.GONE, full.findViewById(R.id.Open).getVisibility());
        full.performClick();
        assertEquals(1, nextStarted().getIntExtra("ItemID", -1));
    }

    @Test
    public void categoryRowZeroLeadsToShopUnlessAllThreeFlagsAreOn() {
        // With CATEGORY_ON and ADVISE_ON but ads still on, row 0 is still the all-in-one shop
        // entry, row 3 loses its secret mark and opens category 4.
        ActivityShop.CATEGORY_ON = true;
        ActivityShop.ADVISE_ON = true;
        ActivityMain main = startMain();
        assertEquals("Все советы и разделы", text(row(main, R.id.Category, 0), R.id.Title));
        assertEquals(View.GONE, row(main, R.id.Category, 3).findViewById(R.id.Secret).getVisibility());
        row(main, R.id.Category, 3).performClick();
        assertEquals("4", nextStarted().getStringExtra("CategoryID"));

        // Only with ADS_OFF as well does the shop row disappear, so row 0 becomes the first
        // category, Здоровье, which opens items with CategoryID 2.
        ActivityShop.ADS_OFF = true;
        main = startMain();
        assertEquals("Здоровье", text(row(main, R.id.Category, 0), R.id.Title));
        row(main, R.id.Category, 0).performClick();
        Intent items = nextStarted();
        assertEquals(ActivtyItems.class.getName(), items.getComponent().getClassName());
        assertEquals("2", items.getStringExtra("CategoryID"));
    }

    private ActivityShop shop(String which) {
        Intent intent = new Intent(app, ActivityShop.class).putExtra("Title", "Магазин");
        // A null which leaves the Shop extra out entirely rather than passing null.
        return open(ActivityShop.class, which == null ? intent : intent.putExtra("Shop", which));
    }

    @Test
    public void shopRowsFollowTheShopExtraAndHideBoughtOffers() {
        // The Advises shop puts row group l12 first and offers all advises and ad removal.
        ActivityShop advises = shop("Advises");
        LinearLayout rows = advises.findViewById(R.id.shop);
        assertEquals(R.id.l12, ((LinearLayout) rows.getChildAt(0)).getChildAt(0).getId());
        assertEquals(app.getString(R.string.shop_open_all_advises), text(advises, R.id.text1));
        assertEquals(app.getString(R.string.shop_open_remove_ad), text(advises, R.id.text3));

        // Bought offers hide their row groups: with ads and advises bought, only the
        // secret-categories offer stays visible.
        ActivityShop.ADS_OFF = true;
        ActivityShop.ADVISE_ON = true;
        ActivityShop categories = shop("Categories");
        assertEquals(app.getString(R.string.shop_open_secret_categories), text(categories, R.id.text1));
        assertEquals(View.GONE, categories.findViewById(R.id.l34).getVisibility());
        assertEquals(View.GONE, categories.findViewById(R.id.l56).getVisibility());

        ActivityShop.CATEGORY_ON = true;
        ActivityShop all = shop("All");
        for (int id : new int[]{R.id.l12, R.id.l34, R.id.l56}) {
            assertEquals(View.GONE, all.findViewById(id).getVisibility());
        }

        // Without a Shop extra and with all three flags on, clicking l12 shows no toast.
        shop(null).findViewById(R.id.l12).performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void interstitialCounterAndBannerStayOffWhenAdsAreBought() {
        // With ADS_OFF the banner is hidden and opening a category leaves Constant.adCount at 0.
        ActivityShop.ADS_OFF = true;
        ActivityMain main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.banner_ad_view).getVisibility());
        row(main, R.id.Category, 1).performClick();
        assertEquals(0, Constant.adCount);
    }

    /**
     * Schedules the reminder at now plus the given minutes, using only the hour and minute, and
     * returns in milliseconds how far ahead the next alarm fires.
     */
    private long reminderIn(int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        NotificationScheduler.setReminder(app, AlarmReceiver.class, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
    }

    @Test
    public void reminderTimeAlreadyPassedTodayStartsTomorrow() {
        long hour = 60 * 60 * 1000L;
        // Two minutes in the past rolls over to tomorrow, so the alarm is more than 23 hours out;
        // two minutes ahead stays under an hour.
        assertTrue(reminderIn(-2) > 23 * hour);
        assertTrue(reminderIn(2) < hour);
    }

    @Test
    public void reminderTimeIsShownAsTwelveHourClock() {
        ActivityMain main = startMain();
        section(main, R.id.nav_settings);
        FragmentSettings settings = (FragmentSettings) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // 19:05 becomes 07:05 PM, and hour 0 is shown as 12 AM.
        assertEquals("07:05 PM", settings.getFormatedTime(19, 5));
        assertEquals("12:00 AM", settings.getFormatedTime(0, 0));
    }

    @Test
    public void searchWithoutMatchShowsNoResult() {
        ActivtyItems list = open(ActivtyItems.class, itemsOf("3", "Дом и быт"));
        SearchView search = search(list);
        // A query with no match empties the adapter and shows noResult; clearing the query hides
        // it again.
        search.setQuery("Щавель", false);
        assertEquals(View.VISIBLE, list.findViewById(R.id.noResult).getVisibility());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.List)).getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(View.GONE, list.findViewById(R.id.noResult).getVisibility());
    }

    @Test
    public void adsSheetWithoutConnectionOffersRetry() {
        ActivityMain main = startMain();
        // Offline, tapping locked row 3 opens a sheet whose showAd button starts no screen and
        // instead shows a no-connection dialog that close_dialog_first dismisses.
        offline();
        row(main, R.id.Category, 3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        idle();
        assertNull(nextStarted());
        Dialog noConnection = ShadowDialog.getLatestDialog();
        assertTrue(noConnection.isShowing());
        noConnection.findViewById(R.id.close_dialog_first).performClick();
        assertFalse(noConnection.isShowing());

        // On a second try, button_continue on the latest dialog retries the load, and the dialog
        // is gone once the looper idles.
        row(main, R.id.Category, 3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        retry.findViewById(R.id.button_continue).performClick();
        idle();
        assertFalse(retry.isShowing());
    }
}
