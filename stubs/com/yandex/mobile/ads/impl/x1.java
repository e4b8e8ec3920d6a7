// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; a marker interface d implements.
package com.yandex.mobile.ads.impl;

public interface x1 {
}
