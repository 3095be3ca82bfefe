/*
 * Draws a two-stroke chevron whose shape follows one value. setFraction clamps the value to 0..1
 * and invalidates the view, and onDraw places the tip and the two side ends from the current
 * fraction.
 */
package com.jaltenor.photolyricalstatus.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arrow that points up at fraction 0 (panel collapsed) and down at fraction 1 (expanded).
 */
public class ExpandIconView extends View {
    public float fraction;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setFraction(float fraction, boolean animate) {
        // The clamp keeps out-of-range input from inverting or overshooting the arrow. For
        // example, 1.5 becomes 1 and -0.2 becomes 0.
        this.fraction = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The tip moves from the top to the bottom as the fraction grows.
        float tipY = h * (0.3f + 0.4f * fraction);
        // Tip and sides trade heights. At 0 the tip sits at 30% of the height and the sides at
        // 70%, pointing up. At 0.5 both are at 50%, giving a flat line. At 1 the tip is at 70% and
        // the sides at 30%, pointing down.
        float sideY = h * (0.7f - 0.4f * fraction);
        canvas.drawLine(w * 0.2f, sideY, w / 2, tipY, paint);
        canvas.drawLine(w / 2, tipY, w * 0.8f, sideY, paint);
    }
}
