// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; an empty request.
package com.yandex.mobile.ads.common;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
