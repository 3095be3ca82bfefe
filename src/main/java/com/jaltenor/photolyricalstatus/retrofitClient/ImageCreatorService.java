/*
 * Renders the transition frames between each pair of neighbouring selected photos as numbered
 * JPEGs, and records their paths in preferences.recentNames, which CreateVideoService later writes
 * into its concat list. For photos k and k+1, both are decoded upright, center-cropped to the
 * frame size and blurred with an overlay image. A Theme effect is then chosen, and for each of
 * ThemeEffects.frameCount steps its mask cuts holes in photo k through which photo k+1 shows.
 * isSameTheme is checked between pairs and frames, so once preferences.getCurrentTheme() stops
 * matching the "selected_theme" extra, rendering stops early. Progress goes to the preferences
 * listener on the main thread, and a FramesDoneTask is posted at the end.
 */
package com.jaltenor.photolyricalstatus.retrofitClient;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import app.util.AppUtils;
import app.storage.StorageUtils;
import app.storage.ImageData;
import app.storage.RenderProgressListener;
import app.data.FramesDoneTask;
import app.effect.ThemeEffects;
import app.effect.ThemeEffects.Theme;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ImageCreatorService extends IntentService
{
    public PreferenceManager preferences;
    public String theme;
    public Context context;
    /**
     * Starts empty and keeps its last value on any pass where neither overlay file exists.
     */
    public String overlayPath = "";
    public ArrayList<ImageData> frames;
    /**
     * Static, so other code can read it without a reference to this service. It is false while
     * frames are being written and true once onHandleIntent leaves its loop, for any reason.
     */
    public static boolean finished = false;
    /**
     * Keeps counting across all pairs in one intent, so every frame file in the run gets its own
     * number.
     */
    public int frameCounter;

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    /**
     * Stretches the bitmap to exactly the wanted size and ignores its aspect ratio; for example,
     * 360x1280 asked for 720x1280 gets an x scale of 2 and a y scale of 1. Passing false means the
     * bitmap is scaled without filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) wantedWidth) / width;
        float scaleHeight = ((float) wantedHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap redrawnBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        return redrawnBitmap;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are set here, before any intent is handled; onHandleIntent and isSameTheme
        // depend on preferences being non-null.
        preferences = PreferenceManager.instance;
        context = StorageUtils.appContext;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onHandleIntent(Intent intent)
    {
        theme = intent.getStringExtra("selected_theme");
        frames = preferences.getSelectedImages();
        
        finished = false;
     frameCounter = 0;
        Bitmap original, overlay, nextBitmap = null;
        try
        {

            // With n photos there are n - 1 pairs. An empty list gives a bound of -1 and a single
            // photo gives 0, so in both cases no frames are written.
            for (int k = 0; k < frames.size()-1 && isSameTheme(); k++)
            {
                // When the second overlay file exists, even pairs use the first overlay and odd
                // pairs use the second. Otherwise every pair uses the first overlay, if that file
                // exists.
                if (new File(PreferenceManager.getFilePath1()).exists()){
                    if (k % 2 == 0) {
                        overlayPath = PreferenceManager.getFilePath();
                    } else {
                        overlayPath = PreferenceManager.getFilePath1();
                    }
                }
                else if (new File(PreferenceManager.getFilePath()).exists()){
                    overlayPath = PreferenceManager.getFilePath();
                }
            File imageDir = StorageUtils.getImageDir(preferences.currentTheme.toString(),0);
                Bitmap currentBitmap;
                if (k == 0)
                {
                    // Only the first pair decodes photo k here; later pairs take photo k from
                    // nextBitmap.
                    original = AppUtils.decodeUpright(frames.get(k).imagePath);
                    if (original != null){
                        overlay = AppUtils.decodeBitmapFile(overlayPath);
                        currentBitmap = AppUtils.centerCropBitmap(original,PreferenceManager.frameWidth,PreferenceManager.frameHeight);
                        AppUtils.blurWithOverlay(currentBitmap, overlay, original,PreferenceManager.frameWidth,PreferenceManager.frameHeight);
                        overlay.recycle();
                        original.recycle();
                    } else {
                        currentBitmap = null;
                    }
                    System.gc();
                } else {
                    // nextBitmap is recycled and set to null at the end of each finished pair, so
                    // photo k is normally decoded again here. It is reused only when the pair
                    // before was skipped while nextBitmap was still live.
                    if (nextBitmap == null || nextBitmap.isRecycled()) {
                        original =AppUtils.decodeUpright(frames.get(k).imagePath);
                        if (original != null){
                            overlay = AppUtils.decodeBitmapFile(overlayPath);
                            nextBitmap = AppUtils.centerCropBitmap(original,PreferenceManager.frameWidth,PreferenceManager.frameHeight);
                            AppUtils.blurWithOverlay(nextBitmap, overlay, original,PreferenceManager.frameWidth,PreferenceManager.frameHeight);
                            overlay.recycle();
                            original.recycle();
                        }
                    }
                    currentBitmap = nextBitmap;
                }
                // Photo k+1 is always decoded fresh. After this step, currentBitmap and nextBitmap
                // are the two ends of the transition.
                original = AppUtils.decodeUpright(frames.get(k + 1).imagePath);
                if (original != null)
                {
                    overlay = AppUtils.decodeBitmapFile(overlayPath);
                    nextBitmap = AppUtils.centerCropBitmap(original,PreferenceManager.frameWidth,PreferenceManager.frameHeight);
                    AppUtils.blurWithOverlay(nextBitmap, overlay, original,PreferenceManager.frameWidth,PreferenceManager.frameHeight);
                    overlay.recycle();
                    original.recycle();
                }
                    System.gc();
                // A photo that can't be read (deleted, or not an image) leaves this pair out.
                if (currentBitmap == null || nextBitmap == null) {
                    continue;
                }
                ThemeEffects.releaseMask();
                Theme currentTheme = null;
                Theme head = preferences.currentTheme.getThemes().get(0);
                Random random = new Random();
                // An empty effect setting picks a random effect of the current theme for each
                // pair. Otherwise the comma-separated names are used: with six or more names, pair
                // k takes name k; with fewer, a random one is taken. A name that is not a Theme
                // constant makes valueOf throw, and the outer catch then ends the whole run.
                if(PreferenceManager.getEffect().equalsIgnoreCase("")){
                    int effect = random.nextInt(preferences.currentTheme.getThemes().size());
                    currentTheme = preferences.currentTheme.getThemes().get(effect);

                }else{
                    String newArray[]= PreferenceManager.getEffect().split(",");
                    if (newArray.length >=6){
                        currentTheme = Theme.valueOf(newArray[k]);
                    }
                    else{
                        int effect = random.nextInt(newArray.length);
                        currentTheme = Theme.valueOf(newArray[effect]);
                    }

                    }
                currentTheme.setBitmaps(currentBitmap, nextBitmap);

                // Theme is checked before each frame, so a switch stops the render partway through
                // a transition.
                for (int j = 0; j < ThemeEffects.frameCount; ++j)
                {
                    if(!isSameTheme())
                    {
                        break;
                    }
                    Bitmap maskedFrame = Bitmap.createBitmap(PreferenceManager.frameWidth, PreferenceManager.frameHeight,     Bitmap.Config.ARGB_8888);
                    final Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint1.setColor(context.getResources().getColor(R.color.back));
                    // DST_OUT erases the destination wherever the drawn mask is opaque. Drawing
                    // effect frame j with this paint cuts holes in the current photo.
                    paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    int left = 0, top = 0;
                    Canvas canvasOverlay = new Canvas(maskedFrame);
                    canvasOverlay.drawBitmap( currentBitmap, left, top, null);
                    canvasOverlay.drawBitmap(currentTheme.getFrame(PreferenceManager.frameWidth, PreferenceManager.frameHeight, j), 0, 0, paint1);

                    if (PreferenceManager.isShowReward()){
                        // The watermark asset is stretched to 720x1280 and drawn at x = current
                        // width - 720, which is x = 0 for a frame 720 wide. It is drawn after the
                        // mask, so the holes do not cut into it.
                        canvasOverlay.drawBitmap(scaleBitmap(loadWatermark(context), 720,1280), currentBitmap.getWidth() - scaleBitmap(loadWatermark(context), 720,1280).getWidth(),0,null);

                    }
                    Bitmap composedFrame = Bitmap.createBitmap(PreferenceManager.frameWidth, PreferenceManager.frameHeight,     Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(composedFrame);
                    // The next photo is drawn first and the cut-out current photo on top of it, so
                    // the next photo shows only through the holes of this frame.
                    canvas1.drawBitmap(nextBitmap, left, top, null);
                    Paint paint_news = new Paint();
                    canvas1.drawBitmap(maskedFrame, 0, 0, paint_news);

                    // Skips saving if the theme changed while this frame was built. The check at
                    // the top of the loop then breaks out.
                    if(!isSameTheme()){
                        continue;
                    }
                    // %02d gives img00 to img99 and then three digits. Any file left with the same
                    // name from an earlier run is deleted and replaced.
                    File f = new File(imageDir, String.format("img%02d.jpg", frameCounter++));
                    try {
                        if (f.exists())
                        {
                            f.delete();
                        }
                        OutputStream outStream = null;
                        outStream = new FileOutputStream(f);
                        composedFrame.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The path is added even when writing the file threw, because the catch blocks
                    // above only print the error.
                    preferences.recentNames.add(f.getAbsolutePath());
                    publishProgress(frameCounter);

                    // Repeat the last frame of each transition so the image is held for a moment
                    if (j == ThemeEffects.frameCount - 1)
                    {
                        // Together with the add above, the last frame of each transition appears
                        // nine times in a row in recentNames. The repeats do not advance
                        // frameCounter, so no extra files are written.
                        for (int c = 0; c < 8 && isSameTheme(); ++c)
                        {
                            preferences.recentNames.add(f.getAbsolutePath());
                        }
                    }
                }
                // Both bitmaps of the pair are freed here, so the next pair decodes its photos
                // again.
                if (nextBitmap != null && !nextBitmap.isRecycled())
                {
                    nextBitmap.recycle();
                    nextBitmap = null;
                }
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap.recycle();
                }
            }
        }
        catch (Exception e)
        { e.printStackTrace(); }
        // The FramesDoneTask runs on the main thread after this, whether the loop completed or not.
        finished = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new   FramesDoneTask(this));
        // Called after the FramesDoneTask has been posted. That task runs on the main thread
        // whenever it is reached, not when this call returns.
        stopSelf();
             isSameTheme();
    }
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    /**
     * Opens watermark.png from the app's assets on every call. If opening fails, the exception is
     * only printed and the stream passed to decodeStream stays null.
     */
    public static Bitmap loadWatermark(Context context) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is =  am.open("watermark.png");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(is);
    }
    /**
     * Compares the theme this intent started with against the current theme in preferences.
     */
    public final boolean isSameTheme() {
        return theme.equals(preferences.getCurrentTheme());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    public final void publishProgress(int counter) {
        // counter is the frameCounter value after the increment. With frameCount 20 and four
        // photos, the denominator is 20 * 3 = 60, and counter 29 gives 30 * 100 / 60 = 50 percent.
        float progress = (counter + 1) * 100f / (ThemeEffects.frameCount * (frames.size() - 1));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                RenderProgressListener listener = preferences.getListener();
                if (listener != null) {
                    listener.onFrameProgress((int) progress);
                }
            }
        });
    }
}
