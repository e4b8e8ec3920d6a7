// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; a request of one ad type.
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.base.o;

public class m3 {
    public m3(o adType, t1 requestData) {
    }
}
