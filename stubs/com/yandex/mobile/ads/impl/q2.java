// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; the ad configuration.
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.base.o;

public class q2 {
    public q2(o adType) {
    }
}
