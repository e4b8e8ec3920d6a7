/*
 * Relays banner ad events to a BannerAdEventListener. Load requests, load listeners and error
 * descriptions go to c. Each listener callback is wrapped in a Runnable posted to the main looper.
 * Because the listener can be replaced or set to null through the package-private setter, each
 * Runnable checks it for null when it runs, not when it was posted.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.base.o;
import com.yandex.mobile.ads.common.AdImpressionData;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.impl.hy0;
import com.yandex.mobile.ads.impl.m3;
import com.yandex.mobile.ads.impl.q2;
import com.yandex.mobile.ads.impl.s2;
import com.yandex.mobile.ads.impl.t1;
import com.yandex.mobile.ads.impl.x1;
import com.yandex.mobile.ads.impl.z1;

/**
 * Forwards events to adEventListener. Every callback is posted to the main thread through
 * handler.
 */
public class d implements x1 {
    private BannerAdEventListener adEventListener;
    /**
     * Each posted callback holds this lock while it checks adEventListener and calls it.
     */
    private final Object lock = new Object();
    private final Handler handler =
            new Handler(Looper.getMainLooper());
    private final s2 c;

    public d(Context context, q2 adConfiguration) {
        c = new s2(context, adConfiguration);
    }

    public void c() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (adEventListener != null) {
                        adEventListener.onReturnedToApplication();
                    }
                }
            }
        });
    }

    /**
     * Wraps the request data as a BANNER request before passing it to c.
     */
    public void a(t1 requestData) {
        m3 request = new m3(o.BANNER, requestData);
        c.b(request);
    }

    /**
     * A click is reported as two calls in order, onAdClicked then onLeftApplication, within the
     * same locked run.
     */
    public void b() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (adEventListener != null) {
                        adEventListener.onAdClicked();
                        adEventListener.onLeftApplication();
                    }
                }
            }
        });
    }

    public void a(hy0.a_2 loadListener) {
        c.a(loadListener);
    }

    /**
     * The error text goes to c at once on the calling thread, while the listener is told later on
     * the main thread.
     */
    public void a(z1 adError) {
        String description = adError.b();
        c.a(description);
        // Built before posting and held final, so the Runnable captures one fixed error object.
        final AdRequestError error = new AdRequestError(adError.a(), adError.b());

        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (adEventListener != null) {
                        adEventListener.onAdFailedToLoad(error);
                    }
                }
            }
        });
    }

    public void a(final AdImpressionData impressionData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (adEventListener != null) {
                        adEventListener.onImpression(impressionData);
                    }
                }
            }
        });
    }
    /**
     * c is informed on the calling thread before onAdLoaded is queued, so that call has already
     * run when the listener hears of the load.
     */
    public void a() {
        c.a();
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (adEventListener != null) {
                        adEventListener.onAdLoaded();
                    }
                }
            }
        });
    }

    /**
     * Passing null stops later callbacks, including ones already posted but not yet run.
     */
    void a(BannerAdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }
}
