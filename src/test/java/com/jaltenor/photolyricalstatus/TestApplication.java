package com.jaltenor.photolyricalstatus;

import com.facebook.soloader.SoLoader;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;

import org.robolectric.shadows.ShadowChoreographer;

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
        super.onCreate();
    }
}
