/*
 * End-to-end checks of each user feature against the bundled database. The tests drive the screens
 * through clicks, menu items and dialogs, and assert on views, started intents, toasts, the
 * clipboard, alarms, notifications and database rows. Favourites and other database writes are
 * made inside the test that needs them. Many expectations depend on the bundled data: row
 * positions, item counts, ids, texts, and which category is premium. A tap that starts an activity
 * is checked through the next started intent, which is then handed to open to bring up that
 * screen.
 */
package com.briroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briroza.activity.ActivityMain;
import com.briroza.activity.ActivityNotify;
import com.briroza.activity.ActivityPrivacy;
import com.briroza.activity.ActivityShop;
import com.briroza.activity.ActivtyItems;
import com.briroza.activity.details.DetailsActivity;
import com.briroza.notification.AlarmReceiver;
import com.briroza.utils.Constant;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** One test a feature, each started as a user starts it. */
public class FeaturesTest extends AppTestBase {

    @Test
    public void startCopiesDatabaseAndShowsFourSections() {
        ActivityMain main = startMain();
        // By the time the main screen is up, the database has been copied under the name tips.db,
        // which the application sets in its onCreate.
        assertTrue(app.getDatabasePath("tips.db").exists());
        // The category section is selected on first start, so the toolbar shows that item's menu
        // title.
        assertEquals("Категории", text(main, R.id.toolbar_title));
        assertNotNull(main.findViewById(R.id.Category));
        // Only the presence of the other three navigation items is checked here.
        for (int id : new int[]{R.id.nav_random, R.id.nav_favorites, R.id.nav_settings}) {
            assertNotNull(main.findViewById(id));
        }
    }

    @Test
    public void categoriesOpenItemsShopOrAdsSheet() {
        ActivityMain main = startMain();
        // Row 0 is the all-in-one purchase entry, not a category, as its click below shows.
        assertEquals("Все советы и разделы", text(row(main, R.id.Category, 0), R.id.Title));
        View premium = row(main, R.id.Category, 3);
        // Row 3 is a premium category, so its Secret marker is visible.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.Secret).getVisibility());

        row(main, R.id.Category, 1).performClick();
        Intent items = nextStarted();
        assertEquals(ActivtyItems.class.getName(), items.getComponent().getClassName());
        // Tapping row 1 passes its category id, 2, to the items screen.
        assertEquals("2", items.getStringExtra("CategoryID"));

        row(main, R.id.Category, 0).performClick();
        Intent shop = nextStarted();
        assertEquals(ActivityShop.class.getName(), shop.getComponent().getClassName());
        // Tapping row 0 starts the shop with the All product key instead of an items screen.
        assertEquals("All", shop.getStringExtra("Shop"));

        premium.performClick();
        // A locked category starts nothing and shows a dialog instead.
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void watchingTheAdOpensTheLockedCategoryAndUnlocksItems() {
        ActivityMain main = startMain();
        row(main, R.id.Category, 3).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // text_main is read through the sheet's root view to compare the dialog's message with the
        // expected string.
        assertEquals(app.getString(R.string.buy_app_dialog), text(sheet.findViewById(R.id.text_main).getRootView(), R.id.text_main));
        sheet.findViewById(R.id.showAd).performClick();
        // idle runs the work the button posts before the started intent is checked.
        idle();
        Intent items = nextStarted();
        assertEquals(ActivtyItems.class.getName(), items.getComponent().getClassName());
        // After the ad, locked category 4 opens like a free one.
        assertEquals("4", items.getStringExtra("CategoryID"));

        ActivtyItems list = open(ActivtyItems.class, items);
        // Row 1 of this category is a premium item, so tapping it shows a dialog instead of the
        // details screen.
        row(list, R.id.List, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.activePremium).performClick();
        Intent shop = nextStarted();
        // The premium button in the item dialog leads to the shop with the Advises key.
        assertEquals("Advises", shop.getStringExtra("Shop"));

        row(list, R.id.List, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        idle();
        // Watching the ad from the item dialog sets the static showNow flag, which resetStatics
        // clears after the test.
        assertTrue(ActivtyItems.showNow);
    }

    @Test
    public void itemsInIdOrderWithPremiumCutAndFreeItemOpeningDetails() {
        ActivtyItems list = open(ActivtyItems.class, itemsOf("2", "Здоровье"));
        assertEquals("Здоровье", text(list, R.id.toolbar_title));
        // Items are listed by id, so row 0 holds the text of the lowest id in category 2.
        assertEquals("Пейте воду утром.", text(row(list, R.id.List, 0), R.id.Text));
        View premium = row(list, R.id.List, 2);
        // A premium row shows its text cut short and ending in three dots, with the Open marker
        // visible.
        assertEquals("Спите не меньше семи-восьми ча...", text(premium, R.id.Text));
        assertEquals(View.VISIBLE, premium.findViewById(R.id.Open).getVisibility());

        row(list, R.id.List, 1).performClick();
        Intent details = nextStarted();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // ItemID carries the tapped row's position, 1, which is the page the pager below opens at.
        assertEquals(1, details.getIntExtra("ItemID", -1));
        ViewPager pager = open(DetailsActivity.class, details).findViewById(R.id.viewPager);
        // The pager holds the category's five items and starts at the tapped position.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void searchFiltersByPrefixAndOpensDetailsInSearchMode() {
        ActivtyItems list = open(ActivtyItems.class, itemsOf("3", "Дом и быт"));
        // The query is set without being submitted, so the filter has to act on the typed text
        // alone.
        search(list).setQuery("Хр", false);
        idle();
        RecyclerView results = list.findViewById(R.id.List);
        // Only one item of category 3 begins with the query.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Храните специи в тёмном месте.", text(row(list, R.id.List, 0), R.id.Text));

        row(list, R.id.List, 0).performClick();
        Intent details = nextStarted();
        assertEquals("Search", details.getStringExtra("type"));
        // Search mode passes the query on, so the details screen rebuilds the same filtered list.
        assertEquals("Хр", details.getStringExtra("getQuery"));
        DetailsActivity shown = open(DetailsActivity.class, details);
        ViewPager pager = shown.findViewById(R.id.viewPager);
        // In search mode the pager holds only the match, one page with the same text.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Храните специи в тёмном месте.", text(pager.getChildAt(0), R.id.Text));
    }

    @Test
    public void rowActionsStoreFavouriteCopyAndShare() {
        ActivtyItems list = open(ActivtyItems.class, itemsOf("2", "Здоровье"));
        View first = row(list, R.id.List, 0);
        // The heart on a list row stores the item as a favourite and confirms with the addFav
        // toast.
        first.findViewById(R.id.Fav).performClick();
        assertEquals(app.getString(R.string.addFav), ShadowToast.getTextOfLatestToast());
        // The first row of category 2 is item id 1.
        assertEquals("1", db().getFavorite().get(0).getId());

        first.findViewById(R.id.Copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the row's plain text on the clipboard and then shows its own toast.
        assertEquals("Пейте воду утром.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.sovet_skopirovan), ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.Share).performClick();
        Intent chooser = nextStarted();
        // Share starts a chooser that wraps the ACTION_SEND intent, and the tip travels in
        // EXTRA_TEXT of the wrapped intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Пейте воду утром.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static int shownIcon(FloatingActionButton fav) {
        // Reads back the drawable resource the button's current image was created from, so icons
        // can be compared by resource id.
        return shadowOf(fav.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsPagerStartsAtTappedItemAndHeartFollowsPage() {
        // Item 7 is marked as a favourite before the screen opens, and it is expected on page 1 of
        // category 3.
        db().UpdateFav(1, "7");
        Intent intent = new Intent(app, DetailsActivity.class)
                .putExtra("CategoryID", "3").putExtra("ItemID", 0).putExtra("type", "Normal");
        DetailsActivity details = open(DetailsActivity.class, intent);
        assertEquals("Дом и быт", text(details, R.id.toolbar_title));
        ViewPager pager = details.findViewById(R.id.viewPager);
        FloatingActionButton fav = details.findViewById(R.id.Fav);
        assertEquals(0, pager.getCurrentItem());
        // The item on page 0 is not a favourite, so the heart starts as an outline.
        assertEquals(R.drawable.ic_fav_outline, shownIcon(fav));
        pager.setCurrentItem(1);
        // Turning the page redraws the heart from that page's item.
        assertEquals(R.drawable.ic_fav_solid, shownIcon(fav));

        fav.performClick();
        assertEquals(app.getString(R.string.removeFav), ShadowToast.getTextOfLatestToast());
        // The tap acts on the current page's item, so the only favourite, 7, is removed.
        assertTrue(db().getFavorite().isEmpty());
    }

    @Test
    public void saveImageWritesTheCardOrLeadsToSettingsWhenDenied() throws Exception {
        Intent intent = new Intent(app, DetailsActivity.class)
                .putExtra("CategoryID", "2").putExtra("ItemID", 0).putExtra("type", "Normal");
        DetailsActivity details = open(DetailsActivity.class, intent);
        // With both storage permissions granted, the first two saves go straight to writing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the folder goes: nothing can be written, so no success is shown.
        File folder = new File(Environment.getExternalStorageDirectory(), "Sovety");
        assertTrue(folder.createNewFile());
        shadowOf(details).clickMenuItem(R.id.SaveImg);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Deleting the blocking file lets the next save create the folder and write one image.
        assertTrue(folder.delete());
        shadowOf(details).clickMenuItem(R.id.SaveImg);
        idle();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved file holds data and is not an empty placeholder.
        assertTrue(saved[0].length() > 0);
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // After saving, a viewer is started for the written file through its file URI.
        assertEquals(Uri.fromFile(saved[0]), viewer.getData());

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(details).clickMenuItem(R.id.SaveImg);
        // With the permissions denied, the save starts Dexter's permission activity, which is
        // opened here so its result can be simulated.
        DexterActivity dexter = open(DexterActivity.class, nextStarted());
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Both permissions are answered as denied, which leads to the alert read below.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Earlier started intents are cleared so that the next one read is the settings screen.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens this app's details page in system settings.
        assertEquals("package:com.briroza", settings.getDataString());
    }

    @Test
    public void randomFeedWithHeartCopyAndShare() {
        ActivityMain main = startMain();
        section(main, R.id.nav_random);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The random section fills its pager with 14 items from the bundled data.
        assertEquals(14, pager.getAdapter().getCount());

        main.findViewById(R.id.Copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text shows which tip the current page holds, since the order is random.
        String tip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        main.findViewById(R.id.Fav).performClick();
        assertEquals(app.getString(R.string.addFav), ShadowToast.getTextOfLatestToast());
        // The heart stores the tip on the current page, the same one that was copied.
        assertEquals(tip, db().getFavorite().get(0).getItem());
        main.findViewById(R.id.Share).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends that same tip.
        assertEquals(tip, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouritesNewestFirstAndHeartRemovesRow() {
        ActivityMain main = startMain();
        section(main, R.id.nav_favorites);
        // With no favourites stored, the empty-state view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noResult).getVisibility());

        db().UpdateFav(1, "3");
        db().UpdateFav(1, "10");
        // Switching away and back builds a new favourites fragment, which reads the favourites
        // written above.
        section(main, R.id.nav_category);
        section(main, R.id.nav_favorites);
        assertEquals(View.GONE, main.findViewById(R.id.noResult).getVisibility());
        View newest = row(main, R.id.List, 0);
        // Row 0 is item 10, the favourite written last, shown with its category name.
        assertEquals("Лимон освежит холодильник.", text(newest, R.id.Text));
        assertEquals("Дом и быт", text(newest, R.id.Category));

        newest.findViewById(R.id.Fav).performClick();
        // A quick second tap lands before the list lays out again, when the row has no position.
        newest.findViewById(R.id.Fav).performClick();
        assertEquals(app.getString(R.string.removeFav), ShadowToast.getTextOfLatestToast());
        RecyclerView list = main.findViewById(R.id.List);
        // Only one row is removed: the second tap does nothing, and item 3 stays stored.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("3", db().getFavorite().get(0).getId());
    }

    @Test
    public void reminderSwitchAndTimeScheduleTheDailyAlarm() {
        ActivityMain main = startMain();
        section(main, R.id.nav_settings);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ComponentName receiver = new ComponentName(app, AlarmReceiver.class);
        // Before any time is chosen, the label shows the placeholder text from resources.
        assertEquals(app.getString(R.string.time_noti_content), text(main, R.id.reminder_time));

        main.findViewById(R.id.Set_Time).performClick();
        // The time button opens no dialog while the reminder is off.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        main.findViewById(R.id.timerSwitch).performClick();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Turning the switch on schedules an alarm and enables the alarm receiver component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        main.findViewById(R.id.Set_Time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 7:30 as if it were picked, and the positive button confirms it.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The label uses a 12-hour format with AM or PM.
        assertEquals("07:30 AM", text(main, R.id.reminder_time));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        // The alarm is rescheduled for the chosen hour and minute in local time.
        assertEquals(30, at.get(Calendar.MINUTE));

        main.findViewById(R.id.timerSwitch).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // Turning the switch off cancels the alarm and disables the receiver.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        // The empty query result shows that the disabled receiver no longer takes boot broadcasts.
        assertTrue(bootReceivers().isEmpty());
    }

    /** Whom Android hands BOOT_COMPLETED in this package (Robolectric delivers it to disabled ones too). */
    private List<ResolveInfo> bootReceivers() {
        // setPackage limits the query to this app's receivers.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        return app.getPackageManager().queryBroadcastReceivers(boot, 0);
    }

    @Test
    public void alarmPostsTipNotificationThatOpensItAndBootReschedules() throws Exception {
        // The receiver starts out disabled, so no boot receiver is found.
        assertTrue(bootReceivers().isEmpty());
        ActivityMain main = startMain();
        section(main, R.id.nav_settings);
        main.findViewById(R.id.timerSwitch).performClick();
        // Turning the reminder on makes AlarmReceiver the boot receiver.
        assertEquals(AlarmReceiver.class.getName(), bootReceivers().get(0).activityInfo.name);
        // The boot broadcast reaches the enabled receiver, and an alarm is scheduled again
        // afterwards.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Firing the scheduled alarm's PendingIntent runs the receiver, which posts the
        // notification read below.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String tip = notification.extras.getString(Notification.EXTRA_TEXT);
        // The notification's tap intent targets ActivityNotify and carries the same tip text that
        // the notification shows.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityNotify.class.getName(), tap.getComponent().getClassName());
        assertEquals(tip, tap.getStringExtra("item"));

        // Opening the tap intent shows the tip under its category title, and the heart stores the
        // tip's id as a favourite.
        ActivityNotify notify = open(ActivityNotify.class, tap);
        assertEquals(tip, text(notify, R.id.Text));
        assertEquals(tap.getStringExtra("category"), text(notify, R.id.toolbar_title));
        notify.findViewById(R.id.Fav).performClick();
        assertEquals(tap.getStringExtra("id"), db().getFavorite().get(0).getId());
    }

    @Test
    public void policyRateAndVersionRows() {
        ActivityMain main = startMain();
        section(main, R.id.nav_settings);
        // The settings section shows the app's version label.
        assertEquals("Версия 2.3.20", text(main, R.id.txt_version));

        main.findViewById(R.id.Ly_policy).performClick();
        ActivityPrivacy privacy = open(ActivityPrivacy.class, nextStarted());
        assertEquals(app.getString(R.string.policy), text(privacy, R.id.toolbar_title));
        WebView page = privacy.findViewById(R.id.webView);
        // The policy screen loads its page from the app's assets.
        assertEquals("file:///android_asset/privacy/index.html", shadowOf(page).getLastLoadedUrl());

        main.findViewById(R.id.Ly_Rate).performClick();
        // The rate row first tries the market URI for this package.
        assertEquals("market://details?id=com.briroza", nextStarted().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.briroza"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the web store URL only.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, the market intent finds no handler and fails, so the rate row
        // falls back to the web URL that the browser resolves.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.Ly_Rate).performClick();
        assertEquals(web.getDataString(), nextStarted().getDataString());
    }

    @Test
    public void shopPurchaseEndsUnpaidWithoutAStore() {
        ActivityMain main = startMain();
        row(main, R.id.Category, 0).performClick();
        ActivityShop shop = open(ActivityShop.class, nextStarted());
        assertEquals("Все советы и разделы", text(shop, R.id.toolbar_title));
        LinearLayout rows = shop.findViewById(R.id.shop);
        // The shop shows two product rows, and the second holds the l12 view.
        assertEquals(2, rows.getChildCount());
        assertNotNull(rows.getChildAt(1).findViewById(R.id.l12));

        shop.findViewById(R.id.l34).performClick();
        // Tapping l34 starts a purchase and first shows the start toast.
        assertEquals(app.getString(R.string.shop_message_purchase_start), ShadowToast.getTextOfLatestToast());
        idle();
        // With no store service in the sandbox the purchase fails, a failure toast follows, and
        // the unlock flag stays false.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Покупка не удалась"));
        assertFalse(ActivityShop.ADVISE_ON);
    }

    @Test
    public void bannerOnlyOnlineWithAdsOnAndInterstitialCounter() {
        ActivityMain main = startMain();
        // The banner is visible while online with ads on.
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_ad_view).getVisibility());
        row(main, R.id.Category, 1).performClick();
        // Opening a category raises the interstitial counter by one.
        assertEquals(1, Constant.adCount);

        offline();
        ActivtyItems list = open(ActivtyItems.class, itemsOf("2", "Здоровье"));
        // When offline, the items screen hides its banner.
        assertEquals(View.GONE, list.findViewById(R.id.banner_ad_view).getVisibility());
    }
}
