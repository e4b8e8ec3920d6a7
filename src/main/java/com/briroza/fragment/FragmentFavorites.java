/*
 * Shows the items marked as favourite in a one-column list, with a no-results view when there are
 * none. The data is read once, in onCreateView, after openDataBase has made sure the database file
 * exists. A banner ad is requested when ActivityShop.ADS_OFF is false and is shown only when a
 * network is active or connecting.
 */
package com.briroza.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briroza.R;
import com.briroza.activity.ActivityShop;
import com.briroza.adapter.FavAdapter;
import com.briroza.data.DatabaseHelper;
import com.briroza.model.Item;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.util.List;

public class FragmentFavorites extends Fragment {
    private static final String AdUnitIdBanner = "YOUR_BANNER_AD_UNIT_ID";
    private RecyclerView recyclerView;
    private List<Item> data;
    private View view;
    private FavAdapter mAdapter;
    private LinearLayout noResult;
    private DatabaseHelper db;
    private BannerAdView mBannerAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorites, container, false);
        db = new DatabaseHelper(getContext());
        // Must come before getFavorite so that the database file is copied from the assets if it
        // is missing.
        db.openDataBase();

        // Rows with fav equal to '1', highest numeric id first; the list is not reloaded elsewhere
        // in this class.
        data = db.getFavorite();

        recyclerView = view.findViewById(R.id.List);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new FavAdapter(getContext(), R.layout.item_fav, data);
        recyclerView.setAdapter(mAdapter);
        noResult = view.findViewById(R.id.noResult);
        // Called after the adapter is set, so the empty view reflects the same list the adapter
        // shows.
        validateItemCount();

        mBannerAdView = view.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId(AdUnitIdBanner);
        mBannerAdView.setAdSize(AdSize.BANNER_320x50);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is requested only with ads on; CheckAds then decides whether it is visible.
        if ( !ActivityShop.ADS_OFF) {

            mBannerAdView.loadAd(adRequest);
        }
        CheckAds();
        return view;
    }

    /**
     * Counts a network that is still connecting as available, and only the active network is
     * checked.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return !(activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting());
    }

    private void CheckAds() {
        if ( isInternetAvailable() && !ActivityShop.ADS_OFF)
            mBannerAdView.setVisibility(View.VISIBLE);
        else
            mBannerAdView.setVisibility(View.GONE);
    }

    /**
     * Swaps between the list and the no-results view based on whether the favourites list is
     * empty.
     */
    private void validateItemCount() {
        if (data.isEmpty()) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
    }

}
