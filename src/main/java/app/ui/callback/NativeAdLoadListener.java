package app.ui.callback;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ProcessActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import f.g.b.b.a.n.j_2;

public class NativeAdLoadListener implements j_2.b_2 {

  public final ProcessActivity activity;

  public NativeAdLoadListener(ProcessActivity activity) {
    this.activity = activity;
  }

  // Releases the previous ad and shows the new one in the placeholder
  @Override
  public void a(j_2 unifiedNativeAd) {
    if (activity.nativeAd != null) {
      j_2 unifiedNativeAd2 = activity.nativeAd;
      // a() is called on the old ad before its reference is replaced, since nothing holds it
      // afterwards.
      unifiedNativeAd2.a();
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
