/*
 * Plays a video file whose path arrives in the "samplevideolink" extra and offers to share that
 * same file. onCreate stores the path in videoLink, hands it to the JZ player in fullscreen mode
 * and has Glide load a thumbnail from it. Every share button goes through shareToApp, which builds
 * a URI for the file and sends it in an ACTION_SEND intent, either to a fixed package or to
 * whatever app the system offers. onPause releases all JZ players.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZVideoPlayerStandard;

import cn.jzvd.JZVideoPlayer;

import java.io.File;

public class ShareActivity extends AppCompatActivity {
    public JZVideoPlayerStandard videoPlayer;
    public String videoLink;

    public void OnMoreClick(View view) {
        shareToApp("", true);
    }

    public void OnWhatsAppClick(View view) {
        shareToApp("com.whatsapp", false);
    }

    /**
     * With anyApp true the packageName is ignored and no package is set, so the system offers any
     * app that handles the intent. Otherwise the intent goes only to packageName. Any exception
     * thrown while building the URI or the intent is caught and only printed, so the user sees no
     * message.
     */
    public final void shareToApp(String packageName, boolean anyApp) {
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                uri = Uri.fromFile(new File(this.videoLink));
            } else {
                uri = FileProvider.getUriForFile(this, "com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.provider", new File(this.videoLink));
            }
            Intent intent2 = new Intent("android.intent.action.SEND");
            intent2.setType("*/*");
            if (!anyApp) {
                intent2.setPackage(packageName);
            }
            // The receiving app can read the content URI.
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent2.putExtra("android.intent.extra.STREAM", uri);
            // resolveActivity returns null when no installed app takes the intent. With a package
            // set, that means that package is missing, which is the case the toast reports.
            if (intent2.resolveActivity(getPackageManager()) != null) {
                startActivity(intent2);
            } else {
                Toast.makeText(getApplicationContext(), "App is not installed...!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The player, set up as a fullscreen one, takes Back first while it plays; the screen stays.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share);
        ImageView imageView = (ImageView) findViewById(R.id.imgselect);
        ImageView imageView2 = (ImageView) findViewById(R.id.fav);
        this.videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.sharesemplevideo);
        this.videoLink = getIntent().getStringExtra("samplevideolink");
        // setUp is given the raw path and an empty title.
        this.videoPlayer.setUp(this.videoLink, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, "");
        if (!isFinishing()) {
            // Glide loads a frame from the same path into the player's thumbnail view. The load is
            // skipped when the activity is already finishing.
            com.bumptech.glide.Glide.with(this).load(this.videoLink).into(this.videoPlayer.thumbImageView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onFacebookClick(View view) {
        shareToApp("com.facebook.katana", false);
    }

    public void onInstaClick(View view) {
        shareToApp("com.instagram.android", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every JZ player whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
