/*
 * Text view subclass that adds no behavior of its own; its three constructors pass straight
 * through to AppCompatTextView, so it can be built in code or inflated from XML.
 */
package com.jaltenor.photolyricalstatus.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewCustomRegular extends AppCompatTextView {
    public TextViewCustomRegular(Context context) {
        super(context);
    }

    public TextViewCustomRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewCustomRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
