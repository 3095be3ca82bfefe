package app.ui.callback;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ProcessActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

  public final ProcessActivity activity;

  public NativeAdLoadListener(ProcessActivity activity) {
    this.activity = activity;
  }

  // Releases the previous ad and shows the new one in the placeholder
  @Override
  public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
    if (activity.nativeAd != null) {
      UnifiedNativeAd unifiedNativeAd2 = activity.nativeAd;
      // destroy() is called on the old ad before its reference is replaced, since nothing holds it
      // afterwards.
      unifiedNativeAd2.destroy();
    }
    activity.nativeAd = unifiedNativeAd;
    FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
    UnifiedNativeAdView adView2 = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
    activity.populateNativeAd(unifiedNativeAd, adView2);
    // The placeholder is emptied first so it holds only the new ad view.
    frameLayout.removeAllViews();
    frameLayout.addView(adView2);
  }
}
