package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
        // The prepared listener starts the player, but the spinner stays visible until a size is
        // known.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process).getVisibility());

        // The activity sets its size listener on the player when it is prepared; MediaPlayer has
        // no getter for it, so it is read from the field.
        MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        sizeListener.onVideoSizeChanged(player, 1280, 720);
        assertEquals(View.GONE, activity.findViewById(R.id.process).getVisibility());

        // The path answers with an MP4 from the stand-in media host.
        server();
        HttpURLConnection promo = (HttpURLConnection) new URL(shadowVideo.getVideoPath()).openConnection();
        assertEquals(200, promo.getResponseCode());
        assertEquals("video/mp4", promo.getContentType());
        try (InputStream in = promo.getInputStream()) {
            // In an MP4, bytes 4 to 7 are the box type "ftyp" of the first box.
            assertEquals("ftyp", new String(ByteStreams.toByteArray(in), 4, 4, "US-ASCII"));
        }
    }
}
