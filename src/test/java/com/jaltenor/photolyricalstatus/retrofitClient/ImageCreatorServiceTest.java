/*
 * Renders transition frames with ImageCreatorService for solid-colour photos and checks them by
 * file name and by pixel. render appends photos to the shared selection in
 * PreferenceManager.instance, so each call extends the previous selection until it is cleared.
 * recentNames collects the frame paths that are written, and colour samples the resulting JPEGs
 * from the Shine folder.
 */
package com.jaltenor.photolyricalstatus.retrofitClient;

import static com.jaltenor.photolyricalstatus.MakeVideoSupport.photo;
import static com.jaltenor.photolyricalstatus.MakeVideoSupport.template;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.storage.ImageData;
import app.storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCreatorServiceTest {
    private final File frames = StorageUtils.getImageDir("Shine", 0);

    private static void render(String... photos) {
        for (String path : photos) {
            ImageData image = new ImageData();
            image.imagePath = path;
            PreferenceManager.instance.addSelectedImage(image);
        }
        Intent intent = new Intent().putExtra("selected_theme", PreferenceManager.instance.getCurrentTheme());
        // onHandleIntent is called directly on the test thread, so the frames are on disk when
        // render returns.
        Robolectric.buildService(ImageCreatorService.class, intent).create().get().onHandleIntent(intent);
    }

    /** "r", "g" or "b": the strong channels of a 720x1280 frame's pixel. */
    private String colour(int frame, int x, int y) {
        Bitmap bitmap = BitmapFactory.decodeFile(new File(frames, String.format("img%02d.jpg", frame)).getPath());
        assertEquals(720 * 1280, bitmap.getWidth() * bitmap.getHeight());
        int c = bitmap.getPixel(x, y);
        // A channel counts only when its top bit is set, meaning 128 or more, so JPEG noise around
        // pure red, green or blue leaves the letters unchanged.
        return ((c & 0x800000) != 0 ? "r" : "") + ((c & 0x8000) != 0 ? "g" : "") + ((c & 0x80) != 0 ? "b" : "");
    }

    @Test
    public void transitionFramesForTwoThenThreePhotos() throws Exception {
        template(150, "000000", "Wipe");
        List<String> names = PreferenceManager.instance.recentNames;
        String red = photo("50", 0xffff0000), blue = photo("50", 0xff0000ff), green = photo("50", 0xff00ff00);
        render(red, blue);
        // 30 frames, the last one held for 8 more.
        assertEquals(38, names.size());
        assertEquals(new File(frames, "img29.jpg").getPath(), names.get(37));
        assertFalse(new File(frames, "img30.jpg").exists());
        // Blue wipes in from the top.
        assertEquals("r r b b", colour(0, 360, 200) + " " + colour(14, 360, 1000) + " " + colour(14, 360, 200) + " " + colour(29, 360, 1000));

        // Six names or more: one per pair, in order.
        names.clear();
        PreferenceManager.setEffect("Wipe,Slide,Wipe,Slide,Wipe,Slide");
        // Green joins red and blue, which are still selected, so this renders red to blue with
        // Wipe and blue to green with Slide; the second pair's frames are numbered on from img30.
        render(green);
        assertEquals(2 * 38, names.size());
        // Then green slides in from the left.
        assertEquals("b b g g", colour(30, 360, 640) + " " + colour(44, 620, 640) + " " + colour(44, 100, 640) + " " + colour(59, 620, 640));

        // A photo that can't be read is left out; the pairs after it are still made.
        names.clear();
        // Both the name list and the selection are emptied, so this run sees only the three paths
        // below.
        PreferenceManager.instance.getSelectedImages().clear();
        render(new File(frames, "gone.jpg").getPath(), red, blue);
        // Only one pair's worth of names appears: the unreadable first photo drops its pair,
        // leaving red to blue.
        assertEquals(38, names.size());
        assertEquals("r b", colour(0, 620, 640) + " " + colour(29, 620, 640));
    }
}
