// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; empty request data.
package com.yandex.mobile.ads.impl;

public class t1 {
}
