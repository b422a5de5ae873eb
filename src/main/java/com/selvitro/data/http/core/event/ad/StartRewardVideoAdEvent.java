/*
 * Event holding the activity in which to play a rewarded video, and a code for what the reward is
 * for. Both values are fixed at construction.
 */
package com.selvitro.data.http.core.event.ad;

import android.app.Activity;

/** 播放激励视频；type 1 为二次编辑，0 为绘制 */
public class StartRewardVideoAdEvent {
    private final Activity activity;
    private final int type;

    public StartRewardVideoAdEvent(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getType() {
        return type;
    }
}
