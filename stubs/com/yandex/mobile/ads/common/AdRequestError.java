// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; an error the app is handed.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    public AdRequestError(int code, String description) {
    }
}
