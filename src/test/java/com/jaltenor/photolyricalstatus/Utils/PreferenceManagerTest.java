/*
 * Checks the app's Application class, PreferenceManager: its start-up with and without storage
 * permission, its screen on/off tracking, and how it routes a tapped OneSignal notification.
 * GalleryApp grants the permission and inserts three media store photos before the app's onCreate
 * runs, so the gallery load at start-up sees them. open() hands a notification to the handler the
 * app registered with OneSignal, and assertOpensHome() checks the intent that results.
 */
package com.jaltenor.photolyricalstatus.Utils;

import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jaltenor.photolyricalstatus.TestApplication;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;

import app.storage.ImageData;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    /** The device's part: storage permission granted at install, and photos in its gallery. */
    public static class GalleryApp extends TestApplication {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The fake provider must be registered before the photos are inserted and before
            // super.onCreate() queries the gallery.
            Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
            // There are two Camera JPEGs in bucket 1 and one Screenshots PNG in bucket 2; c.jpg is
            // inserted last, so it counts as the newest.
            photo("Camera", "a.jpg", "1");
            photo("Screenshots", "b.png", "2");
            photo("Camera", "c.jpg", "1");
            super.onCreate();
        }

        void photo(String folder, String name, String bucket) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + folder);
            values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    static PreferenceManager app() {
        return (PreferenceManager) RuntimeEnvironment.getApplication();
    }

    @Test
    @Config(application = GalleryApp.class)
    public void startUpWithStorageLoadsGalleryAndInstallsFfmpeg() {
        PreferenceManager app = app();
        assertSame(app, PreferenceManager.instance);
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(new File(app.getFilesDir(), "ffmpeg").canExecute());
        // Offline OneSignal reports no player id, so uploads send none.
        assertFalse(PreferenceManager.prefs.contains("playerid"));

        // Newest first, by bucket; PNGs are left out.
        assertEquals("1", app.getBucketId());
        // Once the PNG is dropped, only bucket 1 is left, which makes one bucket.
        assertEquals(1, app.getBucketImages().size());
        ArrayList<ImageData> camera = app.getImagesForBucket("1");
        assertEquals(2, camera.size());
        // The stored paths are matched by name stem plus '-', not by the full display name.
        assertTrue(camera.get(0).imagePath.contains("/Camera/c-"));
        assertTrue(camera.get(1).imagePath.contains("/Camera/a-"));

        PreferenceManager.logStory("Render");
        // logStory writes under the log tag Answers; this checks the first line with that tag.
        assertEquals("My Story {My story=Render}", ShadowLog.getLogsForTag("Answers").get(0).msg);
    }

    /**
     * Runs with the default TestApplication, which grants no storage permission, so the gallery is
     * never read and getBucketImages() stays null.
     */
    @Test
    public void startUpWithoutStorageLeavesGalleryUnreadAndWatchesScreen() {
        PreferenceManager app = app();
        assertSame(app, PreferenceManager.instance);
        assertNull(app.getBucketImages());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered through the main looper, so it must be idled before screenOff
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.screenOff);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.screenOff);
    }

    /** The host's part: OneSignal hands a tapped notification to the handler the app registered. */
    static void open(JSONObject data) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.notificationID = "n1";
        result.notification.payload.additionalData = data;
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        // Called by reflection as OneSignal would call it on a tap, with action Opened and
        // notification id n1.
        ReflectionHelpers.callStaticMethod(OneSignal.class, "fireNotificationOpenedHandler",
                ClassParameter.from(OSNotificationOpenResult.class, result));
    }

    static void assertOpensHome(JSONObject data) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the FCM flag and the payload as JSON text; the text must match
        // data.toString() exactly.
        assertTrue(intent.getBooleanExtra("FCM", false));
        assertEquals(data.toString(), intent.getStringExtra("json"));
    }

    @Test
    public void notificationNamingAScreenOpensHome() throws Exception {
        for (String screen : new String[]{"AnotherActivity", "MainActivity"}) {
            JSONObject data = new JSONObject().put("activityToBeOpened", screen);
            open(data);
            assertOpensHome(data);
        }
        // A notification with no data starts no activity.
        open(null);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void otherNotificationGoesToHomeInFrontElseOpensIt() throws Exception {
        server();
        // While HomeActivity is resumed, a notification naming a video refreshes its pager instead
        // of starting another activity.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.homepager);
        waitUntil(() -> pager.getAdapter() != null);
        PagerAdapter before = pager.getAdapter();
        // Clears the intents recorded while Home started, so the later null check sees only what
        // the notification caused.
        shadowOf(app()).clearNextStartedActivities();

        JSONObject data = new JSONObject().put("videoid", "101");
        open(data);
        // A new adapter object is the sign that the home screen reacted.
        waitUntil(() -> pager.getAdapter() != before);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Once paused, Home is no longer in front, so the same data starts HomeActivity instead.
        home.pause();
        open(data);
        assertOpensHome(data);
    }
}
