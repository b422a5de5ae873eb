/*
 * Event holding the activity that an interstitial ad should appear over. The reference is fixed at
 * construction.
 */
package com.selvitro.data.http.core.event.ad;

import android.app.Activity;

/** 显示插屏广告 */
public class StartInterstitialAdEvent {
    private final Activity activity;

    public StartInterstitialAdEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
