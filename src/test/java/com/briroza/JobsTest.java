package com.briroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briroza.activity.ActivityMain;
import com.briroza.activity.ActivityShop;
import com.briroza.activity.ActivtyItems;
import com.briroza.activity.details.DetailsActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** One test a job of JOBS.md, each started as a user starts it. */
public class JobsTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void j1_startCopiesDatabaseAndShowsFourSections() {
        ActivityMain main = startMain();
        assertTrue(app.getDatabasePath("tips.db").exists());
        assertEquals("Категории", text(main, R.id.toolbar_title));
        assertNotNull(main.findViewById(R.id.Category));
        for (int id : new int[]{R.id.nav_random, R.id.nav_favorites, R.id.nav_settings}) {
            assertNotNull(main.findViewById(id));
        }
    }

    @Test
    public void j2_categoriesOpenItemsShopOrAdsSheet() {
        ActivityMain main = startMain();
        assertEquals("Все советы и разделы", text(row(main, R.id.Category, 0), R.id.Title));
        View premium = row(main, R.id.Category, 3);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.Secret).getVisibility());

        row(main, R.id.Category, 1).performClick();
        Intent items = nextStarted();
        assertEquals(ActivtyItems.class.getName(), items.getComponent().getClassName());
        assertEquals("2", items.getStringExtra("CategoryID"));

        row(main, R.id.Category, 0).performClick();
        Intent shop = nextStarted();
        assertEquals(ActivityShop.class.getName(), shop.getComponent().getClassName());
        assertEquals("All", shop.getStringExtra("Shop"));

        premium.performClick();
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j3_watchingTheAdOpensTheLockedCategoryAndUnlocksItems() {
        ActivityMain main = startMain();
        row(main, R.id.Category, 3).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.buy_app_dialog), text(sheet.findViewById(R.id.text_main).getRootView(), R.id.text_main));
        sheet.findViewById(R.id.showAd).performClick();
        idle();
        Intent items = nextStarted();
        assertEquals(ActivtyItems.class.getName(), items.getComponent().getClassName());
        assertEquals("4", items.getStringExtra("CategoryID"));

        ActivtyItems list = open(ActivtyItems.class, items);
        row(list, R.id.List, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.activePremium).performClick();
        Intent shop = nextStarted();
        assertEquals("Advises", shop.getStringExtra("Shop"));

        row(list, R.id.List, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        idle();
        assertTrue(ActivtyItems.showNow);
    }

    @Test
    public void j4_itemsInIdOrderWithPremiumCutAndFreeItemOpeningDetails() {
        ActivtyItems list = open(ActivtyItems.class, itemsOf("2", "Здоровье"));
        assertEquals("Здоровье", text(list, R.id.toolbar_title));
        assertEquals("Пейте воду утром.", text(row(list, R.id.List, 0), R.id.Text));
        View premium = row(list, R.id.List, 2);
        assertEquals("Спите не меньше семи-восьми ча...", text(premium, R.id.Text));
        assertEquals(View.VISIBLE, premium.findViewById(R.id.Open).getVisibility());

        row(list, R.id.List, 1).performClick();
        Intent details = nextStarted();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("ItemID", -1));
        ViewPager pager = open(DetailsActivity.class, details).findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private static SearchView search(ActivtyItems list) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void j5_searchFiltersByPrefixAndOpensDetailsInSearchMode() {
        ActivtyItems list = open(ActivtyItems.class, itemsOf("3", "Дом и быт"));
        search(list).setQuery("Хр", false);
        idle();
        RecyclerView results = list.findViewById(R.id.List);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Храните специи в тёмном месте.", text(row(list, R.id.List, 0), R.id.Text));

        row(list, R.id.List, 0).performClick();
        Intent details = nextStarted();
        assertEquals("Search", details.getStringExtra("type"));
        assertEquals("Хр", details.getStringExtra("getQuery"));
        DetailsActivity shown = open(DetailsActivity.class, details);
        ViewPager pager = shown.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Храните специи в тёмном месте.", text(pager.getChildAt(0), R.id.Text));
    }

    @Test
    public void j6_rowActionsStoreFavouriteCopyAndShare() {
        ActivtyItems list = open(ActivtyItems.class, itemsOf("2", "Здоровье"));
        View first = row(list, R.id.List, 0);
        first.findViewById(R.id.Fav).performClick();
        assertEquals(app.getString(R.string.addFav), ShadowToast.getTextOfLatestToast());
        assertEquals("1", db().getFavorite().get(0).getId());

        first.findViewById(R.id.Copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Пейте воду утром.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.sovet_skopirovan), ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.Share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Пейте воду утром.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static int shownIcon(FloatingActionButton fav) {
        return shadowOf(fav.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void j7_detailsPagerStartsAtTappedItemAndHeartFollowsPage() {
        db().UpdateFav(1, "7");
        Intent intent = new Intent(app, DetailsActivity.class)
                .putExtra("CategoryID", "3").putExtra("ItemID", 0).putExtra("type", "Normal");
        DetailsActivity details = open(DetailsActivity.class, intent);
        assertEquals("Дом и быт", text(details, R.id.toolbar_title));
        ViewPager pager = details.findViewById(R.id.viewPager);
        FloatingActionButton fav = details.findViewById(R.id.Fav);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_fav_outline, shownIcon(fav));
        pager.setCurrentItem(1);
        assertEquals(R.drawable.ic_fav_solid, shownIcon(fav));

        fav.performClick();
        assertEquals(app.getString(R.string.removeFav), ShadowToast.getTextOfLatestToast());
        assertTrue(db().getFavorite().isEmpty());
    }

    @Test
    public void j8_saveImageWritesTheCardOrLeadsToSettingsWhenDenied() {
        Intent intent = new Intent(app, DetailsActivity.class)
                .putExtra("CategoryID", "2").putExtra("ItemID", 0).putExtra("type", "Normal");
        DetailsActivity details = open(DetailsActivity.class, intent);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(details).clickMenuItem(R.id.SaveImg);
        idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Sovety").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(saved[0]), viewer.getData());

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(details).clickMenuItem(R.id.SaveImg);
        DexterActivity dexter = open(DexterActivity.class, nextStarted());
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.briroza", settings.getDataString());
    }
}
