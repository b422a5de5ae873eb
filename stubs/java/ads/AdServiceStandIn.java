/*
 * Stand-in for the advertising SDK (an ad service is not rebuilt): it receives the app's ad events
 * and shows no ad, so interstitials and reward videos never play.
 */
package ads;

import android.util.Log;

import com.selvitro.data.http.core.event.ad.InitRewardVideoAdEvent;
import com.selvitro.data.http.core.event.ad.StartInterstitialAdEvent;
import com.selvitro.data.http.core.event.ad.StartRewardVideoAdEvent;

import org.greenrobot.eventbus.Subscribe;

public class AdServiceStandIn {
    private static final String TAG = "AdServiceStandIn";

    @Subscribe
    public void onInterstitial(StartInterstitialAdEvent event) {
        Log.i(TAG, "no interstitial ad: ad service not available");
    }

    @Subscribe
    public void onInitRewardVideo(InitRewardVideoAdEvent event) {
        Log.i(TAG, "no reward video to load: ad service not available");
    }

    @Subscribe
    public void onRewardVideo(StartRewardVideoAdEvent event) {
        Log.i(TAG, "no reward video: ad service not available");
    }
}
