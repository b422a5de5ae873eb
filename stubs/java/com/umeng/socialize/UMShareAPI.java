/*
 * Stand-in for the share SDK's entry point. WeChat/QQ sign-in is a sign-in service and is not
 * rebuilt: getPlatformInfo answers that no client is installed (onError), unless a test's own call
 * to handProfile gave it a profile for that platform, which it then answers once (onComplete).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    public static final int ACTION_DELETE = 1;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests only: the next getPlatformInfo for this platform returns this profile. */
    public void handProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        profiles.put(platform, profile);
    }

    /**
     * Answers on the calling thread before returning, whereas the SDK answers later, from the
     * client app.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = profiles.remove(platform);
        if (profile == null) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("未安装客户端"));
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, profile);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onComplete(platform, ACTION_DELETE, Collections.emptyMap());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
