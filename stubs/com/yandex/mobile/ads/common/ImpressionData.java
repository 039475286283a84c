// Stand-in for the ad service's SDK, which is not served here: the stand-in reports no impressions.
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
