/*
 * Extends the app's PreferenceManager application so that Robolectric runs it in its place, doing
 * the host setup in onCreate before the app's own start-up.
 */
package com.jaltenor.photolyricalstatus;

import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import com.facebook.soloader.SoLoader;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The app's Application with the host's part that Robolectric lacks: SoLoader has no native
 * library folder here, so Fresco's start needs it in test mode; and frames come with the clock, as
 * on a device, so that the endless animations (loading spinners, the first-run hint) leave the
 * looper idle between frames; and native graphics start on the main thread.
 */
public class TestApplication extends PreferenceManager {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // While paused, the Choreographer posts frames by the looper clock, so each 17 ms step of
        // AppTestSupport.frame() yields a frame.
        ShadowChoreographer.setPaused(true);
        // FileProvider keeps each authority's storage roots in a static cache, which outlives the
        // test; every test has storage folders of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Robolectric's native graphics look up their JNI buffer and file classes once, on first
        // use, with the JNIEnv of whichever thread came last: two image loader threads at once can
        // abort the run ("Class not found: java/nio/FloatBuffer"). The main thread comes first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // Comes last, so that the Fresco start and the app's own start-up find the settings above
        // in place.
        super.onCreate();
    }
}
