/*
 * Prepares what the video-making tests need on the host. That is a single external storage root,
 * photos inserted through the MediaStore, and a template folder with a real MP4 built by the
 * ffmpeg command-line tool. The template's overlay paths, effect and colour are recorded in
 * PreferenceManager. assertVideo() reads a result back with ffprobe and checks its streams, size
 * and duration. Both tools must be found on the PATH.
 */
package com.jaltenor.photolyricalstatus;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Scanner;

import app.storage.StorageUtils;

/** The host's part in making a video: the gallery, a downloaded template, ffprobe. */
public final class MakeVideoSupport {

    /**
     * One external storage, as on a device: StorageUtils keeps the first test's folder.
     */
    public static void oneExternalStorage() throws Exception {
        // Makes the external storage root the parent of StorageUtils.storyDir, so paths from
        // StorageUtils and from the media store share one root.
        ShadowEnvironment.setExternalStorageDirectory(StorageUtils.storyDir.getParentFile().toPath());
    }

    /** A photo in the gallery folder (bucket) of that id; returns its path. */
    public static String photo(String bucket, int colour) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        // RELATIVE_PATH puts the file under a folder named after the bucket, and BUCKET_ID is set
        // as well so that gallery queries by bucket find it.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, bucket + "/Camera");
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // picture() closes the stream that openOutputStream returns.
        picture(480, 640, colour, resolver.openOutputStream(uri));
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The DATA column holds the file path the provider gave the inserted row.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** A plain picture of that colour: a JPEG, or a PNG when clear (0). */
    public static void picture(int width, int height, int colour, OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream closing = out) {
            // Colour 0 is fully transparent, and only PNG keeps that, since JPEG has no alpha; the
            // quality of 90 applies only to JPEG.
            bitmap.compress(colour == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, closing);
        }
    }

    /**
     * A template as the list screens download and store it before the photo screen: a 3 s
     * 720x1280 source.mp4 with sound on the colour to key out, two clear overlays; lyrical ones
     * name their effect, magic ones (effect null) their colour.
     */
    public static void template(int id, String background, String effect) throws Exception {
        File dir = StorageUtils.getVideoDir(id);
        String video = dir + "/source.mp4";
        // Builds 3 s of 720x1280 video at 6 frames per second in the background colour, with a
        // 200x200 white square centred at x 260..460 and y 540..740, plus a sine tone as AAC; a
        // non-zero exit code fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=0x" + background
                + ":s=720x1280:r=6:d=3,drawbox=x=260:y=540:w=200:h=200:color=white:t=fill", "-f", "lavfi", "-i",
                "sine=d=3", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", video).inheritIO().start().waitFor());
        for (String overlay : new String[]{"overlay1.png", "overlay2.png"}) {
            picture(720, 1280, 0, new FileOutputStream(new File(dir, overlay)));
        }
        // The shadow retriever does not read the file, so the duration of 3000 ms is registered
        // for that path by hand.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        PreferenceManager.setVideoPath(video);
        PreferenceManager.setFilePath(dir + "/overlay1.png");
        PreferenceManager.setFilePath1(dir + "/overlay2.png");
        PreferenceManager.setEffect(effect);
        PreferenceManager.setColor(background);
    }

    /** A playable 720x1280 MP4 with sound, of that length. */
    public static void assertVideo(String path, double seconds) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height", "-of", "csv=p=0", path).start();
        try (Scanner out = new Scanner(ffprobe.getInputStream())) {
            // Scanner splits on whitespace, so the first two tokens are the per-stream lines and
            // the third is the format duration; other stream order or extra streams fail here.
            assertEquals("video,720,1280 audio", out.next() + " " + out.next());
            // Allows 0.1 s either way: for an expected 3.0, anything from 2.9 to 3.1 passes.
            assertEquals(seconds, Double.parseDouble(out.next()), 0.1);
        }
    }
}
