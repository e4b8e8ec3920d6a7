// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; the reward the app is handed.
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
