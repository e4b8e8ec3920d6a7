/*
 * Shows a swipeable pager of items loaded from the local database, either all items of one
 * category or the search matches within it. It lets the user copy, share or favourite the item on
 * the current page, and save a screenshot of it to external storage. Every lookup goes through the
 * shared `data` list, indexed by `viewPager.getCurrentItem()`. Favourite toggles and page swipes
 * feed a shared counter that shows an interstitial ad every `Constant.adShow` events, unless
 * `ActivityShop.ADS_OFF` is set.
 */
package com.briroza.activity.details;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.sdsmdg.tastytoast.TastyToast;
import com.briroza.R;
import com.briroza.activity.ActivityShop;
import com.briroza.adapter.DetailsAdapter;
import com.briroza.data.DatabaseHelper;
import com.briroza.model.Item;
import com.briroza.utils.Constant;
import com.briroza.utils.sFunction;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class DetailsActivity extends AppCompatActivity {
    private DetailsAdapter mAdapter;
    private ImageView Share,Copy;
    private FloatingActionButton Fav;
    private TextView ToolbarTitle;
    /**
     * The adapter and every click handler index this list by the pager's current position, and
     * `setFav` edits its entries so the icon and the database stay in step.
     */
    private List<Item> data;
    private ViewPager viewPager;
    private DatabaseHelper db;
    private String Mode;
    private InterstitialAd mInterstitialAd;
    private BannerAdView mBannerAdView;

    /**
     * Ad unit identifiers passed to the interstitial and banner loaders below.
     */
    private static final String AdUnitIdInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String AdUnitIdBanner = "YOUR_BANNER_AD_UNIT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);

        setupToolbar();

        // Fullscreen is forced only on API 22 and lower; newer releases keep the status bar.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        db = new DatabaseHelper(this);
        db.openDataBase();

        // The launching intent must carry extras: "Normal" loads the whole category, and any other
        // value runs a search using "getQuery" within "CategoryID".
        Mode = getIntent().getExtras().getString("type");

        if(Mode.equals("Normal"))
            data=db.getItemDetails(getIntent().getExtras().getString("CategoryID"));
        else
            data=db.getItemSearch(getIntent().getExtras().getString("CategoryID"),getIntent().getExtras().getString("getQuery"));

        Fav=findViewById(R.id.Fav);
        Share=findViewById(R.id.Share);
        Copy=findViewById(R.id.Copy);

        viewPager= findViewById(R.id.viewPager);
        // The pager has no adapter yet, so its current item is 0 and the toolbar title comes from
        // the first item's category; `data` must hold at least one item or this lookup throws.
        String title = data.get(viewPager.getCurrentItem()).getCatName();
        ToolbarTitle.setText(title);

        mAdapter = new DetailsAdapter(this, data);
        viewPager.setAdapter(mAdapter);
        // "ItemID" is used as a page position in `data`, not as a database id.
        viewPager.setCurrentItem(getIntent().getExtras().getInt("ItemID"));

        // Runs after `setCurrentItem` so the heart icon reflects the page the user opened on.
        CheckFav();
        EditPgView();

        Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFav();
            }
        });
        Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sFunction.Copy(DetailsActivity.this,data.get(viewPager.getCurrentItem()).getItem());
                TastyToast.makeText(getApplication(),("Совет скопирован в буфер, можете его вставить в любой мессенджер"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            }
        });
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sFunction.Share(DetailsActivity.this,data.get(viewPager.getCurrentItem()).getItem());
            }
        });

        loadInter();
        mBannerAdView = findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId(AdUnitIdBanner);
        mBannerAdView.setAdSize(AdSize.BANNER_320x50);
        final AdRequest request = new AdRequest.Builder().build();
        // Whether ads are off is checked only once here, so the banner is loaded once per
        // creation.
        if(!ActivityShop.ADS_OFF)
            mBannerAdView.loadAd(request);
        // `CheckAds` runs after the banner view is found, since it changes that view's visibility.
        CheckAds();
    }

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }
    /**
     * Only the strings "0" and "1" change the icon; any other favourite value leaves the previous
     * icon in place.
     */
    private void CheckFav(){
        //Check For Fav Btn
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")){
            Fav.setImageResource(R.drawable.ic_fav_outline);
        }else if(data.get(viewPager.getCurrentItem()).getFav().matches("1")){
            Fav.setImageResource(R.drawable.ic_fav_solid);
        }
    }
    /**
     * Flips the current item's flag in the database and in the in-memory list together, so a later
     * `CheckFav` on swipe or resume shows the new state. Each toggle also counts toward the
     * interstitial cadence.
     */
    private void setFav(){
        // Replaces the helper opened in `onCreate` with a fresh instance for this update.
        db = new DatabaseHelper(this);
        //Toggle the favourite state of the current item
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")){
            Fav.setImageResource(R.drawable.ic_fav_solid);
            db.UpdateFav(1, data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("1");
            TastyToast.makeText(getApplication(), getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

        }else if (data.get(viewPager.getCurrentItem()).getFav().matches("1")){
            Fav.setImageResource(R.drawable.ic_fav_outline);
            db.UpdateFav(0, data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("0");
            TastyToast.makeText(getApplication(), getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
        showInter();
    }
    private void EditPgView(){
        //Change Fav Btn When Swip View Pager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageSelected(int i) {
                // Every page change refreshes the favourite icon for the new item and counts
                // toward the interstitial.
                CheckFav();
                showInter();
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        viewPager.setPageMargin(100);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer(){
            @Override
            public void transformPage(View page, float position){
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pageHeight = viewPager.getHeight();
                int paddingLeft = viewPager.getPaddingLeft();
                // Gives the page's offset from the visible slot in page widths: 0 when centred, -1
                // one page to the left and +1 one page to the right.
                float transformPos = (float) (page.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;

                //*Alpha - Changing
                page.setAlpha(0.8f + Math.abs(Math.abs(transformPos) - 1.0f));

                //*TranslationY - shifts the visible page up by up to height / 100
                final float normalizedposition = Math.abs(Math.abs(transformPos) - 1);
                // `pageHeight / 100` is integer division, so a 1000 px pager gives 10. The centred
                // page then shifts up 10 px, and the shift falls to 0 at t = ±1.
                page.setTranslationY(-pageHeight / 100 * normalizedposition);
                // Pages more than one width away get no shift and are squashed to 70% height; the
                // visible range keeps full height.
                if (transformPos < -1){
                    page.setScaleY(0.7f);
                    page.setTranslationY(0);
                }else if (transformPos <= 1){ // [-1,1]
                    page.setScaleY(1);
                }else { // (1,+Infinity]
                    page.setTranslationY(0);
                    page.setScaleY(0.7f);
                }
            }
        });
    }
    /**
     * Copies the drawing cache of the `Ly` layout into its own bitmap before the cache is
     * disabled. It writes the copy as PNG under the external storage root plus the `path` string
     * and then opens it. Any Throwable, such as a missing folder or a write failure, is caught and
     * yields false.
     */
    public boolean onScreenshot() {
        Bitmap bitmap;
        try {
            LinearLayout llt = findViewById(R.id.Ly);
            llt.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(llt.getDrawingCache());
            llt.setDrawingCacheEnabled(false);

            File sdcard = Environment.getExternalStorageDirectory();
            File folder = new File(sdcard.getAbsolutePath() + getResources().getString(R.string.path));
            //noinspection ResultOfMethodCallIgnored
            folder.mkdirs();
            Random generator = new Random();
            // The name is "Pic", then n, then "1": n = 42 gives Pic421.png. Since n is below
            // 99999, a repeated number overwrites an earlier file.
            int n = generator.nextInt(99999);

            File file = new File(folder, "Pic"+n+"1" + ".png");

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            openScreenshot(file);//Open Saved image
            return true;
        }catch (Throwable e){
            e.printStackTrace();
            return false;
        }
    }
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }
    /**
     * Asks for both storage permissions, then saves the screenshot only if all are granted. A
     * permanent denial of either one instead offers the settings dialog.
     */
    private void CheckPerm(){
        //Check For Storage Permissions
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if(report.areAllPermissionsGranted()) {
                            // "Photo Saved" shows only when the image was written and opened.
                            if (onScreenshot())
                                TastyToast.makeText(getApplication(),"Photo Saved", TastyToast.LENGTH_LONG,TastyToast.SUCCESS);
                        }
                        if(report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showDialog();
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).onSameThread()
                .check();
    }
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    private void openSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Opens this app's system settings page with request code 101.
        startActivityForResult(intent, 101);
    }
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        // No active network gives false, and a network still connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
    /**
     * Runs on create and on every resume, so the banner hides or reappears when connectivity or
     * the ads flag has changed in the meantime.
     */
    private void CheckAds(){
        if (isInternetAvailable() && !ActivityShop.ADS_OFF){
            mBannerAdView.setVisibility(View.VISIBLE);
        }else {
            mBannerAdView.setVisibility(View.GONE);
        }
    }
    /**
     * Called once at creation and again after each shown ad, so a fresh interstitial is loading
     * for the next turn.
     */
    private void loadInter(){
        if(!ActivityShop.ADS_OFF){

            // Create the interstitial.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AdUnitIdInterstitial);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    private void showInter(){
        //Show the interstitial on every adShow-th call
        if(!ActivityShop.ADS_OFF){
            // The counter is static on `Constant`, so swipes and toggles across separate openings
            // of this screen add up. With `adShow` = 3, the 3rd, 6th and 9th events show an ad,
            // and only if one has finished loading.
            Constant.adCount=Constant.adCount+1;
            //noinspection ConstantConditions
            if ((Constant.adCount%Constant.adShow==0))
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    loadInter();
                }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the current item's flag on return, after which the icon matches the in-memory
        // list.
        CheckFav();
        CheckAds();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.SaveImg:
                // Saving an image goes through the permission check, which takes the screenshot
                // only once access is granted.
                CheckPerm();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
