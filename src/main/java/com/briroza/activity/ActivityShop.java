/*
 * Sells four one-time in-app products through the Checkout billing library and records what the
 * user owns. onCreate binds Checkout to this activity, starts it and creates the single purchase
 * flow. It then lays out a three-row item and an all-in-one item according to the "Shop" extra,
 * hiding rows for products the static flags mark as owned. A row click waits for billing to be
 * ready and starts a purchase through that flow. Results come back through onActivityResult to
 * PurchaseListener, which stores the SKU in default SharedPreferences and sets the flags;
 * onDestroy stops Checkout.
 */
package com.briroza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briroza.R;
import com.briroza.vyazApp;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

public class ActivityShop extends AppCompatActivity {
    /**
     * The SKU strings also serve as the SharedPreferences keys written on a successful purchase,
     * so changing one changes which stored key is set.
     */
    public static final String SKU_ADS = "com.briroza.t10";
    public static final String SKU_CATEGORIES = "com.briroza.t11";
    public static final String SKU_ADVISES = "com.briroza.t12";
    public static final String SKU_ALL_IN_ONE = "com.briroza.t13";

    /**
     * These process-wide flags start false here and are set only in PurchaseListener.onSuccess;
     * onCreate reads them once, so a purchase does not rebuild rows already on screen.
     */
    public static boolean ADS_OFF = false;
    public static boolean CATEGORY_ON = false;
    public static boolean ADVISE_ON = false;

    LinearLayout shopLayout;
    TextView ToolbarTitle;
    private ActivityCheckout checkout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        setupToolbar();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The application context must be a vyazApp or the cast throws. The purchase flow created
        // here is the one ProductClickListener fetches with getPurchaseFlow, so it has to exist
        // before any row can be clicked.
        checkout = Checkout.forActivity(this, ((vyazApp) getApplicationContext()).getBilling());
        checkout.start();
        checkout.createPurchaseFlow(new PurchaseListener());

        shopLayout = (LinearLayout) findViewById(R.id.shop);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows l12, l34 and l56 of this item are relabelled below through text1/text2, text3/text4
        // and text5/text6 in that order.
        LinearLayout item = (LinearLayout) li.inflate(R.layout.item_shop, null);
        TextView text1 = (TextView) item.findViewById(R.id.text1);
        TextView text2 = (TextView) item.findViewById(R.id.text2);
        TextView text3 = (TextView) item.findViewById(R.id.text3);
        TextView text4 = (TextView) item.findViewById(R.id.text4);
        TextView text5 = (TextView) item.findViewById(R.id.text5);
        TextView text6 = (TextView) item.findViewById(R.id.text6);

        LinearLayout item_all_inone = (LinearLayout) li.inflate(R.layout.item_shop_all_in_one, null);

        Intent intent = getIntent();
        String shop = intent.getStringExtra("Shop");
        if (shop != null) {
            // With "All", the all-in-one item comes first and is highlighted, and the rows keep
            // their layout texts, mapped to ads, advises and categories. A row is hidden once its
            // product is owned; for example, with only ADS_OFF true, l12 is gone and l34 and l56
            // still sell advises and categories.
            if (shop.equals("All")) {
                shopLayout.addView(item_all_inone);
                shopLayout.addView(item);
                item_all_inone.setBackgroundColor(getResources().getColor(R.color.deep_orange_100));
                item_all_inone.setOnClickListener(new ProductClickListener(SKU_ALL_IN_ONE));
                if (ADS_OFF) {
                    item.findViewById(R.id.l12).setVisibility(View.GONE);
                } else {
                    item.findViewById(R.id.l12).setOnClickListener(new ProductClickListener(SKU_ADS));
                }
                if (ADVISE_ON) {
                    item.findViewById(R.id.l34).setVisibility(View.GONE);
                } else {
                    item.findViewById(R.id.l34).setOnClickListener(new ProductClickListener(SKU_ADVISES));
                }
                if (CATEGORY_ON) {
                    item.findViewById(R.id.l56).setVisibility(View.GONE);
                } else {
                    item.findViewById(R.id.l56).setOnClickListener(new ProductClickListener(SKU_CATEGORIES));
                }

            } else {
                // For any other value, the three-row item comes first and its top row is
                // highlighted. Only "Advises" and "Categories" relabel the rows and attach row
                // listeners; other strings get just this order, the highlight and the all-in-one
                // listener.
                shopLayout.addView(item);
                shopLayout.addView(item_all_inone);
                item_all_inone.setOnClickListener(new ProductClickListener(SKU_ALL_IN_ONE));
                item.findViewById(R.id.l12).setBackgroundColor(getResources().getColor(R.color.deep_orange_100));

                // The top row always sells the requested product and is never hidden, even when it
                // is owned; the remaining two products fill l34 and l56 and are hidden when owned.
                // For "Advises", l12 sells advises, l34 ads and l56 categories.
                if (shop.equals("Advises")) {
                    text1.setText(R.string.shop_open_all_advises);
                    text2.setText(R.string.shop_open_all_advises_price);
                    item.findViewById(R.id.l12).setOnClickListener(new ProductClickListener(SKU_ADVISES));
                    if (ADS_OFF) {
                        item.findViewById(R.id.l34).setVisibility(View.GONE);
                    } else {
                        text3.setText(R.string.shop_open_remove_ad);
                        text4.setText(R.string.shop_open_remove_ad_price);
                        item.findViewById(R.id.l34).setOnClickListener(new ProductClickListener(SKU_ADS));
                    }
                    if (CATEGORY_ON) {
                        item.findViewById(R.id.l56).setVisibility(View.GONE);
                    } else {
                        text5.setText(R.string.shop_open_secret_categories);
                        text6.setText(R.string.shop_open_secret_categories_price);
                        item.findViewById(R.id.l56).setOnClickListener(new ProductClickListener(SKU_CATEGORIES));
                    }

                } else if (shop.equals("Categories")) {
                    // The same scheme as "Advises", but l12 sells categories and l56 sells
                    // advises.
                    text1.setText(R.string.shop_open_secret_categories);
                    text2.setText(R.string.shop_open_secret_categories_price);
                    item.findViewById(R.id.l12).setOnClickListener(new ProductClickListener(SKU_CATEGORIES));
                    if (ADS_OFF) {
                        item.findViewById(R.id.l34).setVisibility(View.GONE);
                    } else {
                        text3.setText(R.string.shop_open_remove_ad);
                        text4.setText(R.string.shop_open_remove_ad_price);
                        item.findViewById(R.id.l34).setOnClickListener(new ProductClickListener(SKU_ADS));
                    }
                    if (ADVISE_ON) {
                        item.findViewById(R.id.l56).setVisibility(View.GONE);
                    } else {
                        text5.setText(R.string.shop_open_all_advises);
                        text6.setText(R.string.shop_open_all_advises_price);
                        item.findViewById(R.id.l56).setOnClickListener(new ProductClickListener(SKU_ADVISES));
                    }
                }
            }
        } else {
            // Without a "Shop" extra, both items are shown and the whole three-row item is
            // highlighted, but no click listener is attached, so nothing here starts a purchase.
            shopLayout.addView(item);
            shopLayout.addView(item_all_inone);
            item.setBackgroundColor(getResources().getColor(R.color.deep_orange_100));
        }
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras is dereferenced directly, so the starting intent must carry at least one
        // extra. A missing "Title" only leaves the title text empty.
        String title = extras.getString("Title");
        ToolbarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // stop releases the Checkout started in onCreate.
        checkout.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checkout has to receive the result of the purchase screen it launched; without this
        // forwarding PurchaseListener never gets onSuccess or onError.
        checkout.onActivityResult(requestCode, resultCode, data);
    }

    private class ProductClickListener implements View.OnClickListener {

        private String sku;

        public ProductClickListener(String sku) {
            this.sku = sku;
        }

        @Override
        public void onClick(View v) {
            // The toast appears at once, while whenReady defers the request until the billing
            // connection is usable. The purchase is IN_APP with a null developer payload and
            // reports to the flow from onCreate.
            Toast.makeText(ActivityShop.this, R.string.shop_message_purchase_start, Toast.LENGTH_LONG).show();
            checkout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(BillingRequests requests) {
                    requests.purchase(ProductTypes.IN_APP, sku, null, checkout.getPurchaseFlow());
                }
            });
        }
    }

    private class PurchaseListener extends EmptyRequestListener<Purchase> {

        @Override
        public void onSuccess(Purchase purchase) {
            // commit writes synchronously, storing true under the purchased SKU before the flags
            // are updated. The all-in-one SKU sets all three flags but stores only its own key, so
            // a reader of the preferences has to check that key as well.
            Toast.makeText(ActivityShop.this, getResources().getString(R.string.shop_message_purchase_success, purchase.sku), Toast.LENGTH_LONG).show();
            PreferenceManager.getDefaultSharedPreferences(ActivityShop.this)
                    .edit()
                    .putBoolean(purchase.sku, true)
                    .commit();
            if (purchase.sku.equals(SKU_ADS)) {
                ADS_OFF = true;
            }

            if (purchase.sku.equals(SKU_CATEGORIES)) {
                CATEGORY_ON = true;
            }

            if (purchase.sku.equals(SKU_ADVISES)) {
                ADVISE_ON = true;
            }

            if (purchase.sku.equals(SKU_ALL_IN_ONE)) {
                CATEGORY_ON = true;
                ADVISE_ON = true;
                ADS_OFF = true;
            }

        }

        @Override
        public void onError(int response, Exception e) {
            // The response code and the exception message are formatted into the error string; no
            // flag or preference changes on failure.
            Toast.makeText(ActivityShop.this, getResources().getString(R.string.shop_message_purchase_error, response, e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }
}
