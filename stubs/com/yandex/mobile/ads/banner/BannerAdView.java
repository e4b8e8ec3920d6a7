// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; a plain grey placeholder view whose load goes through d and reports loaded.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.base.o;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.impl.q2;
import com.yandex.mobile.ads.impl.t1;

public class BannerAdView extends FrameLayout {
    private final d loader;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = new d(context, new q2(o.BANNER));
        // A plain grey strip where the ad would be.
        setBackgroundColor(0xFFE0E0E0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
        loader.a(new t1());
        loader.a();
    }
}
