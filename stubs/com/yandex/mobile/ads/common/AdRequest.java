// Stand-in for the ad service's SDK, which is not served here: an ad request carries nothing.
package com.yandex.mobile.ads.common;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
