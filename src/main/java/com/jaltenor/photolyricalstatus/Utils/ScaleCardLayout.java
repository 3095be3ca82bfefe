/*
 * Card view that holds its size to widthRatio:heightRatio. It keeps the width it is given and
 * derives the height, unless that height would go past a bounded limit; then it uses the limit and
 * scales the width down to match.
 */
package com.jaltenor.photolyricalstatus.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

public class ScaleCardLayout extends CardView {
    /**
     * The 840 by 560 defaults (3:2) apply only to the one-argument constructor; the XML
     * constructors replace them with attribute values or 250.
     */
    public int heightRatio = 560;
    public int widthRatio = 840;


    public ScaleCardLayout(Context context) {
        super(context);

    }

    public final void readAttributes(Context context, AttributeSet set) {
        TypedArray attributes = context.obtainStyledAttributes(set, R.styleable.ScaleCardLayout);
        // Unset attributes default to 250 each, giving a square.
        widthRatio = attributes.getInt(R.styleable.ScaleCardLayout_widthRatio, 250);
        heightRatio = attributes.getInt(R.styleable.ScaleCardLayout_heightRatio, 250);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Equal ratios measure square first, then still fall through to the fitted exact size
        if (heightRatio == widthRatio) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 600 at 840:560 gives 600 * 560 / 840 = 400.
        int calculatedHeight = (int) (originalWidth * (float) heightRatio / widthRatio);

        int finalWidth, finalHeight;
        // An unspecified height (a wrap-content card in a scrolling list) sets no limit.
        if (calculatedHeight > originalHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Example: a height limit of 300 against a calculated 400 at 840:560 gives width 300 *
            // 840 / 560 = 450 and height 300.
            finalWidth = (int) (originalHeight * (float) widthRatio / heightRatio);
            finalHeight = originalHeight;
        } else {
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        }
        // EXACTLY forces the fitted size on the card.
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }

    public ScaleCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScaleCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
}
