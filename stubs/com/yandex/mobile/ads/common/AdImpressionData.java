// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; the impression data d passes on.
package com.yandex.mobile.ads.common;

public class AdImpressionData implements ImpressionData {
}
