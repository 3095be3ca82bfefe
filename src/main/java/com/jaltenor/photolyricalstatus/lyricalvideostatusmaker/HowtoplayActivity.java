/*
 * Plays a help video from promoVideoUrl in a VideoView with standard media controls, and shows a
 * progress bar while it loads. onCreate finds the views, sets the path and starts playback. A
 * prepared listener then starts the player again and adds a size listener, which hides the bar
 * once the video reports its dimensions.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class HowtoplayActivity extends AppCompatActivity {

    public VideoView videoView;
    public ProgressBar progressBar;

    // The system property promo.video.url points the screen at another host.
    public String promoVideoUrl = System.getProperty("promo.video.url", "http://promo.example/assets/promo/promo-video.mp4");

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoplay);

        videoView = (VideoView) findViewById(R.id.howtousevid);
        progressBar = (ProgressBar) findViewById(R.id.process);

        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view makes its play, pause and seek controls
        // appear over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setVideoPath(promoVideoUrl);

        videoView.requestFocus();
        // start is called before preparation has finished; VideoView keeps the request and plays
        // once it is prepared, and the prepared listener below also calls start on the player.
        videoView.start();
        progressBar.setVisibility(View.VISIBLE);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Hide the progress bar once the video has a size, i.e. frames are ready
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        progressBar.setVisibility(View.GONE);
                        // The size callback can fire again when the dimensions change; each time
                        // it hides the bar again and resumes playback.
                        mp.start();
                    }
                });
            }
        });
    }
}
