/*
 * Shows an item's sample video, lets the user mark it as a favourite, and leads on to image
 * picking and rendering. Opening the picker sets the static selectingImage flag. The next onResume
 * turns that flag into a non-cancellable dialog offering Render or a rewarded video. Both paths
 * start the render the same way. Type 1 starts ImageCreatorService and ProcessActivity; any other
 * type starts ProcessActivity and CreateVideoService directly. Favourites are kept as the string
 * list stored under "FavouriteID".
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.retrofitClient.CreateVideoService;
import com.jaltenor.photolyricalstatus.retrofitClient.ImageCreatorService;

import app.ui.callback.PickerBackHandler;
import app.util.AppUtils;

import java.util.ArrayList;

public class SelectPhotoitemActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Static, so its value carries across instances. onResume clears it before showing the dialog,
     * so each pick opens the dialog at most once.
     */
    public static boolean selectingImage = false;
    public ImageView selectImageButton;
    public ImageView favouriteButton;
    public PreferenceManager preferences;
    /**
     * From the "vidvalue" extra, defaulting to 1. It is passed to the picker and, as "mainvid", to
     * ProcessActivity and CreateVideoService.
     */
    public int videoType;
    public JZVideoPlayerStandard sampleVideoPlayer;
    public RelativeLayout adContainer;
    public Dialog renderDialog;
    /**
     * Loaded in onCreate; its pause, resume and destroy calls follow this activity's lifecycle.
     */
    public RewardedVideoAd rewardedAd;
    public ImageView backButton;
    public String sampleVideoLink;
    public String itemId;
    public ImageView favouriteFirstIcon;
    public TextView titleText, favouriteLabel;
    /**
     * Replaced in onCreate with a PickerBackHandler bound to the new instance.
     */
    public static Handler pickerBackHandler = new Handler();

    /**
     * Clears the shared video, file, effect and song settings before finishing; onBackPressed
     * finishes without clearing them.
     */
    public void Onbackclickselectphoto(View v) {

        PreferenceManager.setVideoPath("");
        PreferenceManager.setFilePath("");
        PreferenceManager.setFilePath1("");
        PreferenceManager.setEffect("");
        PreferenceManager.setSongName("");

        finish();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photoitem);


        rewardedAd = MobileAds.getRewardedVideoAdInstance(SelectPhotoitemActivity.this);
        // The listener is set before loadAd so that load callbacks reach this activity.
        rewardedAd.setRewardedVideoAdListener(this);
        String AdmobRewarded = PreferenceManager.prefs.getString("AdmobRewarded", "ADMOB_REWARDED_ID");
        rewardedAd.loadAd(AdmobRewarded,
                new AdRequest.Builder().build());

        preferences = PreferenceManager.instance;

        selectImageButton = (ImageView) findViewById(R.id.imgselect);
        favouriteButton = (ImageView) findViewById(R.id.fav);
        backButton = (ImageView) findViewById(R.id.back);

        titleText = (TextView) findViewById(R.id.tv);
        titleText.setSelected(true);
        favouriteLabel = (TextView) findViewById(R.id.textss);

        TextView Choose = (TextView) findViewById(R.id.textschoose);
        Choose.setText("Choose Your Pic");
        Choose.setSelected(true);

        videoType = getIntent().getIntExtra("vidvalue", 1);


        sampleVideoLink = getIntent().getStringExtra("samplevideolink");

        itemId = getIntent().getStringExtra("ID");

        selectImageButton = (ImageView) findViewById(R.id.imgselect);
        favouriteButton = (ImageView) findViewById(R.id.fav);
        sampleVideoPlayer = findViewById(R.id.semplevideo);
        favouriteFirstIcon = findViewById(R.id.favfirst);

        adContainer = findViewById(R.id.adView);

        pickerBackHandler = new PickerBackHandler(SelectPhotoitemActivity.this);

        // The banner is created and added only when a network is connected, and an ad is requested
        // for it only when isPlaySound returns true.
        if (AppUtils.isWifiOrMobileConnected(SelectPhotoitemActivity.this)) {

            AdView adView = new AdView(SelectPhotoitemActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(PreferenceManager.getAdmobBanner());

            adContainer.addView(adView);

            if (PreferenceManager.isPlaySound())
                HomeActivity.loadBannerAd(adView, adContainer);

        }

        sampleVideoPlayer.setUp(sampleVideoLink,
                JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");

        // Skips loading the thumbnail once the activity is finishing.
        if (!isFinishing())
            Glide.with(SelectPhotoitemActivity.this)
                    .load(sampleVideoLink)
                    .centerCrop()
                    .into(sampleVideoPlayer.thumbImageView);

        selectImageButton.setOnClickListener(v -> {
            selectingImage = true;
            Intent intent = new Intent(SelectPhotoitemActivity.this, ImageSelectionActivity.class);
            intent.putExtra("vidvalue", videoType);
            startActivity(intent);

        });
        // Marks the icon as a favourite when any stored ID matches itemId, ignoring case. A null
        // itemId or no stored list skips the check.
        if (PreferenceManager.loadStringList("FavouriteID")!=null &&itemId!=null)
        for (int l = 0; l < PreferenceManager.loadStringList("FavouriteID").size(); l++) {
            if (PreferenceManager.loadStringList("FavouriteID").get(l).equalsIgnoreCase(itemId)) {
                favouriteFirstIcon.setBackgroundResource(R.drawable.enable_favourite);
                favouriteLabel.setText("Added in Favourite");
                break;
            }
        }

        // Toggles the favourite. With a stored list, the first case-insensitive match is removed,
        // or itemId is appended when none matches. Without a stored list, a new one holding only
        // itemId is saved. Example: stored ["a1","B2"] and itemId "b2" saves ["a1"].
        favouriteButton.setOnClickListener(v -> {

            ArrayList<String> list1 = new ArrayList<String>();
            boolean found = false;

            if (PreferenceManager.loadStringList("FavouriteID") != null) {

                for (int l = 0; l < PreferenceManager.loadStringList("FavouriteID").size(); l++) {
                    if (PreferenceManager.loadStringList("FavouriteID").get(l).equalsIgnoreCase(itemId)) {
                        found = true;


                        // Removes by the index found in an earlier load of the same stored list;
                        // the loop breaks right after, so the shift of later indices does not
                        // matter.
                        ArrayList<String> list = PreferenceManager.loadStringList("FavouriteID");
                        list.remove(l);

                        PreferenceManager.saveStringList(list, "FavouriteID");

                        favouriteFirstIcon.setBackgroundResource(R.drawable.favouriteicon);
                        favouriteLabel.setText("Add to Favourite");

                        break;
                    }
                }
                if (!found) {
                    ArrayList<String> list = PreferenceManager.loadStringList("FavouriteID");
                    list.add(itemId);

                    PreferenceManager.saveStringList(list, "FavouriteID");
                    favouriteFirstIcon.setBackgroundResource(R.drawable.enable_favourite);
                    favouriteLabel.setText("Added in Favourite");

                }

            } else {

                ArrayList<String> list = list1;
                list.add(itemId);
                PreferenceManager.saveStringList(list, "FavouriteID");

                favouriteFirstIcon.setBackgroundResource(R.drawable.enable_favourite);
                favouriteLabel.setText("Added in Favourite");
            }
        });

        backButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself (backPress returns true), the screen stays open.
        if (JZVideoPlayer.backPress())
            return;

        finish();
    }

    @Override
    public void onDestroy() {
        rewardedAd.destroy(SelectPhotoitemActivity.this);
        super.onDestroy();

        finish();
    }

    /**
     * Pauses the rewarded ad and releases the sample player, so playback stops while the screen is
     * hidden.
     */
    @Override
    public void onPause() {

        rewardedAd.pause(SelectPhotoitemActivity.this);
        super.onPause();
        JZVideoPlayer.releaseAllVideos();

    }

    @Override
    public void onResume() {

        rewardedAd.resume(SelectPhotoitemActivity.this);
        super.onResume();

        // Any dialog still showing is dismissed and replaced, so at most one dialog is ever on
        // screen.
        if (selectingImage) {
            if (renderDialog != null && renderDialog.isShowing()) {
                renderDialog.dismiss();
                renderDialog = null;
            }
            renderDialog = new Dialog(this, R.style.Transparent);
            renderDialog.setContentView(R.layout.showvideodialog);
            renderDialog.setCancelable(false);

            ImageView renderButton = (ImageView) this.renderDialog.findViewById(R.id.render);

            ImageView videoButton = (ImageView) this.renderDialog.findViewById(R.id.video);
            ImageView backButton = (ImageView) this.renderDialog.findViewById(R.id.back_render);
            // Resets the shared preferences, which discards the selection, and closes the dialog;
            // a new pick is needed to bring it back.
            backButton.setOnClickListener(v -> {
                preferences.reset();
                selectingImage = false;
                if (renderDialog != null && renderDialog.isShowing()) {
                    renderDialog.dismiss();
                }

            });
            // Dismisses the dialog and clears the flag first. With no images selected, only a
            // toast is shown, and the dialog returns only after another pick.
            renderButton.setOnClickListener(v -> {
                if (renderDialog != null && renderDialog.isShowing()) {
                    renderDialog.dismiss();
                }

                selectingImage = false;
                // Type 1 builds frames first: ImageCreatorService gets the current theme, and
                // ProcessActivity later starts CreateVideoService from onFramesDone.
                if (videoType == 1) {

                    if (preferences.getSelectedImages() != null && preferences.getSelectedImages().size() > 0) {

                        Intent mService = new Intent(getApplicationContext(), ImageCreatorService.class);
                        mService.putExtra("selected_theme", preferences.getCurrentTheme());
                        startService(mService);

                        Intent intent = new Intent(SelectPhotoitemActivity.this, ProcessActivity.class);
                        intent.putExtra("mainvid", videoType);
                        startActivity(intent);

                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), "Please Select Images..!!", Toast.LENGTH_SHORT).show();
                    // For type 1, "Render" is logged whether or not images were selected.
                    PreferenceManager.logStory("Render");

                } else {


                    if (preferences.getSelectedImages() != null && preferences.getSelectedImages().size() > 0) {

                        Intent intent = new Intent(SelectPhotoitemActivity.this, ProcessActivity.class);
                        intent.putExtra("mainvid", videoType);
                        startActivity(intent);

                        // On Android 8.0 and later the service is started with
                        // startForegroundService, after which the platform expects the service to
                        // call startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent startIntent = new Intent(SelectPhotoitemActivity.this, CreateVideoService.class);
                            startIntent.putExtra("mainvid", videoType);
                            ContextCompat.startForegroundService(getApplicationContext(), startIntent);
                        } else {
                            Intent startIntent = new Intent(SelectPhotoitemActivity.this, CreateVideoService.class);
                            startIntent.putExtra("mainvid", videoType);
                            startService(startIntent);
                        }

                        finish();

                    } else
                        Toast.makeText(getApplicationContext(), "Please Select Images..!!", Toast.LENGTH_SHORT).show();

                }

            });

            // A loaded ad is shown, and the render then continues from onRewarded. "Watch Video"
            // is logged in both cases.
            videoButton.setOnClickListener(v -> {

                if (rewardedAd.isLoaded()) {


                    rewardedAd.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Video Not Loaded. Please Try again Later..!!", Toast.LENGTH_SHORT).show();
                }

                PreferenceManager.logStory("Watch Video");

            });
            if (!isFinishing()) {
                // Cleared before showing, so a later resume, such as returning from the rewarded
                // ad, does not build the dialog again.
                selectingImage = false;

                renderDialog.show();

            }
        }
    }


    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Turns the reward prompt off even when the ad was closed without a reward;
        // ProcessActivity's onVideoSaved turns it on again.
        PreferenceManager.setShowReward(false);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // Uses the same render path as the Render button, but is triggered by the earned reward
        // instead of a click.
        PreferenceManager.setShowReward(false);


        if (renderDialog != null && renderDialog.isShowing()) {
            renderDialog.dismiss();
        }

        selectingImage = false;
        if (videoType == 1) {

            if (preferences.getSelectedImages() != null && preferences.getSelectedImages().size() > 0) {

                Intent mService = new Intent(getApplicationContext(), ImageCreatorService.class);
                mService.putExtra("selected_theme", preferences.getCurrentTheme());
                startService(mService);

                Intent intent = new Intent(SelectPhotoitemActivity.this, ProcessActivity.class);
                intent.putExtra("mainvid", videoType);
                startActivity(intent);

                finish();
            } else
                Toast.makeText(getApplicationContext(), "Please Select Images..!!", Toast.LENGTH_SHORT).show();
            // For type 1, "Watch Video" is logged whether or not images were selected.
            PreferenceManager.logStory("Watch Video");

        } else {


            if (preferences.getSelectedImages() != null && preferences.getSelectedImages().size() > 0) {

                Intent intent = new Intent(SelectPhotoitemActivity.this, ProcessActivity.class);
                intent.putExtra("mainvid", videoType);
                startActivity(intent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent startIntent = new Intent(SelectPhotoitemActivity.this, CreateVideoService.class);
                    startIntent.putExtra("mainvid", videoType);
                    ContextCompat.startForegroundService(getApplicationContext(), startIntent);
                } else {
                    Intent startIntent = new Intent(SelectPhotoitemActivity.this, CreateVideoService.class);
                    startIntent.putExtra("mainvid", videoType);
                    startService(startIntent);
                }

                finish();

            } else
                Toast.makeText(getApplicationContext(), "Please Select Images..!!", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {


    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

}
