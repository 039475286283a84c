// Stand-in for the ad service's SDK, which is not served here: the stand-in never fails to load.
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
