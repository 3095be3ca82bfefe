package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HowtoplayActivityTest {

    @Test
    public void spinnerHidesOnFirstVideoSize() throws Exception {
        HowtoplayActivity activity = Robolectric.buildActivity(HowtoplayActivity.class).setup().get();
        VideoView video = activity.findViewById(R.id.howtousevid);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(activity.promoVideoUrl, shadowVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process).getVisibility());

        // The device's part: the player opens the path, reports it prepared, then the video size.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.promoVideoUrl), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(activity.promoVideoUrl);
        player.prepare();
        shadowVideo.getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process).getVisibility());

        MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        sizeListener.onVideoSizeChanged(player, 1280, 720);
        assertEquals(View.GONE, activity.findViewById(R.id.process).getVisibility());
    }
}
