/*
 * Static holder for contexts, screen size and file locations shared across the app. Loading the
 * class creates the story folder under external storage. getExtraDir, getImageDir and getVideoDir
 * build paths under a hidden ".extra" folder and create any missing folders before returning them.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    @SuppressLint({"StaticFieldLeak"})
    public static Context appContext;
    @SuppressLint({"StaticFieldLeak"})
    public static Context currentActivity;

    public static boolean isEnabled = false;

    public static Context mainContext;

    public static Context previewContext;
    public static int itemCount;

    public static Context listContext;
    public static Context homeContext;
    public static File storyDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "My_Story_Lyrical.ly");
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Only the path is built here; nothing in this class creates the folder.
     */
    public static final File tempDir = new File(storyDir, ".temp");

    static {
        if (!storyDir.exists()) {
            storyDir.mkdirs();
        }
    }

    public static File getExtraDir(String extra) {
        File extraDir = new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ".extra"), extra);
        if (!extraDir.exists()) {
            extraDir.mkdirs();
        }
        return extraDir;
    }

    /**
     * Must run before screenHeight and screenWidth are read; until then both stay 0.
     */
    public static void loadScreenSize(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static File getImageDir(String str, int images) {
        // Example: getImageDir("x", 7) gives .extra/x/IMG_007, created if absent.
        File videoDir = new File(getExtraDir(str), String.format("IMG_%03d", new Object[]{Integer.valueOf(images)}));
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        return videoDir;
    }

    public static String getFfmpegPath(Context context) {
        // Builds the path only; it neither checks nor creates the file.
        return context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg";
    }

    public static File getVideoDir(int images) {
        // Example: getVideoDir(42) gives .extra/Extract/VIDEO_00042.
        File videoDir = new File(getExtraDir("Extract"), String.format("VIDEO_%05d", new Object[]{Integer.valueOf(images)}));
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        return videoDir;
    }
}
