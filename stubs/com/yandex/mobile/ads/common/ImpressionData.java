// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; a marker type.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
