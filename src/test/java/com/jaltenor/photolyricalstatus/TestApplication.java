package com.jaltenor.photolyricalstatus;

import androidx.core.content.FileProvider;

import com.facebook.soloader.SoLoader;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The app's Application with the host's part that Robolectric lacks: SoLoader has no native
 * library folder here, so Fresco's start needs it in test mode; and frames come with the clock, as
 * on a device, so that the endless animations (loading spinners, the first-run hint) leave the
 * looper idle between frames.
 */
public class TestApplication extends PreferenceManager {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ShadowChoreographer.setPaused(true);
        // FileProvider keeps each authority's storage roots in a static cache, which outlives the
        // test; every test has storage folders of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        super.onCreate();
    }
}
