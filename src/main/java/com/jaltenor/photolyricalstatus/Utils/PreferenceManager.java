/*
 * Application subclass that starts the app's libraries when the process starts, holds in-memory
 * state for picking and rendering photos, and wraps one SharedPreferences file behind static
 * getters and setters. onCreate sets up Crashlytics, Firebase and Fresco and returns early in the
 * ads process. Otherwise it assigns prefs and instance, loads the FFmpeg binary and, when storage
 * permission is held, scans the media store into bucketImages keyed by bucket id. Screens edit the
 * shared selectedImages list through addSelectedImage and removeSelectedImage, which keep each
 * ImageData's imageCount in step. Opened push notifications go either to HomeActivity or to the
 * registered NotificationListener, chosen by StorageUtils.isEnabled, which the activity lifecycle
 * callbacks set on resume and clear on pause.
 */
package com.jaltenor.photolyricalstatus.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;

import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import app.storage.ImageData;
import app.storage.NotificationListener;
import app.storage.PermissionHelper;
import app.storage.RenderProgressListener;
import app.storage.StorageUtils;
import app.theme.ThemeType;
import com.onesignal.OneSignal;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSPermissionSubscriptionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PreferenceManager extends MultiDexApplication {


    /**
     * Assigned in onCreate only after the ads-process check, so it stays null in that process and
     * before onCreate reaches it; the notification handlers start activities through it.
     */
    public static PreferenceManager instance;


    /**
     * After loadBucketImages this holds the bucket of the first row in descending _ID order, the
     * newest image in the media store.
     */
    public String bucketId = "";
    /**
     * Maps a bucket id to that bucket's images in descending _ID order; it is null until
     * loadBucketImages runs, and reset() nulls it and then rebuilds it.
     */
    public HashMap<String, ArrayList<ImageData>> bucketImages;
    /**
     * Final and shared by every screen; reset() clears it in place rather than replacing it, so
     * references held elsewhere stay valid.
     */
    public final ArrayList<ImageData> selectedImages = new ArrayList<>();
    public RenderProgressListener listener;
    public NotificationListener notificationListener;


    public com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg;


    public int elapsedMillis;
    public Boolean screenOff;
    /**
     * The chained assignment sets screenOff to false first and then gives timerFlag the same
     * value, so both boxed fields start as false rather than null; the idle timer unboxes
     * screenOff.
     */
    public Boolean timerFlag = screenOff = false;

    /**
     * The max pair is landscape and the frame pair is the same two numbers swapped for portrait.
     */
    public static int maxWidth = 1280;
    public static int maxHeight = 720;
    public static int frameWidth = 720;
    public static int frameHeight = 1280;

    /**
     * Reads a separate "theme" preferences file rather than prefs, so it works even before
     * onCreate assigns prefs; the default is the name of ThemeType.Shine.
     */
    public String getCurrentTheme() {
        String mTheme = getSharedPreferences("theme", Context.MODE_PRIVATE).getString("current_theme", ThemeType.Shine.toString());
        return mTheme;
    }

    /**
     * Returns null when the key was never saved, because Gson turns a null string into null; the
     * anonymous TypeToken subclass carries the generic ArrayList<String> type into Gson.
     */
    public static ArrayList<String> loadStringList(String key) {
        ArrayList<String> arrayList1;
        String string = prefs.getString(key, null);
        arrayList1 = new Gson().fromJson(string, new TypeToken<ArrayList<String>>() {
        }.getType());
        return arrayList1;

    }


    /**
     * Registers itself with the application in its constructor, so creating one is enough to start
     * tracking the screen; it keeps screenOff up to date for the idle timer thread.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {

        public ScreenStateReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            PreferenceManager.this.registerReceiver(this, filter);
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            // Switches on the action string; any action other than the two registered ones is
            // ignored.
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    PreferenceManager.this.screenOff = true;
                    break;
                case Intent.ACTION_SCREEN_ON:
                    PreferenceManager.this.screenOff = false;
                    break;
            }
        }
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs after super.attachBaseContext because MultiDex needs the base context to be
        // attached first.
        androidx.multidex.MultiDex.install(this);
    }

    public void setBucketId(String bucketId) {

        this.bucketId = bucketId;
    }


    /**
     * Queries every external image, newest first, and groups the rows by bucket id. For example,
     * rows in buckets A, B, A give {A: [row1, row3], B: [row2]}. A path ending in ".gif" or ".png"
     * is skipped; the check is case-sensitive, so ".PNG" is kept.
     */
    public void loadBucketImages() {

        ArrayList<String> bucket = new ArrayList<>();
        bucketImages = new HashMap<>();

        final String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN
        };
        final String orderBy = MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);

        if (cursor != null && cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            // Taken from the first row before the extension filter, so it can name the bucket of a
            // gif or png.
            setBucketId(cursor.getString(bucketIdColumn));

            do {
                ImageData data = new ImageData();
                data.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (data.imagePath != null && !data.imagePath.endsWith(".gif") && !data.imagePath.endsWith(".png")) {
                    String dateTaken = cursor.getString(dateTakenColumn);
                    String bucketName = cursor.getString(nameColumn);
                    String bucketId = cursor.getString(bucketIdColumn); //BucketID
                    if (!bucket.contains(bucketId)) {
                        bucket.add(bucketId);
                    }
                    // Get-or-create: a bucket seen for the first time gets a new list, and put
                    // stores it; for an existing bucket, put re-stores the same list.
                    ArrayList<ImageData> images = bucketImages.get(bucketId);
                    if (images == null)
                        images = new ArrayList<>();
                    data.folderName = bucketName;
                    images.add(data);
                    bucketImages.put(bucketId, images);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    public String getBucketId() {

        return bucketId;
    }


    /**
     * FFmpeg setup failures are caught so the image scan still runs; without storage permission
     * bucketImages stays null.
     */
    public final void initialize() {

        try {
            loadFfmpegBinary();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // loadBucketImages runs only when storage permission is already granted, because the media
        // store query needs it.
        PermissionHelper permissionHelper = new PermissionHelper(PreferenceManager.this);
        if (!permissionHelper.needsStoragePermission())
            loadBucketImages();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        FirebaseApp.initializeApp(this);

        StorageUtils.loadScreenSize(this);

        Fresco.initialize(this);
        // In the ads process onCreate stops here, so prefs, instance and the FFmpeg and
        // notification setup are never set up in that process.
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }
        // Every static getter and setter below depends on this assignment, so it must precede
        // initialize() and the player id callback.
        prefs = getApplicationContext().getSharedPreferences("Brain Training", Context.MODE_PRIVATE);
        instance = PreferenceManager.this;
        StorageUtils.appContext = this;

        initialize();


        try {
            // A failure while setting up OneSignal is printed and startup continues; the handlers
            // given here are the inner listener classes below.
            OneSignal.Builder builder = OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenedListener()).setNotificationReceivedHandler(new CustomKeyListener()).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
            builder.unsubscribeWhenNotificationsAreDisabled(true);
            builder.init();
        } catch (Exception e) {
            e.printStackTrace();
        }


        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        status.getPermissionStatus().getEnabled();
        status.getSubscriptionStatus().getSubscribed();
        status.getSubscriptionStatus().getUserSubscriptionSetting();
        status.getSubscriptionStatus().getUserId();
        status.getSubscriptionStatus().getPushToken();
        // Stores the push player id under "playerid" once OneSignal reports it; this callback can
        // run after onCreate returns.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

            @Override

            public void idsAvailable(String userId, String registrationId) {

                String y= "main player id : >>> "+userId;
                prefs.edit().putString("playerid", userId).apply();
            }

        });

        String email = "User: >>>> " + status.getSubscriptionStatus().getSubscribed();


        // The receiver keeps working even though the local is never used again, because its
        // constructor registered it with the application.
        startIdleTimer();
        ScreenStateReceiver receiver = new ScreenStateReceiver();


        // StorageUtils.isEnabled is true only between an activity's resume and its pause. When one
        // activity hands over to another, it is briefly false between the old pause and the new
        // resume.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                StorageUtils.isEnabled=true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                StorageUtils.isEnabled=false;

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }



    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public static int getCategory() {
        // Falls back to 2 when no category has been stored.
        return prefs.getInt("Category", 2);
    }


    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public RenderProgressListener getListener() {
        return listener;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    /**
     * The thread loops for the life of the process, waking every 15 seconds; an
     * InterruptedException is printed and the loop carries on, so interrupting it does not stop
     * it.
     */
    public void startIdleTimer() {
        new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(15000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!screenOff && getElapsedMillis() <= 120000L) {
                    timerFlag.booleanValue();
                }
            }
        }).start();
    }

    /**
     * Null until onCreate gets past the ads-process check; every static accessor below
     * dereferences it.
     */
    public static SharedPreferences prefs;

    public static void setFilePath(String filePath) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString("FilePath", filePath).apply();
    }

    public static void setEffect(String filePath) {
        prefs.edit().putString("Effect", filePath).apply();
    }

    public static String getEffect() {
        return prefs.getString("Effect", "");
    }

    public static void setColor(String filePath) {
        prefs.edit().putString("Color", filePath).apply();
    }

    public static String getColor() {
        // The default is six hex digits with no leading '#'.
        return prefs.getString("Color", "ff0000");
    }

    public static void setVideoPath(String filePath) {
        // The key is spelled "VideoPAth" and must match getVideoPath exactly, or the saved path is
        // not found.
        prefs.edit().putString("VideoPAth", filePath).apply();
    }

    /**
     * Despite the parameter name, the value stored is a boolean flag.
     */
    public static void setShowReward(boolean filePath) {
        prefs.edit().putBoolean("showReward", filePath).apply();
    }

    public static boolean isShowReward() {
        return prefs.getBoolean("showReward", true);
    }

    public static void setFilePath1(String filePath) {
        prefs.edit().putString("FilePath1", filePath).apply();
    }

    public static void setPlaySound(boolean filePath) {
        prefs.edit().putBoolean("PlaySound", filePath).apply();
    }

    public static boolean isPlaySound() {
        return prefs.getBoolean("PlaySound", true);
    }

    public static String getVideoPath() {
        return prefs.getString("VideoPAth", "");
    }

    public static String getFilePath() {
        return prefs.getString("FilePath", "");
    }

    public static String getFilePath1() {
        return prefs.getString("FilePath1", "");
    }

    public static void setFbUsername(String s) {
        prefs.edit().putString("fbusername", s).apply();
    }

    public static void setFbId(String s) {
        prefs.edit().putString("fbid", s).apply();
    }

    public static String getFbId() { return prefs.getString("fbid", ""); }

    public static void setFbToken(String s) {
        prefs.edit().putString("fbtoken", s).apply();
    }

    public static void setFbProfile(String s) {
        prefs.edit().putString("fbprofile", s).apply();
    }

    public static String getFbToken() {
        return prefs.getString("fbtoken", "");
    }

    public static void setFbEmail(String s) {
        prefs.edit().putString("fbemail", s).apply();
    }

    public static void setFbMain(String s) {
        prefs.edit().putString("fbmain", s).apply();
    }

    public static String getFbMain() {
        return prefs.getString("fbmain", "");
    }

    public static void setSongName(String s) {
        prefs.edit().putString("songname", s).apply();
    }

    public static void setFirst(boolean filePath) {
        prefs.edit().putBoolean("first", filePath).apply();
    }

    public static boolean isFirst() {
        // Defaults to true, so a fresh install reads as a first run until setFirst(false) is
        // called.
        return prefs.getBoolean("first", true);
    }

    public static String getAdmobBanner() {
        return prefs.getString("AdmobBanner", "ca-app-pub-0000000000000000/0000000000");
    }




    /**
     * Clears the selection and rescans the media store. Unlike initialize(), it does not check
     * storage permission before the query.
     */
    public void reset() {
        bucketImages = null;
        getSelectedImages().clear();
        System.gc();
        loadBucketImages();
    }


    public HashMap<String, ArrayList<ImageData>> getBucketImages() {
        return bucketImages;
    }


    /**
     * The response callbacks are empty, so the outcome of loading is not reported.
     * FFmpegNotSupportedException is swallowed, and ffmpeg keeps the instance from getInstance
     * either way.
     */
    public final void loadFfmpegBinary() {
        ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess() {
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException e) {

        }
    }

    /**
     * Registered in onCreate as OneSignal's handler for notifications received while the app runs.
     */
    public class CustomKeyListener implements OneSignal.NotificationReceivedHandler
    {

        @Override
        public void notificationReceived(OSNotification notification) {

            String customKey = " >> OneSignalExample customkey set with value: >> "+notification.payload.additionalData;
        }
    }

    /**
     * Routes an opened notification by its "activityToBeOpened" value. Both "AnotherActivity" and
     * "MainActivity" open HomeActivity with FCM=true and the payload as the "json" extra. Any
     * other value, or a missing one, opens HomeActivity only when no activity is resumed;
     * otherwise the JSON goes to notificationListener. A null payload does nothing.
     */
    public class NotificationOpenedListener implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            OSNotificationPayload notification = result.notification.payload;
            JSONObject data     = notification.additionalData;

            String messageString = " >> OneSignalExample data >> "+data;

            if (data != null) {
                String customKey = data.optString("activityToBeOpened", null);

                if(customKey != null && customKey.equals("AnotherActivity"))
                {
                    String key = " >> OneSignalExample >> "+customKey;
                    Intent intent = new Intent(PreferenceManager.instance, HomeActivity.class);
                    intent.putExtra("FCM", true);
                    intent.putExtra("json", data.toString());
                    // NEW_TASK is needed because the start comes from the application context, not
                    // an activity; REORDER_TO_FRONT brings an existing HomeActivity forward
                    // instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    PreferenceManager.instance.startActivity(intent);

                }else if(customKey != null && customKey.equals("MainActivity"))
                {
                    String key = " >> OneSignalExample else if >> "+customKey;
                    Intent intent = new Intent(PreferenceManager.instance, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("FCM", true);
                    intent.putExtra("json", data.toString());
                    PreferenceManager.instance.startActivity(intent);
                }


                else {

                    // Open the home screen when no activity is in the foreground, otherwise hand the payload over
                    if (!StorageUtils.isEnabled) {
                        String key = " >> OneSignalExample else >> " + customKey;
                        Intent intent = new Intent(PreferenceManager.instance, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("FCM", true);
                        intent.putExtra("json", data.toString());
                        PreferenceManager.instance.startActivity(intent);

                    }else {
                        try {
                            // If no listener has been set, the resulting NullPointerException is
                            // caught below and the payload is dropped.
                            getNotificationListener().onNotificationData(data.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

        }


    }

    /**
     * True only when a process named after this package reports IMPORTANCE_FOREGROUND; a null
     * process list gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager
                .getRunningAppProcesses();
        if (processInfos == null)
            return false;
        String mPackageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processInfos) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(mPackageName))
                return true;
        }
        return false;
    }

    /**
     * Stores the list as JSON text, for example ["a","b"], under the given key; loadStringList
     * reads it back.
     */
    public static void saveStringList(ArrayList<String> ids, String idList) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(idList, new Gson().toJson(ids));
        editor.apply();
    }

    /**
     * Same behavior as saveStringList: the list is stored as a JSON array string under the given
     * key.
     */
    public static void persistStringList(ArrayList<String> qualityList, String qualityListKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(qualityListKey, new Gson().toJson(qualityList));
        editor.apply();
    }

    /**
     * Set by removeSelectedImage to the image it took out most recently.
     */
    public ImageData lastRemovedImage;

    /**
     * Returns an empty list for an unknown bucket; bucketImages must already be loaded, since
     * getBucketImages can return null.
     */
    public ArrayList<ImageData> getImagesForBucket(String bucketId) {
        ArrayList<ImageData> images = getBucketImages().get(bucketId);
        if (images == null)
            images = new ArrayList<>();
        return images;
    }


    /**
     * The same image can be added more than once; each add raises its imageCount by one, so the
     * count tracks how many times it sits in the selection.
     */
    public void addSelectedImage(ImageData img) {
        getSelectedImages().add(img);
        Log.e("tag", "selectedImages>>>>" + selectedImages);
        img.imageCount++;
    }

    /**
     * For example, with a selection of [a, b, a], removing position 0 leaves [b, a] and lowers
     * a.imageCount from 2 to 1. Exceptions from the removal are caught and printed.
     */
    public void removeSelectedImage(int pos) {
        String sizeLog = ">>> Position Prefre >>> " + selectedImages.size();
        try {
            if (selectedImages.size() > 0 && pos <= selectedImages.size()) {
                lastRemovedImage = getSelectedImages().remove(pos);
                lastRemovedImage.imageCount--;
                String tt = ">>> Position Prefre 11 >>> " + selectedImages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behavior as loadStringList: returns null when the key is absent.
     */
    public static ArrayList<String> loadStringListFromPrefs(String ids) {
        ArrayList<String> arrayList;
        String string = prefs.getString(ids, null);
        arrayList = new Gson().fromJson(string, new TypeToken<ArrayList<String>>() {
        }.getType());
        return arrayList;
    }


    public ArrayList<String> recentNames = new ArrayList<>();
    /**
     * An in-memory theme value, kept apart from the stored theme that getCurrentTheme reads.
     */
    public ThemeType currentTheme = ThemeType.Shine;

    public void setListener(RenderProgressListener listener) {
        this.listener = listener;
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }


    /**
     * Sends a Crashlytics Answers custom event named "My Story" with the string as its one
     * attribute.
     */
    public static void logStory(String str) {
        com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("My Story").putCustomAttribute("My story", str));
    }

}
