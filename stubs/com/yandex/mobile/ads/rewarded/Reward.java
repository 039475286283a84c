// Stand-in for the ad service's SDK, which is not served here: the reward of a whole ad watched.
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
