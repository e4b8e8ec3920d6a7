// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; the ad type d uses.
package com.yandex.mobile.ads.base;

public enum o {
    BANNER
}
