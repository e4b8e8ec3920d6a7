// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; a size constant only.
package com.yandex.mobile.ads.banner;

public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();

    private AdSize() {
    }
}
