/*
 * Lists the items of one category read from a local database, filters them as the user types in
 * the toolbar search, and opens a details screen for the tapped item. Taps on premium items are
 * gated: unless the static showNow flag or ActivityShop.ADVISE_ON is set, a bottom sheet offers
 * either the shop or a rewarded ad. Closing that ad sets showNow and recreates the activity, so
 * every item opens until the user leaves by back or home, which clears the flag. Banner and
 * interstitial ads run only while ActivityShop.ADS_OFF is false, and interstitials appear on every
 * Constant.adShow-th navigation, counted across calls.
 */
package com.briroza.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.briroza.R;
import com.briroza.activity.details.DetailsActivity;
import com.briroza.adapter.ItemsAdapter;
import com.briroza.data.DatabaseHelper;
import com.briroza.model.Item;
import com.briroza.utils.Constant;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import java.util.List;

public class ActivtyItems extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ItemsAdapter mAdapter;
    /**
     * Backs the adapter and is read by both click listeners; fillList swaps it for the search
     * result, so a click position indexes the list currently shown.
     */
    private List<Item> data;
    TextView ToolbarTitle;
    private DatabaseHelper db;
    private SearchView searchView = null;
    /**
     * Static, so it survives recreate() after a rewarded ad; while true, premium items open
     * without the bottom sheet. It is cleared only in onBackPressed and the home button handler.
     */
    public static boolean showNow=false;
    /**
     * Sampled once when the bottom sheet is built, not when its ad button is pressed.
     */
    boolean status;
    /**
     * Set from the bottom sheet layout in ShowAds and reused by the rewarded-ad listener to hide
     * the spinner.
     */
    public ProgressBar progressBar;
    private EditText searchEditText;
    BottomSheetDialog bottomSheetDialog;
    LinearLayout noResult;
    Dialog dialog;
    private  static final String AdUnitIdRewarded = "YOUR_REWARDED_AD_UNIT_ID";
    private RewardedAd mRewardedAd;
    private InterstitialAd mInterstitialAd;
    private  static final String AdUnitIdInterstitial="YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String AdUnitIdBanner = "YOUR_BANNER_AD_UNIT_ID";
    private BannerAdView mBannerAdView;
    TextView textMainDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        setupToolbar();
        // Requires the launching intent to carry extras with CategoryName and CategoryID;
        // getExtras() is dereferenced directly.
        ToolbarTitle.setText(getIntent().getExtras().getString("CategoryName"));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The status bar is hidden only on API 22 and below.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        db = new DatabaseHelper(this);
        db.openDataBase();
        // The same CategoryID extra is re-read for every details intent and every search, so it
        // stays the key for this screen's whole lifetime.
        data = db.getItemBy(getIntent().getExtras().getString("CategoryID"));

        recyclerView= findViewById(R.id.List);
        // A grid with span count 1 lays items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the same list object as data, so positions reported to the click
        // listener index data directly.
        mAdapter = new ItemsAdapter(getApplication(), R.layout.item_items, data);
        recyclerView.setAdapter(mAdapter);

        bottomSheetDialog = new BottomSheetDialog(this);

        // Loads the first interstitial before any tap so showInter can find it ready; when ADS_OFF
        // is true nothing is created and mInterstitialAd stays null.
        loadInter();
        mAdapter.setOnItemClickListener(new ItemsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Item obj, int position) {
                // Three routes open details directly: showNow set, ADVISE_ON set, or the item not
                // premium, where "1" marks premium. Only a premium item with both flags false
                // reaches ShowAds. For example, with showNow false and ADVISE_ON false, isPremium
                // "1" shows the bottom sheet and isPremium "0" opens details.
                if (showNow) {
                    if (!ActivityShop.ADVISE_ON) {
                        if (data.get(position).getIsPremium().equals("1")) {
                            Intent i1 = new Intent(ActivtyItems.this, DetailsActivity.class);
                            i1.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                            // ItemID is the adapter position, not a database id, and type Normal
                            // marks it as a position in the unfiltered category list.
                            i1.putExtra("ItemID", position);
                            i1.putExtra("type", "Normal");
                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i1);
                            showInter();
                        } else {
                            Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                            i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                            i.putExtra("ItemID", position);
                            i.putExtra("type", "Normal");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            showInter();
                        }
                    } else {
                        Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                        i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                        i.putExtra("ItemID", position);
                        i.putExtra("type", "Normal");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        showInter();
                    }
                } else if (!ActivityShop.ADVISE_ON) {
                    if (data.get(position).getIsPremium().equals("1")) {
                        ShowAds();
                    } else {
                        Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                        i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                        i.putExtra("ItemID", position);
                        i.putExtra("type", "Normal");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        showInter();
                    }
                } else {
                    Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                    i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                    i.putExtra("ItemID", position);
                    i.putExtra("type", "Normal");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    showInter();
                }
            }
        });
        // Only validateItemCount toggles this view, and only fillList calls that, so the initial
        // unfiltered list never changes it.
        noResult = findViewById(R.id.noResult);

        mBannerAdView = findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId(AdUnitIdBanner);
        // The banner is configured even when ads are off; CheckAds then hides it and the loadAd
        // call below is skipped.
        mBannerAdView.setAdSize(AdSize.BANNER_320x50);

        mRewardedAd = new RewardedAd(this);
        // The rewarded ad is created here but loaded only when the user presses the ad button in
        // the bottom sheet.
        mRewardedAd.setAdUnitId(AdUnitIdRewarded);

        AdRequest adRequest = new AdRequest.Builder().build();
        if (!ActivityShop.ADS_OFF) {
            mBannerAdView.loadAd(adRequest);
        }


        // CheckAds needs mBannerAdView assigned above and slushatelRewarded needs mRewardedAd, so
        // both calls must stay after those lines.
        CheckAds();
        slushatelRewarded();
    }
    /**
     * Rebuilds the content of the shared bottomSheetDialog on every call, wiring the close, shop
     * and rewarded-ad buttons. The spinner starts hidden and is shown only while a rewarded ad is
     * loading.
     */
    @SuppressLint("SetTextI18n")
    public void ShowAds() {

        bottomSheetDialog.setContentView(R.layout.dialog_show_ads);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // Connectivity is checked once here; if the network changes while the sheet is open, the
        // ad button still acts on this value.
        status = hasConnection();
        progressBar = bottomSheetDialog.findViewById(R.id.prg);
        progressBar.setVisibility(View.GONE);
        textMainDialog = bottomSheetDialog.findViewById(R.id.text_main);
        textMainDialog.setText(getResources().getString(R.string.open_all_soviets_dialog));
        ImageView imgClose = bottomSheetDialog.findViewById(R.id.close_img);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        Button activePremium= bottomSheetDialog.findViewById(R.id.activePremium);
        activePremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    goToShop();
                    // The sheet is dismissed after goToShop starts the shop activity; if either
                    // call throws, the exception is printed and the sheet may stay open.
                    bottomSheetDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button ShowAd= bottomSheetDialog.findViewById(R.id.showAd);
        ShowAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (status){
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // This only requests the ad; the listener set in slushatelRewarded shows it
                    // from onAdLoaded and hides progressBar on failure.
                    mRewardedAd.loadAd(adRequest);
                    progressBar.setVisibility(View.VISIBLE);
                }else {
                    // Without a connection no load is attempted and a separate modal dialog
                    // appears instead.
                    noInternetDialog();
                }
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Builds a fresh dialog on each call and stores it in the dialog field, which both button
     * handlers dismiss. Continue also recreates the activity, rebuilding the list and ad state;
     * the close icon only dismisses.
     */
    public void noInternetDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_connection_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside taps do nothing; the user must press one of
        // the two buttons.
        dialog.setCancelable(false);
        Button button_continue = dialog.findViewById(R.id.button_continue);
        button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                recreate();
            }
        });

        ImageView close = dialog.findViewById(R.id.close_dialog_first);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /**
     * Returns true only for a network that is fully connected, unlike isInternetAvailable, which
     * also accepts a connecting one.
     */
    boolean hasConnection() {
        // Wi-Fi is checked first, then mobile, then any active network.
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    @SuppressLint("WrongConstant")
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden anyway, and ToolbarTitle shows the category name instead.
        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Looks only at the active network and counts a connecting state as available; CheckAds uses
     * it to decide banner visibility.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @SuppressLint("WrongConstant")
    private void CheckAds() {
        // Both conditions are needed to show the banner; when offline or with ads off it is
        // removed from the layout with GONE.
        if (isInternetAvailable() && !ActivityShop.ADS_OFF) {
            mBannerAdView.setVisibility(View.VISIBLE);
        } else {
            mBannerAdView.setVisibility(View.GONE);
        }
    }
    /**
     * Each call makes a new InterstitialAd, replacing the previous reference, and starts loading
     * it.
     */
    private void loadInter() {
        if (!ActivityShop.ADS_OFF) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AdUnitIdInterstitial);

            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showInter() {
        if (!ActivityShop.ADS_OFF) {
            // Constant.adCount is static shared state, so any other code that increments it counts
            // toward the same total.
            Constant.adCount++;
            // Shows on every adShow-th call: with adShow 3, counts 1 and 2 pass, 3 shows, 4 and 5
            // pass, 6 shows. If the ad is not loaded at that moment the turn passes without an ad,
            // because the counter has already advanced.
            if (Constant.adCount % Constant.adShow == 0) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // A shown interstitial is replaced by a newly loaded one for the next turn.
                    loadInter();
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates banner visibility each time the screen returns, reading the current ADS_OFF
        // value and connectivity.
        CheckAds();
    }

    /**
     * Toggles the empty-state view from the current data: an empty search result shows it and any
     * match hides it.
     */
    private void validateItemCount() {
        if (data.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }

    }
    private void fillList(String id_cat, String keyword) {
        // Replaces data with the search result for the category and keyword, then builds a new
        // adapter around it. Any listener set on the old adapter is lost, so the caller must set
        // it again.
        data = db.getItemSearch(id_cat, keyword);
        mAdapter = new ItemsAdapter(getApplication(), R.layout.item_items, data);
        recyclerView.setAdapter(mAdapter);
        validateItemCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items, menu);
        // Assumes the menu defines action_search with a SearchView action view; the inner text
        // field is fetched by its AppCompat id so its text and hint can be recolored.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.ToolbarColor));
        searchEditText.setHintTextColor(getResources().getColor(R.color.ToolbarColor));
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                try {
                    // Runs on every keystroke with the full query text. The listener below must be
                    // attached after fillList because fillList replaced mAdapter. Any exception
                    // here is caught, and the method still returns true.
                    fillList(ActivtyItems.this.getIntent().getExtras().getString("CategoryID"), searchView.getQuery().toString());
                    mAdapter.setOnItemClickListener(new ItemsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Item obj, int position) {
                            // Same gating as the unfiltered listener with the checks in a
                            // different order: details open when showNow or ADVISE_ON is set or
                            // the item is not premium; otherwise ShowAds runs.
                            if (showNow) {
                                if (ActivityShop.ADVISE_ON) {
                                    Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                                    i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                                    i.putExtra("ItemID", position);
                                    // Here ItemID is a position in the filtered list, so the
                                    // current query travels with it and type is Search rather than
                                    // Normal.
                                    i.putExtra("getQuery", searchView.getQuery().toString());
                                    i.putExtra("type", "Search");
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    showInter();
                                } else {
                                    if (data.get(position).getIsPremium().equals("1")) {
                                        Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                                        i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                                        i.putExtra("ItemID", position);
                                        i.putExtra("getQuery", searchView.getQuery().toString());
                                        i.putExtra("type", "Search");
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        showInter();
                                    } else {
                                        Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                                        i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                                        i.putExtra("ItemID", position);
                                        i.putExtra("getQuery", searchView.getQuery().toString());
                                        i.putExtra("type", "Search");
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        showInter();
                                    }
                                }
                            } else if (ActivityShop.ADVISE_ON) {
                                Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                                i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                                i.putExtra("ItemID", position);
                                i.putExtra("getQuery", searchView.getQuery().toString());
                                i.putExtra("type", "Search");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                showInter();
                            } else if (data.get(position).getIsPremium().equals("1")) {
                                ShowAds();
                            } else {
                                Intent i = new Intent(ActivtyItems.this, DetailsActivity.class);
                                i.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                                i.putExtra("ItemID", position);
                                i.putExtra("getQuery", searchView.getQuery().toString());
                                i.putExtra("type", "Search");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                showInter();
                            }
                        }
                    });
                } catch (Exception e) {
                }
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling; filtering
                // already happens on each change.
                return false;
            }
        });
        // Expands the search field as soon as the menu is built, so it is open without tapping the
        // icon.
        searchView.onActionViewExpanded();
        return true;
    }



    @Override
    public void onBackPressed() {
        // The custom transition follows finish so it applies to this exit. showNow is cleared so
        // premium items are gated again the next time an item list opens.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        showNow=false;
        super.onBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow mirrors back: it finishes with the same animation and clears
            // showNow. The method returns true for every item, so no selection reaches the
            // superclass.
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            showNow=false;
        }
        return true;
    }

    /**
     * Opens ActivityShop in its Advises section with a localized title, and this launch also
     * counts toward the interstitial cadence through showInter.
     */
    private void goToShop(){
        Intent i=new Intent(ActivtyItems.this, ActivityShop.class);
        i.putExtra("Title", getResources().getString(R.string.open_all_soviets_and_razdels));
        i.putExtra("Shop","Advises");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        showInter();
    }

    /**
     * Attaches one listener to mRewardedAd for the activity's lifetime; it turns a closed rewarded
     * ad into unlocked items.
     */
    private void slushatelRewarded(){
        mRewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
            @Override
            public void onAdShown() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull final AdRequestError adRequestError) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdDismissed() {

                // Dismissal sets showNow and recreates the activity, so the rebuilt list opens
                // premium items straight into details.
                showNow=true;
                ActivtyItems.this.recreate();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, because loading is started only by the ad
                // button in the bottom sheet.
                mRewardedAd.show();

            }

            @Override
            public void onAdClicked() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLeftApplication() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReturnedToApplication() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onImpression(@Nullable final ImpressionData impressionData) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onRewarded(@NonNull final Reward reward) {
                // The reward callback changes no state here; only dismissal sets showNow.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
