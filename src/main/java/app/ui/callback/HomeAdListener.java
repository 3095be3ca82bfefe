package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;

import f.g.b.b.a.b_2;

public final class HomeAdListener extends b_2 {
    public HomeAdListener() {
    }

    @Override
    public void a(int i) {
        String s = ">>> ADS failed To Load >>> " + i;
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }

    @Override
    public void a() {
        // Clears HomeActivity.unusedFlag if it is set, then has HomeActivity load another
        // interstitial.
        if (HomeActivity.unusedFlag) {
            HomeActivity.unusedFlag = false;
        }
        HomeActivity.loadInterstitialAd();
    }
}
