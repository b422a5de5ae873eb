/*
 * Event holding the activity that a rewarded video should be preloaded for. The reference is fixed
 * at construction.
 */
package com.selvitro.data.http.core.event.ad;

import android.app.Activity;

/** 预加载激励视频 */
public class InitRewardVideoAdEvent {
    private final Activity activity;

    public InitRewardVideoAdEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
