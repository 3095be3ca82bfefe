/*
 * When the processing screen's interstitial closes, opens ShareActivity with the activity's
 * shareLink as "samplevideolink", finishes ProcessActivity and requests another interstitial.
 * Other ad events do nothing.
 */
package app.ui.callback;

import android.content.Intent;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ProcessActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ShareActivity;

import com.google.android.gms.ads.AdListener;

public class ProcessAdListener extends AdListener {

  public final ProcessActivity activity;

  public ProcessAdListener(ProcessActivity activity) {
    this.activity = activity;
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

  // Moves on to the share screen
  @Override
  public void onAdClosed() {
    Intent in = new Intent(activity, ShareActivity.class);
    // shareLink is read when the ad closes, so it must already be set by then.
    in.putExtra("samplevideolink", activity.shareLink);
    activity.startActivity(in);
    activity.finish();
    activity.loadInterstitialAd();
  }
}
