// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; the loader d drives; every step is empty.
package com.yandex.mobile.ads.impl;

import android.content.Context;

public class s2 {
    public s2(Context context, q2 adConfiguration) {
    }

    public void b(m3 request) {
    }

    public void a(hy0.a_2 loadListener) {
    }

    public void a(String errorDescription) {
    }

    public void a() {
    }
}
