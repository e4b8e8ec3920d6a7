/*
 * Shows up to 100 randomly drawn items from the local database in a swipeable pager, with a
 * floating button that toggles the current item's favourite flag and buttons that copy or share
 * its text. onCreateView loads the list, attaches the adapter, sets the initial icon and installs
 * the page listener. Every later action reads data at viewPager.getCurrentItem(), so the list and
 * pager positions must stay aligned. Ads depend on ActivityShop.ADS_OFF: a banner loads at
 * creation, and an interstitial can appear on page changes and favourite toggles, counted in the
 * static Constant.adCount.
 */
package com.briroza.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sdsmdg.tastytoast.TastyToast;
import com.briroza.R;
import com.briroza.activity.ActivityShop;
import com.briroza.adapter.RandomAdapter;
import com.briroza.data.DatabaseHelper;
import com.briroza.model.Item;
import com.briroza.utils.Constant;
import com.briroza.utils.sFunction;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

import java.util.List;

public class FragmentRandom extends Fragment {

    private View view;
    private ImageView Copy, Share;

    ///////////// Ads ///////////////////
    private BannerAdView mBannerAdView;
    private static final String AdUnitIdBanner = "YOUR_BANNER_AD_UNIT_ID";
    private static final String AdUnitIdInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private InterstitialAd mInterstitialAd;

    private ViewPager viewPager;
    private DatabaseHelper db;
    private FloatingActionButton Fav;
    private RandomAdapter mAdapter;
    /**
     * Backs the adapter, so index i is the item on pager page i; favourite toggles change these
     * objects in place, and later icon checks read that in-memory state without querying the
     * database again.
     */
    private List<Item> data;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_random, container, false);

        // The database must be open before getRandomItems runs below.
        db = new DatabaseHelper(getContext());
        db.openDataBase();


        Fav = view.findViewById(R.id.Fav);
        Copy = view.findViewById(R.id.Copy);
        Share = view.findViewById(R.id.Share);


        viewPager = view.findViewById(R.id.viewPager);

        data = db.getRandomItems(100);


        mAdapter = new RandomAdapter(getContext(), data);
        viewPager.setAdapter(mAdapter);

        // The page listener added by EditPgView only reacts to later page changes, so the icon for
        // the first page is set here.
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
                // Copies the text of the item on the centred page.
                sFunction.Copy(getContext(), data.get(viewPager.getCurrentItem()).getItem());
                TastyToast.makeText(getActivity(), "Совет скопирован в буфер, можете его вставить в любой мессенджер", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            }
        });

        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sFunction.Share(getContext(), data.get(viewPager.getCurrentItem()).getItem());
            }
        });


        loadInter();


        mBannerAdView = view.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId(AdUnitIdBanner);
        mBannerAdView.setAdSize(AdSize.BANNER_320x50);
        final AdRequest adRequest = new AdRequest.Builder().build();

        // The banner request is made only when ads are enabled; whether it is shown is decided
        // separately by CheckAds.
        if (!ActivityShop.ADS_OFF) {
            mBannerAdView.loadAd(adRequest);
        }

        CheckAds();
        return view;


    }

    /**
     * Returns false when there is no active network; otherwise reports whether that network is
     * connected or connecting.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }

    /**
     * Runs once at creation; GONE rather than INVISIBLE so the banner takes no layout space when
     * offline or when ads are off.
     */
    private void CheckAds() {
        if (isInternetAvailable() && !ActivityShop.ADS_OFF) {

            mBannerAdView.setVisibility(View.VISIBLE);

        } else {

            mBannerAdView.setVisibility(View.GONE);

        }
    }


    /**
     * Builds a fresh InterstitialAd and starts loading it; showInter calls this again after each
     * display so the next ad is preloaded.
     */
    private void loadInter() {
        if (!ActivityShop.ADS_OFF) {

            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(AdUnitIdInterstitial);
            final AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showInter() {
        if (!ActivityShop.ADS_OFF) {
            Constant.adCount++;
            // With adShow 5 an ad can appear on the 5th, 10th, 15th event; if none is loaded at
            // that moment the turn passes and the next chance is the next multiple.
            if (Constant.adCount % Constant.adShow == 0 && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                loadInter();
            }
        }
    }


    private void CheckFav() {
        // matches takes a regex over the whole string, so only exactly "0" or "1" change the icon;
        // any other value leaves it as it was.
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")) {
            Fav.setImageResource(R.drawable.ic_fav_outline);
        } else if (data.get(viewPager.getCurrentItem()).getFav().matches("1")) {
            Fav.setImageResource(R.drawable.ic_fav_solid);
        }
    }

    /**
     * Flips the current item's flag in three places: the icon, the database row by id, and the
     * in-memory Item, which keeps the icon correct when the user swipes back.
     */
    private void setFav() {
        db = new DatabaseHelper(getContext());
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")) {
            Fav.setImageResource(R.drawable.ic_fav_solid);
            db.UpdateFav(1, data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("1");
            TastyToast.makeText(getContext(), getContext().getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        } else if (data.get(viewPager.getCurrentItem()).getFav().matches("1")) {
            Fav.setImageResource(R.drawable.ic_fav_outline);
            db.UpdateFav(0, data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("0");
            TastyToast.makeText(getContext(), getContext().getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
        // Counts every tap as an ad event, whichever branch ran.
        showInter();
    }

    private void EditPgView() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Refreshes the favourite icon for the newly centred item before the ad check.
                CheckFav();
                showInter();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Gap of 100 pixels between neighbouring pages.
        viewPager.setPageMargin(100);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                // Fade, lift and shrink pages depending on their distance from the centre
                final int width = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                final int height = viewPager.getHeight();
                final int paddingLeft = viewPager.getPaddingLeft();
                // Page position in page widths relative to the current scroll: 0 is centred, -1
                // one page left, +1 one page right; with width 1000, page left 1000, scrollX 0 and
                // no padding, offset is 1.
                float offset = (float) (page.getLeft() - (viewPager.getScrollX() + paddingLeft)) / width;

                // Offset 0 gives 0.8 + 1 = 1.8, offset ±0.5 gives 1.3, and offset ±1 gives 0.8, so
                // pages fade as they move into a neighbour slot.
                page.setAlpha(0.8f + Math.abs(Math.abs(offset) - 1));
                // Upward lift of one hundredth of the pager height; a height of 1200 gives -12
                // pixels.
                int yt = -height / 100;
                // Pages more than one width to the left are squashed to 70% height and not lifted.
                if (offset < -1) {
                    page.setScaleY(0.7f);
                    page.setTranslationY(0);
                } else if (offset <= 1) {

                    page.setScaleY(1);
                    // Lift shrinks linearly with distance: offset 0.5 and yt -12 give -6 pixels.
                    page.setTranslationY(yt * (1 - Math.abs(offset)));
                } else {
                    page.setTranslationY(0);
                    page.setScaleY(0.7f);
                }
            }
        });
}
}
