// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; loadAd posts onAdLoaded on the main thread; show() reports shown, rewarded, dismissed.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

public class RewardedAd {
    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        RewardedAdEventListener l = listener;
        if (l != null) {
            l.onAdShown();
            l.onRewarded(new Reward());
            l.onAdDismissed();
        }
    }
}
