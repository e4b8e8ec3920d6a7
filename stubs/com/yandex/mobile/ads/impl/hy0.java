// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; holder of the load-listener type d accepts.
package com.yandex.mobile.ads.impl;

public class hy0 {
    public interface a_2 {
    }
}
