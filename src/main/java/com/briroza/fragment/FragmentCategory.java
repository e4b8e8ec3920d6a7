/*
 * Shows the categories from the bundled database in a one-column list and turns a tap into
 * navigation. The first row, or a non-premium category, opens the shop or the items screen at
 * once. A premium category, while unlocking is off, opens a bottom sheet that offers the shop or a
 * rewarded ad. The two Intents built in onClick are kept in fields, so the sheet's buttons and the
 * rewarded-ad listener can launch them later. Banner, interstitial and rewarded ads are set up in
 * onCreateView and read the static flags in ActivityShop to decide whether they run.
 */
package com.briroza.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.briroza.R;
import com.briroza.activity.ActivityShop;
import com.briroza.activity.ActivtyItems;
import com.briroza.adapter.CategoryAdapter;
import com.briroza.data.DatabaseHelper;
import com.briroza.model.Category;
import com.briroza.utils.Constant;
import com.briroza.utils.ItemClickListener;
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

/**
 * Receives row taps from CategoryAdapter through ItemClickListener.onClick.
 */
public class FragmentCategory extends Fragment implements ItemClickListener {

    private static final String AdUnitIdBanner = "YOUR_BANNER_AD_UNIT_ID";
    private static final String AdUnitIdInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String AdUnitIdRewarded = "YOUR_REWARDED_AD_UNIT_ID";
    private RecyclerView recyclerView;
    private List<Category> data;
    private View view;
    private CategoryAdapter mAdapter;
    private DatabaseHelper db;
    /**
     * Filled in on each tap and read later by the bottom sheet and the rewarded-ad callbacks, so
     * they always refer to the most recently tapped category.
     */
    Intent intent, shopIntent, itemsIntent;
    BottomSheetDialog bottomSheetDialog;
    public ProgressBar progressBar;
    TextView textMainDialog;
    /**
     * Connectivity snapshot taken when the bottom sheet opens and used by its ad button.
     */
    boolean status;
    Dialog dialog;

    private BannerAdView mBannerAdView;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        db = new DatabaseHelper(getContext());
        // Must run before getCategory so that the database file exists before it is queried.
        db.openDataBase();

        data = db.getCategory();


        // When all three flags are set, the first category row is dropped, so position 0 then
        // refers to what was the second row. This requires the table to hold at least one row.
        if (ActivityShop.CATEGORY_ON && ActivityShop.ADVISE_ON && ActivityShop.ADS_OFF ) {
            data.remove(0);
        }

        recyclerView = view.findViewById(R.id.Category);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new CategoryAdapter(getContext(), R.layout.item_category, data);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(this);
        bottomSheetDialog = new BottomSheetDialog(getContext());

        // Prepares the first interstitial, so that showInter has one ready to show.
        loadInter();

        mBannerAdView = view.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId(AdUnitIdBanner);
        mBannerAdView.setAdSize(AdSize.BANNER_320x50);

        // The rewarded ad is created whatever ADS_OFF says, because the premium sheet may still
        // need it.
        mRewardedAd = new RewardedAd(getContext());
        mRewardedAd.setAdUnitId(AdUnitIdRewarded);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is requested only with ads on; CheckAds below also hides it when there is no
        // connection.
        if (!ActivityShop.ADS_OFF){

            mBannerAdView.loadAd(adRequest);
        }

        CheckAds();

        // The listener is attached here, before any tap can call loadAd, so onAdLoaded is always
        // in place to show the ad.
        slushatelRewarded();

        return view;
    }

    /**
     * Builds both possible Intents first, then picks one according to the row and the flags.
     */
    @Override
    public void onClick(View view, int position) {

        shopIntent = new Intent(getContext(), ActivityShop.class);
        shopIntent.putExtra("Title", data.get(position).getName());

        itemsIntent = new Intent(getContext(), ActivtyItems.class);
        itemsIntent.putExtra("CategoryID", data.get(position).getId());
        itemsIntent.putExtra("CategoryName", data.get(position).getName());

        if ( position == 0){
            // With the three flags set, row 0 is a real category after the removal in
            // onCreateView, so it opens its items instead of the shop.
            if ( ActivityShop.CATEGORY_ON && ActivityShop.ADVISE_ON && ActivityShop.ADS_OFF)
                intent = itemsIntent;
            else {
                shopIntent.putExtra("Shop", "All"); //"ALL" экран
                intent = shopIntent;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            showInter();
        } else if (!ActivityShop.CATEGORY_ON && data.get(position).getIsPremium().equals("1")) { //которая не включена
            ShowAds();
            intent = itemsIntent;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else {
            intent = itemsIntent;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            showInter();
        }
    }

    /**
     * Fills the reused bottom sheet with the ad offer, wiring its close, shop and watch-ad
     * buttons.
     */
    public void ShowAds() {

        bottomSheetDialog.setContentView(R.layout.dialog_show_ads);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        // Checked once, when the sheet opens; a connection that changes while the sheet is visible
        // is not noticed.
        status = hasConnection();

        progressBar = bottomSheetDialog.findViewById(R.id.prg);
        progressBar.setVisibility(View.GONE);
        textMainDialog = bottomSheetDialog.findViewById(R.id.text_main);
        textMainDialog.setText(getResources().getString(R.string.buy_app_dialog));

        ImageView closeDialogImg = bottomSheetDialog.findViewById(R.id.close_img);
        closeDialogImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        });

        bottomSheetDialog.findViewById(R.id.activePremium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Overwrites the shop Intent left by onClick with the first category's title
                    // and the Categories shop mode.
                    shopIntent.putExtra("Title", data.get(0).getName());
                    shopIntent.putExtra("Shop", "Categories");
                    intent = shopIntent;
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    bottomSheetDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bottomSheetDialog.findViewById(R.id.showAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading only starts the request; the spinner stays visible until a listener
                // callback hides it, and onAdLoaded shows the ad.
                if ( status ) {

                    final AdRequest adRequest = new AdRequest.Builder().build();
                    mRewardedAd.loadAd(adRequest);
                    progressBar.setVisibility(View.VISIBLE);

                } else {
                    noInternetDialog();
                }
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Modal offline dialog. Continue recreates the activity, which rebuilds this fragment and
     * repeats the setup in onCreateView; the close icon only dismisses it.
     */
    public void noInternetDialog() {

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_connection_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        dialog.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getActivity().recreate();
            }
        });

        ImageView closeDialogFirst = dialog.findViewById(R.id.close_dialog_first);
        closeDialogFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tries Wi-Fi, then mobile, then the active network, and returns true on the first one that is
     * connected.
     */
    boolean hasConnection() {

        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Looser than hasConnection: a network that is still connecting also counts, and only the
     * active network is checked.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return !(activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting());
    }

    /**
     * Shows the banner only when the network check passes and ads are on; otherwise it is removed
     * from the layout.
     */
    private void CheckAds() {
        if ( isInternetAvailable() && !ActivityShop.ADS_OFF)
            mBannerAdView.setVisibility(View.VISIBLE);
        else
            mBannerAdView.setVisibility(View.GONE);
    }

    /**
     * Creates a new InterstitialAd on each call, so a shown ad is replaced rather than reused.
     */
    private void loadInter() {
        if ( !ActivityShop.ADS_OFF) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(AdUnitIdInterstitial);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Each navigation with ads on raises the shared counter, and an ad is shown only when the
     * count is a multiple of Constant.adShow. For example, with adShow of 3 it shows on the 3rd
     * and 6th taps. If no ad has loaded at that count, that turn is skipped.
     */
    private void showInter() {
        if ( ! ActivityShop.ADS_OFF){
            Constant.adCount++;
            if (Constant.adCount % Constant.adShow == 0) {
                // With ADS_OFF false here, loadInter has already created mInterstitialAd during
                // onCreateView.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    loadInter();
                }
            }
        }
    }

    /**
     * Every callback hides the spinner started by the sheet's ad button, whatever the outcome.
     */
    private void slushatelRewarded() {
        mRewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
            @Override
            public void onRewarded(final Reward reward) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                // Showing as soon as loading finishes makes one tap of the ad button enough to
                // load and play the ad.
                mRewardedAd.show();
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError adRequestError) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdShown() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdDismissed() {
                // The ad was dismissed.
                intent = itemsIntent;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                bottomSheetDialog.dismiss();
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
            public void onImpression(final ImpressionData impressionData) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


}
