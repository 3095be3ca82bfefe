/*
 * Shows the progress of a one- or two-stage video render and hands the finished video on to
 * ShareActivity. Progress reaches this screen through the listener stored in the shared
 * PreferenceManager instance. onCreate must assign that instance before onResume registers the
 * activity, and Yes in the back-press dialog unregisters it again. When the frame stage ends,
 * onFramesDone starts CreateVideoService. When onVideoSaved arrives, the shared selection, paths
 * and theme image folder are cleared. The screen also carries an interstitial ad, loaded at
 * creation, and an optional native ad whose views populateNativeAd binds.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.retrofitClient.CreateVideoService;
import com.jaltenor.photolyricalstatus.retrofitClient.ImageCreatorService;

import app.ui.callback.NativeAdLoadListener;
import app.ui.callback.ProcessAdErrorListener;
import app.ui.callback.ProcessAdListener;
import app.storage.RenderProgressListener;
import app.storage.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * Progress screen for a render. It registers in onResume as the RenderProgressListener and mirrors
 * progress callbacks in the bar and labels. When onVideoSaved delivers the result link, it
 * moves on to ShareActivity, either directly or through the interstitial.
 */
public class ProcessActivity extends AppCompatActivity implements RenderProgressListener {

    /**
     * Set on the calling thread in onVideoSaved, before the posted UI-thread cleanup runs.
     */
    public String shareLink;
    public TextView statusText;
    public ProgressBar progressBar;
    public TextView percentText;
    public LottieAnimationView animationView;
    /**
     * Read from the "mainvid" extra in onCreate and defaults to 1; the value 1 switches the status
     * labels to their "(1/2)" and "(2/2)" stage texts.
     */
    public int mainVid;
    /**
     * Built once in onCreate and reused by every back press; each press sets the same message,
     * title and buttons again before creating a fresh dialog.
     */
    public AlertDialog.Builder alertBuilder;
    /**
     * The shared PreferenceManager.instance, which holds the selected images, current theme,
     * recent names and the registered progress listener.
     */
    public PreferenceManager preferences;
    public InterstitialAd interstitialAd;
    /**
     * Released in onDestroy when it is non-null.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * Progress callbacks may come from a worker thread, so the view updates are posted to the UI
     * thread. The count is used directly as a percentage: 42 sets the bar to 42 and the label to
     * "(42%)". When mainVid is not 1, the status text is left as it was.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onFrameProgress(int count) {
        runOnUiThread(() -> {
            progressBar.setProgress(count);
            percentText.setText("(" + count + "%)");
            if (mainVid == 1) {
                statusText.setText("Process Running (1/2)");
            }
        });
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onVideoProgress(int count) {
        // Second stage. Same progress handling as onFrameProgress, but the label reads
        // "(2/2)" for mainVid 1 and the plain label otherwise.
        runOnUiThread(() -> {
            progressBar.setProgress(count);
            percentText.setText("(" + count + "%)");
            if (mainVid == 1) {
                statusText.setText("Process Running (2/2)");
            } else
                statusText.setText("Process Running");
        });
    }

    /**
     * Starts the second stage once frame building ends. mainvid is always 1 here, whatever value
     * this screen itself received.
     */
    @Override
    public void onFramesDone() {
        Intent intent = new Intent(ProcessActivity.this, CreateVideoService.class);
        intent.putExtra("mainvid", 1);
        startService(intent);
    }

    /**
     * Any exception from the ad SDK is caught and printed, so a failed request never stops
     * onCreate. The null check covers calls made before onCreate has created the ad.
     */
    public final void loadInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The state cleanup is posted to the UI thread. Choosing between the interstitial and
     * ShareActivity, and deleting the image files, happen at once on the calling thread. So the
     * posted block can run after finish() has been requested.
     */
    @Override
    public void onVideoSaved(String link) {

        shareLink = link;
        runOnUiThread(() -> {
            preferences.reset();
            // Removes from the last index down so earlier indices stay valid: with 3 images,
            // indices 2, 1 and 0 are removed in that order.
            for (int i = preferences.getSelectedImages().size() - 1; i >= 0; i--) {
                preferences.removeSelectedImage(i);
            }
            ImageCreatorService.finished = false;
            PreferenceManager.setVideoPath("");
            PreferenceManager.setFilePath("");
            PreferenceManager.setFilePath1("");
            PreferenceManager.setEffect("");
            PreferenceManager.setSongName("");
            // Re-enables the reward prompt that SelectPhotoitemActivity turns off after a rewarded
            // ad.
            PreferenceManager.setShowReward(true);
            preferences.recentNames.clear();

            String s = ">>> Linkkk 11 >>> " + link;
            stopService(new Intent(ProcessActivity.this, CreateVideoService.class));

        });
        File imagesFolder;
        // Resolves folder 0 of the current theme now, on the calling thread, for the deletion at
        // the end of this method.
        imagesFolder = StorageUtils.getImageDir(preferences.currentTheme.toString(), 0);
        // When the interstitial is shown, this method neither starts ShareActivity nor finishes;
        // only the other branch does both.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // ShareActivity receives the saved video's link under the "samplevideolink" key.
            Intent intent = new Intent(ProcessActivity.this, ShareActivity.class);
            intent.putExtra("samplevideolink", link);
            startActivity(intent);
            finish();
        }

        // Deletes only the folder's direct entries; File.delete returns false without throwing for
        // a non-empty subdirectory, so such entries stay.
        if (imagesFolder.isDirectory()) {
            String[] children = imagesFolder.list();
            for (String s : children) {

                new File(imagesFolder, s).delete();
            }
        }
    }

    /**
     * setCancelable(false) stops the dialog from being dismissed by an outside touch or by back,
     * so only Yes or No closes it. No cancels just the dialog and leaves the render running.
     */
    @Override
    public void onBackPressed() {

        alertBuilder.setMessage("Are you sure to stop process ?");
        alertBuilder.setTitle("Alert");
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("Yes", (dialog, which) ->
        {

            // Same cleanup as onVideoSaved, except ImageCreatorService.finished and showReward
            // are left untouched.
            File imagesFolder1 = StorageUtils.getImageDir(preferences.currentTheme.toString(), 0);

            if (imagesFolder1.isDirectory()) {
                String[] children = imagesFolder1.list();

                for (String s : children) {

                    new File(imagesFolder1, s).delete();
                }
            }

            preferences.reset();
            for (int i = preferences.getSelectedImages().size() - 1; i >= 0; i--) {
                preferences.removeSelectedImage(i);
            }
            PreferenceManager.setVideoPath("");
            PreferenceManager.setFilePath("");
            PreferenceManager.setFilePath1("");
            PreferenceManager.setEffect("");
            PreferenceManager.setSongName("");
            preferences.recentNames.clear();
            stopService(new Intent(ProcessActivity.this, CreateVideoService.class));

            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();

            // Unregisters this screen before finishing, so later progress callbacks no longer
            // reach it.
            preferences.setListener(null);
            finish();

        });
        alertBuilder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * The ad unit IDs come from shared preferences and fall back to the literal defaults when they
     * are not stored. The interstitial is created before preferences is assigned because it only
     * reads the static prefs. preferences itself must be set before onResume, which calls
     * setListener on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);

        String AdmobInitialize = PreferenceManager.prefs.getString("AdmobInitialize", "ADMOB_APP_ID");
        String AdmobInterestitial = PreferenceManager.prefs.getString("AdmobInterestitial", "ADMOB_INTERSTITIAL_ID");


        MobileAds.initialize(this, AdmobInitialize, null);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdmobInterestitial);
        // The load request is sent before setAdListener, so the listener is attached only once the
        // request is already under way.
        loadInterstitialAd();
        interstitialAd.setAdListener(new ProcessAdListener(ProcessActivity.this));

        mainVid = getIntent().getIntExtra("mainvid", 1);

        // The native ad is requested only when isPlaySound returns true; otherwise nativeAd stays
        // null.
        if (PreferenceManager.isPlaySound()) {
            // Native ad whose video starts muted
            AdLoader.Builder builder = new AdLoader.Builder(ProcessActivity.this, "ADMOB_NATIVE_ID");
            builder.forUnifiedNativeAd(new NativeAdLoadListener(ProcessActivity.this));
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(new ProcessAdErrorListener(ProcessActivity.this));
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
        preferences = PreferenceManager.instance;
        alertBuilder = new AlertDialog.Builder(this);


        statusText = (TextView) findViewById(R.id.process);
        TextView process1 = findViewById(R.id.process1);


        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        progressBar = findViewById(R.id.seekbar);
        percentText = findViewById(R.id.percent);
        // The status text, bar, percentage and animation are all switched to VISIBLE before the
        // first progress callback arrives.
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);


    }

    /**
     * Stopping CreateVideoService here means that leaving this screen by any route also stops the
     * render service, not only the Yes path of the back dialog.
     */
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
        stopService(new Intent(ProcessActivity.this, CreateVideoService.class));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume, so callbacks reach this instance after it returns to
        // the foreground.
        preferences.setListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Maps the asset views in adView's layout by ID and fills them from nativeAd. The headline is
     * always set. Each optional asset that is null is hidden; otherwise it is shown and filled.
     * setNativeAd is called only after every view is bound.
     */
    public final void populateNativeAd(UnifiedNativeAd nativeAd,
                                       UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, which removes the icon from the layout. The other missing
        // assets use INVISIBLE, which keeps their space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon()
                    .getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();


        // Video lifecycle callbacks are attached only when the ad has video content; onVideoEnd
        // does nothing.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                }
            });
        }
    }

}
