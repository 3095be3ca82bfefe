/*
 * Drives CreateVideoService.parseProgress with ffmpeg progress lines while a real ProcessActivity
 * is open. It checks both the percentage returned and the text the activity shows, including that
 * reaching 100% neither finishes the activity nor starts another screen.
 */
package com.jaltenor.photolyricalstatus.retrofitClient;

import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoServiceTest {

    @Test
    public void progressFromFfmpegTimeLines() {
        // The activity is built first so that the service's progress updates have a live screen to
        // reach; the asserts on percentText depend on it.
        ProcessActivity progress = Robolectric.buildActivity(ProcessActivity.class, new Intent().putExtra("mainvid", 0)).setup().get();
        CreateVideoService service = Robolectric.buildService(CreateVideoService.class).create().get();
        // What onHandleIntent sets before ffmpeg runs.
        service.preferences = PreferenceManager.instance;
        service.outputPath = "/stories/made.mp4";
        // This is the total the expected percentages are measured against: each sample line's time
        // is that share of 120 seconds, so 30 s gives 25 and 90 s gives 75.
        StorageUtils.itemCount = 120;

        assertEquals(25, service.parseProgress("frame=  180 fps= 60 q=28.0 size=  256kB time=00:00:30.00 bitrate= 69.9kbits/s"));
        // A line with no progress fields leaves the last value, 25, in place.
        assertEquals(25, service.parseProgress("Stream #0:0 -> #0:0 (mjpeg (native) -> h264 (libx264))"));
        assertEquals(75, service.parseProgress("frame=  540 fps= 60 q=28.0 size=  768kB time=00:01:30.00 bitrate= 69.9kbits/s"));
        frame();
        assertEquals("(75%)", progress.percentText.getText().toString());
        assertFalse(progress.isFinishing());

        // The whole length is reached while ffmpeg still writes the file: the screen waits for it.
        assertEquals(100, service.parseProgress("frame=  720 fps= 60 q=-1.0 size= 1024kB time=00:02:00.00 bitrate= 69.9kbits/s"));
        frame();
        assertEquals("(100%)", progress.percentText.getText().toString());
        assertFalse(progress.isFinishing());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }
}
