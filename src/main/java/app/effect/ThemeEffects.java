/*
 * Draws transition masks for a photo slideshow. All four themes share one static mask bitmap.
 * getFrame reuses it while the size stays the same, clears it, paints the covered part in opaque
 * black and returns it, so each frame must be used before the next call overwrites it. releaseMask
 * frees it, and the next getFrame then makes a new one.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Transitions between two photos. Each theme gives, for step j of frameCount, a mask that is opaque
 * where the next photo already shows; the mask grows until it covers the whole frame.
 */
public class ThemeEffects {

    /**
     * Steps per transition. Progress, (j + 1) / frameCount, runs from 1/30 at j = 0 to exactly 1
     * at j = 29.
     */
    public static int frameCount = 30;

    public static Bitmap mask;

    /**
     * Drops the mask of the previous transition.
     */
    public static void releaseMask() {
        if (mask != null) {
            mask.recycle();
        }
        mask = null;
    }

    public enum Theme {
        /** The brightest parts of the current photo turn first. */
        Shine,
        /** The next photo slides in from the left. */
        Slide,
        /** A circle grows from the middle. */
        Circle,
        /** The next photo is wiped in from the top. */
        Wipe;

        /**
         * There is one field per enum constant, so every user of a theme shares it. Shine needs it
         * set through setBitmaps before getFrame.
         */
        public Bitmap current;

        public void setBitmaps(Bitmap current, Bitmap next) {
            this.current = current;
        }

        public Bitmap getFrame(int width, int height, int j) {
            if (mask == null || mask.getWidth() != width || mask.getHeight() != height) {
                releaseMask();
                mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            mask.eraseColor(Color.TRANSPARENT);
            float progress = (j + 1f) / frameCount;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Canvas canvas = new Canvas(mask);
            switch (this) {
                case Slide:
                    canvas.drawRect(0, 0, width * progress, height, paint);
                    break;
                case Circle:
                    // The radius reaches half the diagonal at full progress, so the circle then
                    // covers the corners.
                    canvas.drawCircle(width / 2f, height / 2f, (float) Math.hypot(width, height) / 2f * progress, paint);
                    break;
                case Wipe:
                    canvas.drawRect(0, 0, width, height * progress, paint);
                    break;
                default:
                    int[] pixels = new int[width * height];
                    current.getPixels(pixels, 0, width, 0, 0, width, height);
                    // The threshold falls as progress grows. At j = 14, progress is 0.5 and the
                    // threshold is 128; at j = 29 it is 0, so every pixel is covered.
                    int threshold = Math.round(255 * (1 - progress));
                    for (int i = 0; i < pixels.length; i++) {
                        int c = pixels[i];
                        // Integer luminance weighted 3:6:1 over red, green and blue; white gives
                        // 255.
                        int luminance = (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10;
                        pixels[i] = luminance >= threshold ? Color.BLACK : Color.TRANSPARENT;
                    }
                    mask.setPixels(pixels, 0, width, 0, 0, width, height);
                    break;
            }
            return mask;
        }
    }
}
