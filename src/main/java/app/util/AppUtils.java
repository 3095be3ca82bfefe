/*
 * Stateless static helpers. decodeUpright decodes through decodeBitmapFile and rotates by EXIF.
 * centerCropBitmap and blurWithOverlay size and compose bitmaps for a given frame width and
 * height. Callers keep the bitmaps they pass in; only decodeUpright recycles its own decoded copy
 * when it rotates.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Network check and the bitmap steps that turn a picked photo into a video frame.
 */
public class AppUtils {

    public static boolean isWifiOrMobileConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Decodes the photo and turns it upright as its EXIF orientation says; null if it can't be
     * decoded.
     */
    public static Bitmap decodeUpright(String path) {
        Bitmap bitmap = decodeBitmapFile(path);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three rotations are handled; mirrored orientations fall through and keep
            // degree 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF block leaves degree 0, so the photo is returned as decoded.
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The unrotated copy is freed, and callers get only the rotated one.
        bitmap.recycle();
        return rotated;
    }

    public static Bitmap decodeBitmapFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap to cover width x height and cuts off what sticks out on either side; the
     * result is a new mutable bitmap.
     */
    public static Bitmap centerCropBitmap(Bitmap bitmap, int width, int height) {
        // For example, a 2000 x 1000 photo into 500 x 500 gives scale max(0.25, 0.5) = 0.5. That
        // selects a 1000 x 1000 source square at left 500, top 0, which is scaled down to fill the
        // frame.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int cropWidth = Math.round(width / scale);
        int cropHeight = Math.round(height / scale);
        int left = (bitmap.getWidth() - cropWidth) / 2;
        int top = (bitmap.getHeight() - cropHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Draws into target a blurred copy of itself as background, the whole original photo fitted
     * in the middle, and the template's overlay frame on top.
     */
    public static void blurWithOverlay(Bitmap target, Bitmap overlay, Bitmap original, int width, int height) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Canvas canvas = new Canvas(target);
        // Shrinking by 24 and stretching back blurs the target's current content, so target must
        // already hold a picture; 720 x 1280 becomes 30 x 53. max(1, ...) keeps frames under 24
        // pixels from a zero size.
        Bitmap small = Bitmap.createScaledBitmap(target, Math.max(1, width / 24), Math.max(1, height / 24), true);
        canvas.drawBitmap(small, null, new Rect(0, 0, width, height), paint);
        small.recycle();
        // Fitting uses min so the whole photo shows: 2000 x 1000 into 720 x 1280 gives scale 0.36,
        // a size of 720 x 360, left 0 and top 460.
        float scale = Math.min((float) width / original.getWidth(), (float) height / original.getHeight());
        int fitWidth = Math.round(original.getWidth() * scale);
        int fitHeight = Math.round(original.getHeight() * scale);
        int left = (width - fitWidth) / 2;
        int top = (height - fitHeight) / 2;
        canvas.drawBitmap(original, null, new Rect(left, top, left + fitWidth, top + fitHeight), paint);
        // Drawn last and stretched to the full frame, the overlay sits above both.
        canvas.drawBitmap(overlay, null, new Rect(0, 0, width, height), paint);
    }
}
