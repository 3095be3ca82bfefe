/*
 * Reacts to a home-screen interstitial being closed, using only static state of HomeActivity. Load
 * failures, loads and opens are ignored.
 */
package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;

import com.google.android.gms.ads.AdListener;

public final class HomeAdListener extends AdListener {
    public HomeAdListener() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        // Clears HomeActivity.videoOpenedFromList if it is set, then has HomeActivity load another
        // interstitial.
        if (HomeActivity.videoOpenedFromList) {
            HomeActivity.videoOpenedFromList = false;
        }
        // A fresh interstitial is requested after every close.
        HomeActivity.loadInterstitialAd();
    }
}
