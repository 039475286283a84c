// Stand-in for the ad service's SDK, which is not served here. It always has an ad: loadAd posts
// onAdLoaded to the main thread, and show() is a whole ad watched. After show(), the next stop of the
// activity the ad was made with is the user following the ad out of the app, and its next start the
// return. Only the ad shown last watches for that.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

public class RewardedAd {

    private static Application.ActivityLifecycleCallbacks watching;

    private final Context context;
    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    public void show() {
        listener.onAdShown();
        listener.onRewarded(new Reward());
        listener.onAdDismissed();
        final Application application = ((Activity) context).getApplication();
        if (watching != null) {
            application.unregisterActivityLifecycleCallbacks(watching);
        }
        watching = new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == context && !left) {
                    left = true;
                    listener.onAdClicked();
                    listener.onLeftApplication();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity == context && left) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    watching = null;
                    listener.onReturnedToApplication();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(watching);
    }
}
