// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad server; a load error (code, description).
package com.yandex.mobile.ads.impl;

public class z1 {
    private final int code;
    private final String description;

    public z1(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int a() {
        return code;
    }

    public String b() {
        return description;
    }
}
